/*
 * Binds a list of course records to list rows showing a cover image, course name, source app
 * label, date, class name, duration, and HTML-formatted counts of questions, records, attendance
 * and rate. setList replaces the backing list and triggers a redraw. Each row's child views are
 * found once and cached in a ViewHolder on the row's tag, and every field is rewritten on each
 * bind so a recycled row shows no stale data. Covers are loaded through the BitmapManager taken
 * from the app singleton at construction.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.JXTUIhelper;
import com.iflytek.eclass.models.ClassRecordListModel;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂记录列表Adapter
 */
public class ClassRecordItemAdapter extends BaseAdapter {

    /**
     * Starts empty so the list shows zero rows before setList; setList stores the caller's list
     * reference directly, without copying it.
     */
    private List<ClassRecordListModel.DataBean.CourseListBean> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Resources res;
    private Context context;
    private BitmapManager bitmapManager;

    public ClassRecordItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        res = this.context.getResources();
        // Fetched once and reused for every row's cover image.
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    public void setList(List<ClassRecordListModel.DataBean.CourseListBean> classRecordItemList) {
        this.items = classRecordItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setList is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The bean is read before the recycle check because both paths bind the same data.
        final ClassRecordListModel.DataBean.CourseListBean bean = this.items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.class_record_item, null);
            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.tv_coursename = (TextView) convertView.findViewById(R.id.tv_coursename);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_classname = (TextView) convertView.findViewById(R.id.tv_classname);
            holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.tv_questions = (TextView) convertView.findViewById(R.id.tv_questions);
            holder.tv_records = (TextView) convertView.findViewById(R.id.tv_records);
            holder.tv_attendance = (TextView) convertView.findViewById(R.id.tv_attendance);
            holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
            holder.tv_from_app = (TextView) convertView.findViewById(R.id.tv_from_app);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_coursename.setText(bean.getCourseName());
        String appkey = bean.getAppkey();
        JXTUIhelper.setAppFromName(context, holder.tv_from_app, 0, appkey);
        String time = bean.getTime();
        // Keeps only the first 10 characters, so a 19-character timestamp is cut to 10, while
        // values of 10 characters or fewer pass unchanged.
        if (!StringUtils.isEmpty(time) && time.length() > 10) {
            time = time.substring(0, 10);
        }
        holder.tv_time.setText(time);
        holder.tv_classname.setText(bean.getClassName());
        // The duration view is hidden for zero but its text is still set below, so it is correct
        // once a recycled row is bound to a non-zero duration and shown again.
        if (bean.getDuration() == 0) {
            holder.tv_duration.setVisibility(View.GONE);
        } else {
            holder.tv_duration.setVisibility(View.VISIBLE);
        }
        holder.tv_duration.setText(DateUtils.formatTime(bean.getDuration()));
        // The resource strings are formatted with the count and then parsed as HTML, so markup
        // inside them styles the number.
        holder.tv_questions.setText(Html.fromHtml(
                res.getString(R.string.class_record_questions, bean.getQuestions())));
        holder.tv_records.setText(Html.fromHtml(
                res.getString(R.string.class_record_records, bean.getRecords())
        ));
        holder.tv_attendance.setText(Html.fromHtml(
                res.getString(R.string.class_record_attendance, bean.getAttendance())
        ));

        String rate = bean.getRate();
        // An empty rate is shown as "0%" rather than a blank value.
        if (StringUtils.isEmpty(rate)) {
            rate = "0%";
        }
        holder.tv_rate.setText(Html.fromHtml(
                res.getString(R.string.class_record_rate, rate)
        ));
        String thumbnail = bean.getThumbnail();
        // Called on every bind with this row's thumbnail so the recycled ImageView is pointed at
        // the current cover.
        bitmapManager.displayImage(thumbnail, holder.iv_cover);

        return convertView;
    }

    /**
     * Caches one inflated row's child views; static so it holds no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView iv_cover;
        TextView tv_coursename;
        TextView tv_time;
        TextView tv_classname;
        TextView tv_duration;
        TextView tv_questions;
        TextView tv_records;
        TextView tv_attendance;
        TextView tv_rate;
        TextView tv_from_app;
    }
}
