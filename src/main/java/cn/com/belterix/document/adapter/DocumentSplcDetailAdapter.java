/*
 * Shows the steps of a DocumentSplcDetailModel list as read-only rows, with no click handling.
 * Each row has three lines: the review order from getShsx, the step name from getHjmc and the
 * approvers from getSpr. Each line is a fixed label followed by its value wrapped in a font tag of
 * color #333333, and the text is built from HTML with Html.fromHtml.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.document.bean.DocumentSplcDetailModel;

import java.util.ArrayList;
import java.util.List;

public class DocumentSplcDetailAdapter extends BaseAdapter {
    private List<DocumentSplcDetailModel> datas = new ArrayList<>();
    private Context ctx;
    private Resources res;

    public DocumentSplcDetailAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = this.ctx.getResources();
    }

    /**
     * Keeps the caller's list object and redraws. A null list shows zero rows.
     */
    public void setList(List<DocumentSplcDetailModel> newList){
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
            // Inflates the row without a parent. Its three text views are cached in a holder on
            // the tag, and recycled rows reuse that holder.
            convertView = LayoutInflater.from(this.ctx).inflate(R.layout.item_document_splc_detail,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_sp_order = (TextView)convertView.findViewById(R.id.tv_sp_order);
            viewHolder.tv_sp_name = (TextView)convertView.findViewById(R.id.tv_sp_name);
            viewHolder.tv_sp_people = (TextView)convertView.findViewById(R.id.tv_sp_people);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DocumentSplcDetailModel item = (DocumentSplcDetailModel) this.getItem(position);
        // The value is concatenated into HTML as is, so markup inside it is rendered, and a null
        // value appears as the text "null". For example, an order of 2 gives "审核顺序：" (review
        // order) followed by a dark 2.
        String order = "审核顺序：<font color='#333333'>"+item.getShsx()+"</font>";
        viewHolder.tv_sp_order.setText(Html.fromHtml(order));
        String name = "环节名称：<font color='#333333'>"+item.getHjmc()+"</font>";
        viewHolder.tv_sp_name.setText(Html.fromHtml(name));
        // "可审批人" labels the people allowed to approve this step. The HTML is built the same way as
        // the two lines above.
        String people = "可审批人：<font color='#333333'>"+item.getSpr()+"</font>";
        viewHolder.tv_sp_people.setText(Html.fromHtml(people));
        return convertView;
    }

    private static class  ViewHolder {
        private TextView tv_sp_order;
        private TextView tv_sp_name;
        private TextView tv_sp_people;
    }

}
