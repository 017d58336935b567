/*
 * Binds the course cells of a student timetable grid to one reused item layout. The first
 * columnCount positions form the top row, where the second text line starts hidden. Each cell
 * shows a course name, a time line and a section label. Empty values are written as empty text, so
 * recycled views keep nothing from earlier rows. getView reads columnCount for every position, so
 * setColumnCount should be called before the grid is shown.
 */
package cn.com.belterix.aiui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.aiui.bean.QueryStudentClassTableInfo;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.StringUtils;

public class QueryStudentClassTableAdapter extends ArrayListAdapter<QueryStudentClassTableInfo.CourseInfo> {
    private int headerHeight;
    private int itemHeight;
    private int columnCount;

    /**
     * Both heights are computed once here, from 40.0F and 80.0F, through UIhelper.dpToPx.
     */
    public QueryStudentClassTableAdapter(Activity activity) {
        super(activity);
        headerHeight = UIhelper.dpToPx(40.0F);
        itemHeight = UIhelper.dpToPx(80.0F);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row inflates the layout and looks up its views; a recycled view carries its
        // ViewHolder in the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_query_student_class_table, null);
            holder.tvCourseName = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.tvClassRoomName = (TextView) convertView.findViewById(R.id.tv_class_room_name);
            holder.tvSection = (TextView) convertView.findViewById(R.id.section);
            holder.llContainer = convertView.findViewById(R.id.ll_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QueryStudentClassTableInfo.CourseInfo courseInfo = mList.get(position);
        // With columnCount 5, positions 0 to 4 form the top row and hide the second line, and
        // position 5 starts the next row. When columnCount is zero, no cell counts as top row.
        if (position < columnCount) {
            holder.tvClassRoomName.setVisibility(View.GONE);
        } else {
            holder.tvClassRoomName.setVisibility(View.VISIBLE);
        }

        // An empty course name clears both texts and keeps the row-based visibility. Otherwise the
        // time check below sets visibility again, so a top-row cell that has a time shows it.
        if (TextUtils.isEmpty(courseInfo.getCourseName())) {
            holder.tvCourseName.setText("");
            holder.tvClassRoomName.setText("");
        } else {
            // The name goes through cutString with 4, and the time below with 8.
            holder.tvCourseName.setText(StringUtils.cutString(courseInfo.getCourseName(), 4));
            if (TextUtils.isEmpty(courseInfo.getTime())) {
                holder.tvClassRoomName.setText("");
                holder.tvClassRoomName.setVisibility(View.GONE);
            } else {
                holder.tvClassRoomName.setText(StringUtils.cutString(courseInfo.getTime(), 8));
                holder.tvClassRoomName.setVisibility(View.VISIBLE);
            }
        }
        // A null section becomes empty text, so a recycled view does not keep an older label.
        if (courseInfo.getSection() != null)
            holder.tvSection.setText(courseInfo.getSection());
        else
            holder.tvSection.setText("");
        return convertView;
    }

    static class ViewHolder {
        TextView tvCourseName;
        TextView tvClassRoomName;
        TextView tvSection;
        View llContainer;
    }
}
