/*
 * Binds DocumentTransmitModel items to list rows. Each row shows the name, the school name, the
 * scrq text with its first space turned into a line break, and an HTML-styled count of getJsDetail
 * entries. setList swaps the backing list and redraws. Tapping a row's tv_reord_detail passes the
 * item, its position and the tapped view to the ClickListener given to setListener. Rows are
 * recycled through a ViewHolder kept in each view's tag.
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
import cn.com.belterix.document.bean.DocumentTransmitModel;

import java.util.ArrayList;
import java.util.List;

public class DocumentTransmitAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 before setList; setList then keeps the caller's list reference
     * itself, so later changes to that list show only after notifyDataSetChanged.
     */
    private List<DocumentTransmitModel> datas = new ArrayList<DocumentTransmitModel>();
    private Context ctx;
    private Resources res;
    private ClickListener listener;

    public DocumentTransmitAdapter(Context context) {
        this.ctx = context;
        res = this.ctx.getResources();
    }

    public void setList(List<DocumentTransmitModel> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list from setList is shown as an empty list rather than failing here.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.item_document_progress, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_level = (TextView) view.findViewById(R.id.tv_level);
            holder.tv_advice = (TextView) view.findViewById(R.id.tv_advice);
            holder.tv_submit_date = (TextView) view.findViewById(R.id.tv_submit_date);
            holder.tv_reord_detail = (TextView) view.findViewById(R.id.tv_reord_detail);
            holder.view_advice = view.findViewById(R.id.view_advice);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups
            // below.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final DocumentTransmitModel item = (DocumentTransmitModel) getItem(position);
        holder.tv_name.setText(item.getName());
        holder.tv_level.setText(item.getSchoolName());
        holder.view_advice.setBackgroundResource(R.drawable.icon_document_advice);
        String scrq = item.getScrq();
        // Only the first space becomes a line break: "A B C" is shown as "A" over "B C"; text
        // without a space is shown unchanged.
        if (scrq.contains(" ")) {
            scrq = scrq.replaceFirst(" ", "\n");
        }
        holder.tv_submit_date.setText(scrq);
        holder.tv_reord_detail.setVisibility(View.VISIBLE);
        // A fresh click handler is set on every bind, so a recycled row reports its current item
        // and position. The listener field is read at click time, so a listener set after binding
        // still gets the tap, and a tap with no listener is ignored.
        holder.tv_reord_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemShortClick(item, position, v);
                }
            }
        });
        // The number is the size of getJsDetail, for example 3 entries gives the 3 inside the font
        // tag, which Html.fromHtml renders in that colour.
        String ggfs = "共转发<font color='#40ADFA'>" + item.getJsDetail().size() + "</font>人";
        holder.tv_advice.setText(Html.fromHtml(ggfs));
        return view;

    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    private static class ViewHolder {
        private TextView tv_name;
        private TextView tv_level;
        private TextView tv_advice;
        private TextView tv_submit_date;
        private TextView tv_reord_detail;
        private View view_advice;
    }

    /**
     * Callback for taps on a row's tv_reord_detail view.
     */
    public interface ClickListener {
        void onItemShortClick(final DocumentTransmitModel item, int pos, View v);
    }
}
