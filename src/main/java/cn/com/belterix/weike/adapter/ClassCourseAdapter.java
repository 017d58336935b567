/*
 * Adapts a list of ClassCourse to an AdapterView, with one text row per course showing its
 * courseName. setList swaps in the backing list and substitutes an empty list for null, so
 * getCount never dereferences null. setList does not call notifyDataSetChanged; callers must do
 * that themselves.
 */
package cn.com.belterix.weike.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.weike.bean.ClassCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择课程列表：每行显示课程名称
 */
public class ClassCourseAdapter extends BaseAdapter {

    private Context context;
    private List<ClassCourse> list = new ArrayList<>();

    public ClassCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored by reference, so later changes made by the caller show up only after
     * notifyDataSetChanged.
     */
    public void setList(List<ClassCourse> list) {
        this.list = list == null ? new ArrayList<ClassCourse>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ClassCourse getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are recycled: a convertView is reused, and only its text is rebound. The inflated
        // layout must contain R.id.text.
        if (view == null) {
            view = View.inflate(context, R.layout.textview, null);
        }
        ((TextView) view.findViewById(R.id.text)).setText(getItem(position).getCourseName());
        return view;
    }
}
