/*
 * Shows the application's shared class list in a selection list, marking the entry whose class ID
 * equals the current one with a visible tick and orange text, while every other row gets no tick
 * and black text. Count, items and names are read from the application object on each call, so
 * rows follow whatever that list holds at layout time. setClassId only swaps the ID that is
 * compared and does not call notifyDataSetChanged.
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
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;

public class ClassPopAdapter extends BaseAdapter{
	
	private Context context;
	private EClassApplication app;
	
	private LayoutInflater inflater;
	
	/**
	 * Compared against each row's class ID in getView to decide which row is highlighted.
	 */
	private String mCurrentClassId;
	
	public ClassPopAdapter(Context context, String classid)
	{
		this.context=context;
		inflater=LayoutInflater.from(context);
		// The context's application must be an EClassApplication, or this cast throws
		// ClassCastException.
		app=(EClassApplication) context.getApplicationContext();
		mCurrentClassId=classid;
	}
	
	public void setClassId(String classid)
	{
		mCurrentClassId=classid;
	}
	
	@Override
	public int getCount() {
		return app.getClassList().size();
	}

	@Override
	public Object getItem(int position) {
		return app.getClassList().get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the item ID.
		return id;
	}

	@Override
	public View getView(int position, View conview, ViewGroup viewGroup) {
		ViewHolder viewHolder=null;
		// Child views are looked up once per inflated row and cached in the tag, so recycled rows
		// skip findViewById.
		if(conview==null)
		{
			viewHolder=new ViewHolder();
			conview=inflater.inflate(R.layout.clazz_select_item, null);
			viewHolder.className=(TextView) conview.findViewById(R.id.className);
			viewHolder.class_item=(LinearLayout) conview.findViewById(R.id.class_item);
			viewHolder.class_select=(ImageView) conview.findViewById(R.id.select_tick);
			
			conview.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) conview.getTag();
		}
		viewHolder.className.setText(app.getClassList().get(position).getClassName());
		// equals is called on the row's ID, so a null mCurrentClassId simply matches no row.
		if(app.getClassList().get(position).getClassId().equals(mCurrentClassId))
		{
			// Both branches set tick visibility and text colour, so a recycled row never keeps the
			// previous row's highlight.
			viewHolder.class_select.setVisibility(View.VISIBLE);
			viewHolder.className.setTextColor(AppUtils.getColor(R.color.orange_txt));
			
		} else {
			viewHolder.class_select.setVisibility(View.GONE);
			viewHolder.className.setTextColor(AppUtils.getColor(R.color.black));
		}
		return conview;
	}
	
    public class ViewHolder
    {
    	LinearLayout class_item;
    	TextView className;
    	ImageView class_select;
    }

}
