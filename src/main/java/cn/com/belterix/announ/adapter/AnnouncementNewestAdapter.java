/*
 * List adapter for school announcements that shows each title and a formatted publish time,
 * reusing rows through a ViewHolder kept in the view's tag. The title colour depends on getYdbj:
 * exactly "0" picks notice_title_color, and any other value, including null, picks
 * notice_des_color. The time is parsed with the pattern yyyy-MM-dd HH:mm:ss and reformatted by
 * DateUtils.getDateToStr; when parsing fails, the raw string is shown instead.
 */
package cn.com.belterix.announ.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.bean.SchoolAnnouncement;
import cn.com.belterix.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnnouncementNewestAdapter extends ArrayListAdapter<SchoolAnnouncement> {

    public AnnouncementNewestAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_announcement_newest, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_titile);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SchoolAnnouncement item = mList.get(position);
        // "0".equals is null-safe, so a missing flag falls through to the else colour rather than
        // throwing.
        if("0".equals(item.getYdbj())){
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.notice_title_color));
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.notice_des_color));
        }
        holder.tvTitle.setText(item.getXxbt());
        holder.tvDate.setText(getDateString(item.getFbsj()));
        return convertView;
    }
    class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
    }

    /**
     * A string that does not parse, or a null, is logged by the catch and returned as is, so the
     * row still shows something.
     */
    private String getDateString(String dateString){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateString);
            return DateUtils.getDateToStr(date.getTime());
        } catch (Exception e){
            e.printStackTrace();
        }
        return dateString;
    }
}
