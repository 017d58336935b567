/*
 * Binds the course cells of a teacher timetable grid, reusing the student item layout and the same
 * ViewHolder pattern. Each cell shows a course name, a classroom name and a section. getView uses
 * columnCount to treat the first row of positions separately, then lets the classroom value decide
 * whether that line is shown.
 */
package cn.com.belterix.aiui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.aiui.bean.QueryTeacherClassTableInfo;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.util.StringUtils;

public class QueryTeacherClassTableAdapter extends ArrayListAdapter<QueryTeacherClassTableInfo.CourseInfo> {
    private int columnCount;

    public QueryTeacherClassTableAdapter(Activity activity) {
        super(activity);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows inflate the layout and cache their views in a ViewHolder tag, and recycled rows
        // read it back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_query_student_class_table, null);
            holder.tvCourseName = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.tvClassRoomName = (TextView) convertView.findViewById(R.id.tv_class_room_name);
            holder.llContainer = convertView.findViewById(R.id.ll_container);
            holder.tvSection = (TextView) convertView.findViewById(R.id.section);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QueryTeacherClassTableInfo.CourseInfo courseInfo = mList.get(position);
        // Positions below columnCount form the top row; for example, positions 0 to 6 when
        // columnCount is 7.
        if (position < columnCount) {
            holder.tvClassRoomName.setVisibility(View.GONE);
        } else {
            holder.tvClassRoomName.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(courseInfo.getCourseName())) {
            holder.tvCourseName.setText("");
        } else {
            holder.tvCourseName.setText(StringUtils.cutString(courseInfo.getCourseName(), 4));
        }
        // Runs after the row check and sets visibility again from the classroom name alone. An
        // empty name hides the line, and any other name shows it, cut with argument 4. When the
        // line is hidden its old text is not cleared.
        if (TextUtils.isEmpty(courseInfo.getClassRoomName())) {
            holder.tvClassRoomName.setVisibility(View.GONE);
        } else {
            holder.tvClassRoomName.setVisibility(View.VISIBLE);
            holder.tvClassRoomName.setText(StringUtils.cutString(courseInfo.getClassRoomName(), 4));
        }

        // Null becomes empty text, so a reused view drops its old section.
        if (courseInfo.getSection() != null)
            holder.tvSection.setText(courseInfo.getSection());
        else
            holder.tvSection.setText("");
        return convertView;
    }

    static class ViewHolder {
        TextView tvCourseName;
        TextView tvClassRoomName;
        View llContainer;
        TextView tvSection;
    }
}
