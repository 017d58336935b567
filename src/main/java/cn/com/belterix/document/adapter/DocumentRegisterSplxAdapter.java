/*
 * Lists DocumentSplcModle options, each labelled by getMc, as a single-choice list. A button's
 * selected state shows which option is chosen. Tapping a row clears every item's flag, selects
 * that item and highlights its button. Tapping the row's icon opens DocumentSplcDetailActivity
 * with the item's id in a Bundle under "id". Selection is stored on the model objects, so each
 * bind reads it back from the item.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.document.bean.DocumentSplcModle;
import cn.com.belterix.document.lw.DocumentSplcDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class DocumentRegisterSplxAdapter extends BaseAdapter {
    /**
     * Starts empty, and setList may replace it with null. getCount shows zero rows then, but
     * cancelSelect iterates this list without a check.
     */
    private List<DocumentSplcModle> datas = new ArrayList<>();
    private Context ctx;
    private Resources res;
    private ClickListener listener;

    public DocumentRegisterSplxAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = this.ctx.getResources();
    }

    /**
     * Keeps the caller's list object and redraws. The selected flags already on its items pick the
     * highlighted row.
     */
    public void setList(List<DocumentSplcModle> newList){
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
            convertView = LayoutInflater.from(this.ctx).inflate(R.layout.item_document_splx_list,null);
            viewHolder = new ViewHolder();
            viewHolder.rb_choose = (Button)convertView.findViewById(R.id.rb_choose);
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.iv_desc = (ImageView)convertView.findViewById(R.id.iv_desc);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DocumentSplcModle item = (DocumentSplcModle) this.getItem(position);
        viewHolder.tv_title.setText(item.getMc());
        // Rebinding sets the button from the model flag, so a recycled row never keeps an earlier
        // item's highlight.
        viewHolder.rb_choose.setSelected(item.isSelected());
        // Clearing all flags and then setting this one keeps at most one item selected.
        // cancelSelect's redraw rebinds the other rows, while the direct setSelected highlights
        // this row at once.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSelect();
                item.setSelected(true);
                viewHolder.rb_choose.setSelected(true);
            }
        });
        // The icon has its own listener. Tapping it opens the detail screen for this item's id
        // without changing the selection.
        viewHolder.iv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, DocumentSplcDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",item.getId());
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Sets every item's flag to false and calls notifyDataSetChanged, so every visible button
     * redraws as unselected.
     */
    public void cancelSelect() {
        for(DocumentSplcModle item:datas) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public static interface ClickListener {
        void onItemShortClick(DocumentSplcModle item, int position,View view);
    }

    private static class  ViewHolder {
        private Button rb_choose;
        private TextView tv_title;
        private ImageView iv_desc;
    }

}
