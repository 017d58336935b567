/*
 * Backs the list of sign records. Each row shows a name and time, plus a duty icon for the first
 * two positions. The record's numeric state sets the colour of the time and decides whether a
 * 'weihu' action is visible. Rows are recycled through a tagged ViewHolder, and taps on that
 * action are passed to an optional ClickListener with the record, its position and the tapped
 * view.
 */
package cn.com.belterix.attendance.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.attendance.bean.SignRecordModel;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SingRecordAdapter extends BaseAdapter {
    private Context ctx;
    private Resources res;
    /**
     * Starts as an empty list; setList may replace it with null, and getCount treats that as zero
     * rows.
     */
    private List<SignRecordModel> datas = new ArrayList<>();
    private ClickListener listener;

    public SingRecordAdapter(Context ctx) {
        super();
        this.ctx = ctx;
        res = ctx.getResources();
    }

    public void setList(List<SignRecordModel> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_attendance_sign_record, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_sign_name = (TextView) convertView.findViewById(R.id.tv_sign_name);
            viewHolder.tv_sign_time = (TextView) convertView.findViewById(R.id.tv_sign_time);
            viewHolder.tv_weihu = (TextView) convertView.findViewById(R.id.tv_weihu);
            viewHolder.iv_time = (ImageView) convertView.findViewById(R.id.iv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The record is read through getItem, which indexes datas directly. This is only reached
        // for positions below getCount.
        final SignRecordModel model = (SignRecordModel) getItem(i);
        viewHolder.tv_sign_name.setText(model.getName());
        // Position 0 gets the on-duty icon and position 1 the off-duty icon. Any later position
        // leaves the ImageView with whatever it already showed.
        if (i == 0) {
            viewHolder.iv_time.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_attendance_on_duty));
        } else if (i == 1) {
            viewHolder.iv_time.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_attendance_off_duty));
        }

        // A missing or empty time clears the field, so a recycled row does not keep an older time.
        if (StringUtils.isNotEmpty(model.getTime())) {
            viewHolder.tv_sign_time.setText(model.getTime());
        } else {
            viewHolder.tv_sign_time.setText("");
        }
        // States 0, 1 and any unlisted value show grey time with the action hidden. State 2 shows
        // red time with the action visible, and state 3 shows green time. For example, state 2
        // gives a red time and a tappable action.
        if (model.getState() == 1) {
            viewHolder.tv_weihu.setVisibility(View.GONE);
            viewHolder.tv_sign_time.setTextColor(ctx.getResources().getColor(R.color.main_text_gray));
        } else if (model.getState() == 0) {
            viewHolder.tv_weihu.setVisibility(View.GONE);
            viewHolder.tv_sign_time.setTextColor(ctx.getResources().getColor(R.color.main_text_gray));
        } else if (model.getState() == 2) {
            viewHolder.tv_weihu.setVisibility(View.VISIBLE);
            viewHolder.tv_sign_time.setTextColor(ctx.getResources().getColor(R.color.red));
        } else if (model.getState() == 3) {
            viewHolder.tv_weihu.setVisibility(View.GONE);
            viewHolder.tv_sign_time.setTextColor(ctx.getResources().getColor(R.color.green));
        } else {
            viewHolder.tv_weihu.setVisibility(View.GONE);
            viewHolder.tv_sign_time.setTextColor(ctx.getResources().getColor(R.color.main_text_gray));
        }
        // The listener is set on every row, but only state 2 makes the view visible. A view set to
        // GONE receives no clicks, so only those rows can trigger it.
        viewHolder.tv_weihu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWeihuClick(model, i, v);
                }
            }
        });
        return convertView;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onWeihuClick(SignRecordModel model, int i, View v);
    }

    /**
     * Maps a status code to a label. 1 gives the normal label, 2 and any unlisted code give the
     * abnormal label, 3 and 4 share the same not-signed label, and 0 gives an empty string.
     */
    private String getSignStatus(int dkzt) {
        if (dkzt == 1) {
            return "正常";
        } else if (dkzt == 2) {
            return "异常";
        } else if (dkzt == 3) {
            return "未打卡";
        } else if (dkzt == 4) {
            return "未打卡";
        } else if (dkzt == 0) {
            return "";
        } else {
            return "异常";
        }
    }

    private static class ViewHolder {
        private TextView tv_sign_name;
        private TextView tv_sign_time;
        private TextView tv_weihu;
        private ImageView iv_time;
    }
}
