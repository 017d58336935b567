/*
 * Renders DocumentUrgentLevelModel items as a single-choice grid. Each cell shows a label and a
 * check image. The isPublicList flag picks the label source: getMc when true, getName when false.
 * Tapping a cell clears every item's selected flag, marks the tapped item and shows its check at
 * once. The flags live in the model objects, so the choice survives rebinding.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.document.bean.DocumentUrgentLevelModel;

import java.util.ArrayList;
import java.util.List;

public class DocumentRegisterGridMjAdapter extends BaseAdapter {
    private List<DocumentUrgentLevelModel> datas = new ArrayList<>();
    /**
     * Fixed at construction. Only the one-argument constructor leaves it false, which means
     * getName labels are used.
     */
    private boolean isPublicList = false;
    private Context ctx;
    private Resources res;


    public DocumentRegisterGridMjAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = this.ctx.getResources();
    }
    public DocumentRegisterGridMjAdapter(Context ctx,boolean isPublicList) {
        this.ctx = ctx;
        this.isPublicList = isPublicList;
        this.res = this.ctx.getResources();
    }

    /**
     * Keeps the caller's list object and redraws. The selected flags already in it decide which
     * check marks appear.
     */
    public void setList(List<DocumentUrgentLevelModel> newList){
        this.datas = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas!=null ? datas.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.ctx).inflate(R.layout.item_document_grid_mj,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.iv_container = (ImageView)convertView.findViewById(R.id.iv_container);
            viewHolder.view_container = convertView.findViewById(R.id.view_container);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DocumentUrgentLevelModel item = (DocumentUrgentLevelModel) this.getItem(position);
        if(isPublicList) {
            viewHolder.tv_title.setText(item.getMc());
        }else {
            viewHolder.tv_title.setText(item.getName());
        }
        // INVISIBLE rather than GONE keeps the image's space, so a cell's layout does not shift
        // when its selection changes.
        if(item.isSelected()) {
            viewHolder.iv_container.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_container.setVisibility(View.INVISIBLE);
        }
        // cancelSelect clears every flag and requests a redraw. Setting this item afterwards
        // leaves exactly one item selected. The direct visibility change shows the check before
        // that redraw arrives.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSelect();
                item.setSelected(true);
                viewHolder.iv_container.setVisibility(View.VISIBLE);
            }
        });
        return convertView;
    }

    /**
     * Iterates datas directly, so it expects a list to have been set. It ends with
     * notifyDataSetChanged, so every visible cell rebinds from the cleared flags.
     */
    public void cancelSelect() {
        for(DocumentUrgentLevelModel item:datas) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    private static class  ViewHolder {
        private TextView tv_title;
        private ImageView iv_container;
        private View view_container;//选择底层
    }

}
