/*
 * Shows the application's shared class list as pop-up rows, each with a class name and a tick
 * mark. Nothing is copied: each call reads app.getClassList() again, so the rows follow that list
 * as it stands when the list view asks.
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
import com.iflytek.eclass.mvc.EClassApplication;

/**
 *
 * 选择群组的Adapter
 */
public class SelectClassPopAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	
	private EClassApplication app;
	
	public SelectClassPopAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The context's application must be an EClassApplication; any other application type
		// throws ClassCastException here.
		app = (EClassApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		// The count is read live from the application's list, so changes appear after
		// notifyDataSetChanged with no copy to refresh.
		return app.getClassList().size();
	}

	@Override
	public Object getItem(int position) {
		return app.getClassList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.clazz_select_item, null);
			holder.class_item = (LinearLayout) convertView.findViewById(R.id.class_item);
			holder.className = (TextView) convertView.findViewById(R.id.className);
			holder.class_select = (ImageView) convertView.findViewById(R.id.select_tick);
			// The holder is stored as the row's tag so that recycled rows skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.className.setText(app.getClassList().get(position).getClassName());
		// Both branches set the tick visibility and the text colour because a recycled row still
		// carries the state of the position it showed before.
		if(app.getClassList().get(position).isSelected()){
			holder.class_select.setVisibility(View.VISIBLE);
			holder.className.setTextColor(AppUtils.getColor(R.color.orange_txt));
		}else{
			holder.class_select.setVisibility(View.GONE);
			holder.className.setTextColor(AppUtils.getColor(R.color.black));
		}
		
		return convertView;
	}
	
	
	public final class ViewHolder{
		LinearLayout class_item;//群组列表项
		TextView  className;//群组名
		ImageView class_select;//选择标记
		
	}
	
	
}
