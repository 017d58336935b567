/*
 * Binds class-record entries to list rows, one reused row layout per entry. getView looks up the
 * entry's appkey in the application-wide app-source map and uses its short name, together with the
 * entry's duration, to decide whether the duration overlay shows. It then fills date, class name,
 * counts and rate from string resources and passes the thumbnail URL to the shared BitmapManager.
 * setList swaps in a new list and triggers a redraw.
 */
package com.iflytek.clouddisk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.DateUtils;

import com.iflytek.JXTUIhelper;
import com.iflytek.eclass.models.AppSourceModel;
import com.iflytek.eclass.models.ClassRecordListModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.StringUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudDiskRecordAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so the adapter reports zero rows before setList is called; setList
     * may later replace it with null.
     */
    private List<ClassRecordListModel.DataBean.CourseListBean> items = new ArrayList<>();

    private LayoutInflater inflater = null;
    private BitmapManager bitmapManager;
    private Context context;
    private Resources res;

    /**
     * Caches the inflater, the resources and the shared BitmapManager once, so getView does not
     * fetch them for every row.
     */
    public CloudDiskRecordAdapter(Context mContext) {
        this.context = mContext;
        this.inflater = LayoutInflater.from(context);
        res = context.getResources();
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    /**
     * Keeps the caller's list reference rather than a copy, so changes the caller makes later only
     * show after another notify.
     */
    public void setList(List<ClassRecordListModel.DataBean.CourseListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row in that state.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids are not stable across setList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassRecordListModel.DataBean.CourseListBean item = items.get(position);
        // Child views are looked up only when a row is first inflated; recycled rows get them back
        // from the tag, so every field below must be set on every bind.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_cloud_disk_record, null);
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
            holder.recordMiss = (RelativeLayout) convertView.findViewById(R.id.record_miss);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_coursename.setText(item.getCourseName());
        String appkey = item.getAppkey();
        HashMap<String, AppSourceModel> appSourceMap = EClassApplication.getApplication().getAppSourceMap();
        String shortName = "";
        // An appkey missing from the map leaves the short name empty, which takes the same branch
        // as a source with a blank short name.
        if (appSourceMap.containsKey(appkey)) {
            shortName = appSourceMap.get(appkey).getShortName();
        }

        // The overlay shows whenever the source has a short name; without one it shows only for a
        // nonzero duration. Both branches set visibility, so a recycled row never keeps the
        // previous entry's state.
        if (StringUtils.isEmpty(shortName)) {
            if (item.getDuration() == 0) {
                holder.recordMiss.setVisibility(View.GONE);
            } else {
                holder.recordMiss.setVisibility(View.VISIBLE);

                String formatTime = DateUtils.formatTime(item.getDuration());
                holder.tv_duration.setText(formatTime);
            }
        } else {
            holder.recordMiss.setVisibility(View.VISIBLE);

            String formatTime = DateUtils.formatTime(item.getDuration());
            holder.tv_duration.setText(formatTime);
        }
        JXTUIhelper.setAppFromName(context, holder.tv_from_app, 0, appkey);
        // 只显示日期部分
        String time = item.getTime();
        // A value such as the 19-character pattern "yyyy-MM-dd HH:mm:ss" is cut to its first 10
        // characters; null, empty or shorter values are shown as they are.
        if (!cn.com.belterix.util.StringUtils.isEmpty(time) && time.length() > 10) {
            time = time.substring(0, 10);
        }
        holder.tv_time.setText(time);

        holder.tv_classname.setText(item.getClassName());
        // Each count is turned into a String by concatenation, placed into a formatted string
        // resource, and parsed with Html.fromHtml so markup in the resource is rendered.
        holder.tv_questions.setText(Html.fromHtml(res.getString(R.string.class_record_questions, item.getQuestions() + "")));
        holder.tv_records.setText(Html.fromHtml(res.getString(R.string.class_record_records, item.getRecords() + "")));
        holder.tv_attendance.setText(Html.fromHtml(res.getString(R.string.class_record_attendance, item.getAttendance() + "")));
        String rate = item.getRate();
        // An empty or missing rate is shown as "0%" instead of leaving the placeholder blank.
        if (cn.com.belterix.util.StringUtils.isEmpty(rate)) {
            rate = "0%";
        }
        holder.tv_rate.setText(Html.fromHtml(res.getString(R.string.class_record_rate, rate)));

        // The recycled ImageView is handed to the shared BitmapManager, which fills it from the
        // item's thumbnail URL.
        bitmapManager.displayImage(item.getThumbnail(), holder.iv_cover);
        return convertView;
    }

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
        RelativeLayout recordMiss;
    }
}
