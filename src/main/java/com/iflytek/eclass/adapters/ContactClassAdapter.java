/*
 * Lists class entries by name for selection. Each entry whose model reports isSelected gets a
 * visible tick and orange text, and every other entry a hidden tick and black text. Rows are
 * recycled through a ViewHolder stored as the view tag, and selection is only read from the
 * models, never changed here.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.fragments.ContactFragment;
import com.iflytek.eclass.models.ClazzStudentModel;

import java.util.List;

public class ContactClassAdapter extends BaseAdapter {
	
	
	private List<ClazzStudentModel> contactList;	
	private Context context;//上下文环境
	
	private LayoutInflater inflater; 	
	private ContactFragment fragment;			//contactFragment
	
	public ContactClassAdapter(Context context,ContactFragment fragment,List<ClazzStudentModel> contactList){
		
		this.contactList = contactList;
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ClazzStudentModel clasStudent = contactList.get(position);	
		final ViewHolder holder;
		// A recycled row carries its holder in the tag, so view lookups happen once per inflated
		// row. Both branches of the selection check reset the tick and the color because a
		// recycled row may still show another class's state.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.clazz_select_item, null);
			holder.className = (TextView)convertView.findViewById(R.id.className);	
			holder.class_item = (LinearLayout)convertView.findViewById(R.id.class_item);
			holder.class_select = (ImageView)convertView.findViewById(R.id.select_tick);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.className.setText(clasStudent.getClassName());
		
		if(contactList.get(position).isSelected()){
			holder.class_select.setVisibility(View.VISIBLE);
			holder.className.setTextColor(AppUtils.getColor(R.color.orange_txt));
		}else{
			holder.class_select.setVisibility(View.GONE);
			holder.className.setTextColor(AppUtils.getColor(R.color.black));
		}
		return convertView;
	}

	public class ViewHolder {
		TextView className;
		LinearLayout class_item;
		ImageView class_select;
	}

}
