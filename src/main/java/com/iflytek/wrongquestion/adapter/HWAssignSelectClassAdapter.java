/*
 * Binds each class in the shared list to a row showing its name, with a checked or unchecked icon
 * chosen by the model's teacher-selection flag. Tapping a row clears the flag on every class, sets
 * it on the tapped one, redraws the list and then calls back the hosting activity. After any tap,
 * exactly one class is flagged. Rows are recycled through a view holder stored in the view's tag.
 */
package com.iflytek.wrongquestion.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.views.trendviews.HWAssignSelectClassActivity;

import java.util.List;

/**
 * 布置作业设置中选择班级：单选，点一个班级即标记为教师当前选中的班级并返回。
 */
public class HWAssignSelectClassAdapter extends BaseAdapter {

	/**
	 * Held by reference, so flag changes made here are visible to the activity that passed the
	 * list in; it must be non-null because getCount reads its size.
	 */
	private List<UserClazzModel> list;
	private HWAssignSelectClassActivity context;

	public HWAssignSelectClassAdapter(List<UserClazzModel> list, HWAssignSelectClassActivity context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_class_item, parent, false);
			holder = new ViewHolder();
			holder.item = ((RelativeLayout) convertView.findViewById(R.id.item));
			holder.tv = ((TextView) convertView.findViewById(R.id.tv));
			holder.iv = ((ImageView) convertView.findViewById(R.id.iv));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserClazzModel m = list.get(position);
		if (m.isSelectedWhileIsTeacher()) {
			holder.iv.setImageResource(R.drawable.forum_members_checked);
		} else {
			holder.iv.setImageResource(R.drawable.forum_members_checker_enable);
		}
		holder.tv.setText(m.getClassName());

		// A fresh listener is set on every bind because a recycled row may now stand for a
		// different position; it captures this call's position.
		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 单选：只有被点的班级处于选中状态
				for (UserClazzModel clazz : list) {
					clazz.setSelectedWhileIsTeacher(false);
				}
				list.get(position).setSelectedWhileIsTeacher(true);
				notifyDataSetChanged();
				// Flags are already updated at this point, so onSelected can find the chosen class
				// by scanning for the set flag.
				context.onSelected();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout item;
		TextView tv;
		ImageView iv;
	}
}
