/*
 * Binds a list of DocumentSchoolChildModel entries to rows that show each entry's name next to a
 * clear icon. The host hands in data through setList, which replaces the list reference and
 * redraws, and registers a ClickListener with setListener. A tap on a row's clear icon reports
 * that row's model, position and the tapped view to the listener. The adapter never edits the list
 * itself, so any removal is up to the host.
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
import cn.com.belterix.document.bean.DocumentSchoolChildModel;

import java.util.ArrayList;
import java.util.List;

public class DocumentChooseOtherSchoolListAdapter extends BaseAdapter {
    
    private Context ctx;
    private Resources res;
    
    /**
     * Starts empty so getCount returns 0 before setList is called; setList keeps the caller's list
     * object itself, so later edits to it appear after the next notifyDataSetChanged.
     */
    private List<DocumentSchoolChildModel> datas = new ArrayList<DocumentSchoolChildModel>();
    private ClickListener listener;
    
    public DocumentChooseOtherSchoolListAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = this.ctx.getResources();
    }

    public void setList(List<DocumentSchoolChildModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setList counts as empty, so no rows are drawn.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids follow row order rather than the model.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its child views cached in a ViewHolder tag only once; recycled
        // rows reuse the tag and skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_choose_otherschool, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_clear = (ImageView) convertView.findViewById(R.id.iv_clear);
            holder.view_container = convertView.findViewById(R.id.view_container);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final DocumentSchoolChildModel item = (DocumentSchoolChildModel) getItem(position);
        
        holder.tv_title.setText(item.getName());
        
        // A new listener is attached on every bind so that a recycled row reports the item and
        // position it shows now, not the ones it held before.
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
        public void onItemShortClick(DocumentSchoolChildModel item, int position, View item_iv_clear);
    }
}
