/*
 * Binds a list of class entries to rows of the userinfo_class_item layout, showing each entry's
 * class name and, when AppUtils.isTeacher() is true, its subject name too. Rows are recycled: the
 * first inflation looks up both TextViews and stores them in a ViewHolder as the view's tag, and
 * later calls reuse that holder.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;

import java.util.List;

public class UserInfoClassAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater layoutInflater;
	private List<UserClazzModel> list;
	private EClassApplication app;

	public UserInfoClassAdapter(Context context, List<UserClazzModel> list) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list; 
		// The cast requires the context's application object to be an EClassApplication; any other
		// type throws ClassCastException here.
		this.app = (EClassApplication)context.getApplicationContext();
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserClazzModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list is reordered or edited.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.userinfo_class_item, null);
			viewHolder.class_text = (TextView) convertView.findViewById(R.id.class_text);
			viewHolder.subject_text = (TextView) convertView.findViewById(R.id.subject_text);
			//如果是老师，显示学科
			if(AppUtils.isTeacher()){
				viewHolder.subject_text.setVisibility(View.VISIBLE);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Any exception while reading the model, such as a null element, is logged and the row is
		// returned unchanged, so a recycled row keeps the previous item's text.
		try{
		viewHolder.class_text.setText(list.get(position).getClassName());
		if(AppUtils.isTeacher()){
			viewHolder.subject_text.setText(list.get(position).getSubjectName());
		}
		}catch(Exception e){
			LogUtil.error("UserInfoClassAdapter", "UserClazzModel ERROR!");
		}
		return convertView;
	}
	
	/**
	 * Caches the row's two TextViews so findViewById runs once per inflated row.
	 */
	class ViewHolder{
		TextView class_text;
		TextView subject_text;
	}
}
