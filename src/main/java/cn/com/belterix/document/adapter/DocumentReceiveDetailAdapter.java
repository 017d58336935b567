/*
 * Shows, one row per DocumentTransmitJsDetailModel, who a document went to and from which school.
 * The transmit sign picks one of two layouts. A value of "0" shows a read or unread badge. Any
 * other value shows the reason, the time and, when attachments exist, a link. The link opens
 * DocumentFilesActivity with the attachment list in a Bundle. Rows are recycled, so each layout
 * sets the visibility of every view it depends on.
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
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.document.DocumentFilesActivity;
import cn.com.belterix.document.bean.DocumentTransmitJsDetailModel;
import cn.com.belterix.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentReceiveDetailAdapter extends BaseAdapter {
    /**
     * Starts empty, and setList may replace it with null. getCount treats null as zero rows, so
     * nothing is bound in that case.
     */
    private List<DocumentTransmitJsDetailModel> datas = new ArrayList<>();
    private Context ctx;
    private Resources res;
    private ClickListener listener;

    public DocumentReceiveDetailAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = this.ctx.getResources();
    }

    /**
     * Keeps the caller's list object as is and redraws every visible row.
     */
    public void setList(List<DocumentTransmitJsDetailModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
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
        if (convertView == null) {
            // Inflates the row without a parent. The row's views are cached in a holder on the
            // tag, and recycled rows reuse that holder.
            convertView = LayoutInflater.from(this.ctx).inflate(R.layout.item_document_receive_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_school = (TextView)convertView.findViewById(R.id.tv_school);
            viewHolder.tv_advice = (TextView) convertView.findViewById(R.id.tv_advice);
            viewHolder.view_advice = convertView.findViewById(R.id.view_3);
            viewHolder.tv_file = (TextView)convertView.findViewById(R.id.tv_file);
            viewHolder.tv_state = (TextView)convertView.findViewById(R.id.tv_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DocumentTransmitJsDetailModel item = (DocumentTransmitJsDetailModel) this.getItem(position);
        viewHolder.tv_name.setText(item.getTransmitTo());
        viewHolder.tv_school.setText(item.getSchoolName());
        // Only the exact string "0" selects this badge-only layout. Null or any other value falls
        // to the else branch.
        if("0".equals(item.getTransmitSign())) {
            /*转发状态*/
            viewHolder.tv_time.setVisibility(View.GONE);
            viewHolder.view_advice.setVisibility(View.GONE);
            viewHolder.tv_file.setVisibility(View.GONE);
            viewHolder.tv_state.setVisibility(View.VISIBLE);
            // Only "1" gives the blue read badge. Null, "0" or anything else gives the gray unread
            // badge.
            if("1".equals(item.getIsRead())) {
                viewHolder.tv_state.setText("已读");
                viewHolder.tv_state.setBackgroundResource(R.drawable.bg_document_cornor_blue);
            } else {
                viewHolder.tv_state.setText("未读");
                viewHolder.tv_state.setBackgroundResource(R.drawable.bg_document_cornor_gray);
            }
        }else {
            // A recycled row may come from a "0" row that hid these views, so this branch makes
            // the reason view and the time visible again and hides the badge.
            viewHolder.view_advice.setVisibility(View.VISIBLE);
            viewHolder.tv_advice.setText(item.getTransmitReason());
            viewHolder.tv_time.setVisibility(View.VISIBLE);
            viewHolder.tv_time.setText(item.getTime());
            viewHolder.tv_state.setVisibility(View.GONE);
            /*附件列表判断*/
            if(CollectionUtils.isEmpty(item.getTransmitAttaches())) {
                viewHolder.tv_file.setVisibility(View.GONE);
            }else {
                viewHolder.tv_file.setVisibility(View.VISIBLE);
            }

            // The listener is attached on each bind so it captures this row's item. Its attachment
            // list is put under "fileList" with a cast to Serializable, so the list object must
            // implement Serializable.
            viewHolder.tv_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, DocumentFilesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fileList",(Serializable) item.getTransmitAttaches());
                    intent.putExtras(bundle);
                    ctx.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public static interface ClickListener {
        void onItemShortClick(DocumentTransmitJsDetailModel item, int position,View view);
    }

    private static class ViewHolder {
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_school;//学校
        private TextView tv_advice;//意见
        private View view_advice;//意见视图
        private TextView tv_file;//附件
        private TextView tv_state; //处理状态
    }
}
