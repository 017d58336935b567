/*
 * Binds a list of notify records, showing each recipient's name and school plus either a read
 * state badge or a time. Which of the two appears is chosen by the from value given at
 * construction. Data arrives through setList, and each row is rebuilt from its record on every
 * bind. A click listener can be stored through setListener.
 */
package cn.com.belterix.documentrouting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.document.bean.DocumentTransmitJsDetailModel;
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordNotifyReadDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读/已读情况adapter
 */
public class DocumentRoutingReceiveDetailAdapter extends BaseAdapter {
    private List<DocumentRoutingRecordNotifyReadDetailBean.DetailBean> datas = new ArrayList<>();

    private Context ctx;

    private Resources res;
    private int from; //0显示阅读状态，其他显示时间
    /**
     * from cannot be changed after construction, so switching between the state display and the
     * time display needs a new adapter.
     */
    public DocumentRoutingReceiveDetailAdapter(Context ctx, int from) {
        this.ctx = ctx;
        res = this.ctx.getResources();
        this.from = from;
    }

    public void setList(List<DocumentRoutingRecordNotifyReadDetailBean.DetailBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    private ClickListener listener;

    @Override
    public int getCount() {
        // A null list passed to setList yields zero rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so layout params from the root of the item XML
            // are not applied.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_receive_detail, null);
            holder = new ViewHolder();
           
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
            holder.tv_advice = (TextView) convertView.findViewById(R.id.tv_advice);
            holder.view_advice = convertView.findViewById(R.id.view_3);
            holder.tv_file = (TextView) convertView.findViewById(R.id.tv_file);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DocumentRoutingRecordNotifyReadDetailBean.DetailBean item = (DocumentRoutingRecordNotifyReadDetailBean.DetailBean) getItem(position);
        holder.tv_name.setText(item.getNotifyUserName());
        holder.tv_school.setText(item.getSchoolName());

        // The advice divider is hidden on every bind, in both modes.
        holder.view_advice.setVisibility(View.GONE);
        if (from == 0) {
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_state.setVisibility(View.VISIBLE);
            // The badge shows the record's own state text, and its color is chosen below by
            // comparing that same text.
            holder.tv_state.setText(item.getReadStateCn());

            // Only an exact match on the read label gets the blue background; any other text,
            // including null, gets pink.
            if ("已读".equals(item.getReadStateCn())) {
                holder.tv_state.setBackgroundResource(R.drawable.bg_document_cornor_blue);
            } else {
                holder.tv_state.setBackgroundResource(R.drawable.bg_document_cornor_pink);
            }
        } else {
            // In time mode the state badge is hidden and the time label shows the record's scrq
            // value.
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(item.getScrq());
            holder.tv_state.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_school;
        private TextView tv_advice;
        private View view_advice;
        private TextView tv_file;
        private TextView tv_state;
    }

    /**
     * 条目点击监听
     */
    public interface ClickListener {
        /**
         * 短按了条目
         *
         * @param model 当前数据
         * @param pos   当前位置
         * @param view  当前view
         */
        void onItemShortClick(DocumentTransmitJsDetailModel model, int pos, View view);

    }

    /**
     * 针对此adapter提供的条目点击监听
     */
    public void setListener(ClickListener listener) {
        this.listener = listener;

    }

}
