/*
 * Shows chosen DocumentLwCheckPeopleModel entries as cells with their name and a clear icon,
 * backed by a list that the host replaces through setList. Each bind wires the clear icon to the
 * registered ClickListener with that cell's model, position and view. The adapter never changes
 * the list, so the host must edit it and then call setList or notify the adapter for a cell to go
 * away.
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
import cn.com.belterix.document.bean.DocumentLwCheckPeopleModel;

import java.util.ArrayList;
import java.util.List;

public class DocumentChoosePeopleGridAdapter extends BaseAdapter {
    
    private Context ctx;
    private Resources res;
    
    /**
     * Empty until setList; after that it is the caller's own list object, not a copy made here.
     */
    private List<DocumentLwCheckPeopleModel> datas = new ArrayList<DocumentLwCheckPeopleModel>();
    private ClickListener listener;
    
    public DocumentChoosePeopleGridAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = this.ctx.getResources();
    }

    public void setList(List<DocumentLwCheckPeopleModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero cells instead of failing.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and view lookups happen only for new cells; a recycled cell gets its
        // ViewHolder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_choose_people, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_clear = (ImageView) convertView.findViewById(R.id.iv_clear);
            holder.view_container = convertView.findViewById(R.id.view_container);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final DocumentLwCheckPeopleModel item = (DocumentLwCheckPeopleModel) getItem(position);
        
        holder.tv_title.setText(item.getName());
        
        // Rebound each time so a recycled cell sends its current model and position, not stale
        // ones.
        holder.iv_clear.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onItemShortClick(item, position, arg0);
                }
            }
        });
        
        return convertView;
    }
    
    private static class ViewHolder{
        private TextView tv_title;
        private ImageView iv_clear;
        private View view_container;
    }
    
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
    
    public interface ClickListener {
        public void onItemShortClick(DocumentLwCheckPeopleModel item, int position, View item_iv_clear);
    }
}
