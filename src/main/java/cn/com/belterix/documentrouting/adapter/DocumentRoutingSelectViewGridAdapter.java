/*
 * Shows chosen groups as grid cells, each with a name and a clear button. Taps on the clear button
 * are reported through a ClickListener set by setListener, along with the cell's item and
 * position. The adapter itself removes nothing; the caller decides what to do with the reported
 * item and can pass a new list to setList.
 */
package cn.com.belterix.documentrouting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;

import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingSelectViewGridAdapter extends BaseAdapter {

    private List<DocumentChoooseSelectGroupBean> datas = new ArrayList<>();

    private Context ctx;

    private Resources res;

    public DocumentRoutingSelectViewGridAdapter(Context ctx) {
        this.ctx = ctx;
        res = this.ctx.getResources();

    }


    public void setList(List<DocumentChoooseSelectGroupBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    private ClickListener listener;

    @Override
    public int getCount() {
        // A null list passed to setList yields zero cells.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_routing_choose_people, null);
            holder = new ViewHolder();
            //名称
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            //删除
            holder.iv_clear = (ImageView) convertView.findViewById(R.id.iv_clear);
            //内容
            holder.view_container = convertView.findViewById(R.id.view_container);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DocumentChoooseSelectGroupBean item = (DocumentChoooseSelectGroupBean)getItem(position);
        holder.tv_title.setText(item.getName());

        // A new click listener is attached on every bind, so a recycled cell reports its current
        // item and position rather than those of the cell it showed before.
        holder.iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setListener is called are ignored.
                if(listener !=null){
                    listener.onItemShortClick(item,position,v);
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


    /**
     * 删除按钮点击监听
     */
    public interface ClickListener{
        /**
         * 短按了删除按钮
         */
        void onItemShortClick(DocumentChoooseSelectGroupBean model, int pos, View view);

    }

    /**
     * 针对此adapter提供的删除按钮点击监听
     */
    public void setListener(DocumentRoutingSelectViewGridAdapter.ClickListener listener){
        // Only the latest listener is kept; passing null stops the reports.
        this.listener = listener;

    }

}
