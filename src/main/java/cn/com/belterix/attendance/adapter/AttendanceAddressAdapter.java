/*
 * Backs a list of attendance addresses, showing each row's location name and its range in meters,
 * with a delete control. setList swaps in the caller's list and refreshes the view. Taps on the
 * delete control are passed, together with the row's model, position and the tapped view, to an
 * optional ClickListener.
 */
package cn.com.belterix.attendance.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.attendance.bean.AddressModel;
import cn.com.belterix.clover.R;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAddressAdapter extends BaseAdapter {
    private Context ctx;
    private Resources res;
    /**
     * Starts as an empty list. setList may replace it with null, and getCount treats that as zero
     * rows.
     */
    private List<AddressModel> datas = new ArrayList<>();
    private ClickListener listener;

    public AttendanceAddressAdapter(Context ctx) {
        super();
        this.ctx = ctx;
        res = ctx.getResources();
    }

    public void setList(List<AddressModel> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The inflated row and its ViewHolder are created only when there is nothing to recycle;
        // otherwise the holder is read back from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_attendance_address, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
            viewHolder.ll_delete_address = convertView.findViewById(R.id.ll_delete_address);
            viewHolder.tv_address_range = (TextView) convertView.findViewById(R.id.tv_address_range);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AddressModel model = datas.get(i);
        viewHolder.tv_address_name.setText( model.getLocationName());
        // Builds the label from the model's range, so a range of 300 is shown as "范围：300米".
        viewHolder.tv_address_range.setText("范围：" + model.getLocationRange() + "米");
        // The listener is bound again on each call so that a recycled row reports its current
        // model and index i instead of the ones it showed before.
        viewHolder.ll_delete_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setListener has supplied a listener.
                if (listener != null) {
                    listener.onDeleteClick(model, i, v);
                }
            }
        });
        return convertView;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onDeleteClick(AddressModel model, int i, View v);

        /**
         * Callers must implement this method as well, but getView only ever invokes onDeleteClick.
         */
        void onChooseRangeClick(AddressModel model, int i, View v);
    }

    private static class ViewHolder {
        private TextView tv_address_name;
        private TextView tv_address_range;
        private View ll_delete_address;
    }
}
