/*
 * Lists classes with a check icon so a teacher can pick several. Selection state lives on each
 * UserClazzModel, and a tap flips it, redraws the icon and reports the new selected-class total to
 * the owning activity through onSelectedChanged.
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
import com.iflytek.utilities.CommonUtil;
import com.iflytek.wrongquestion.WrongQuestionSelectClassActivity;

import java.util.List;

public class WrongQuestionSelectClassAdapter extends BaseAdapter {

	private List<UserClazzModel> list;
	private WrongQuestionSelectClassActivity context;

	/**
	 * The list is used as given and must not be null, because getCount reads its size directly.
	 */
	public WrongQuestionSelectClassAdapter(List<UserClazzModel> list,WrongQuestionSelectClassActivity context) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout params while leaving attachment to the list view.
			convertView = LayoutInflater.from(context).inflate(R.layout.select_class_item, parent, false);
			holder = new ViewHolder();
			holder.item = ((RelativeLayout) convertView.findViewById(R.id.item));
			holder.tv = ((TextView) convertView.findViewById(R.id.tv));
			holder.iv = ((ImageView) convertView.findViewById(R.id.iv));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		UserClazzModel m = list.get(position);

		// The icon is set from the model on every bind so a recycled row never keeps the previous
		// class's checked state.
		if (m.isSelectedWhileIsTeacher()) {
			holder.iv.setImageResource(R.drawable.forum_members_checked);
		}else{
			holder.iv.setImageResource(R.drawable.forum_members_checker_enable);
		}

		holder.tv.setText(m.getClassName());


		final ViewHolder finalHolder = holder;
		// The handler re-reads the model by position and updates the icon through the captured
		// holder directly, with no notifyDataSetChanged; the activity then receives the count that
		// CommonUtil.getSelectedClassNum computes over the whole list.
		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserClazzModel m = list.get(position);
				m.setSelectedWhileIsTeacher(!m.isSelectedWhileIsTeacher());
				if (m.isSelectedWhileIsTeacher()) {
					finalHolder.iv.setImageResource(R.drawable.forum_members_checked);
				}else{
					finalHolder.iv.setImageResource(R.drawable.forum_members_checker_enable);
				}
				
				context.onSelectedChanged(CommonUtil.getSelectedClassNum(list));


			}
		});

		return convertView;
	}

	private class ViewHolder{
        RelativeLayout item;
        TextView tv;
		ImageView iv;
	}

}
