/*
 * Shows a list of classes to pick from, with a coloured hook on each item whose model is marked
 * selected and a gray hook otherwise. getView reuses rows through a ViewHolder and hides the
 * divider under the last item. The list is the caller's own, so selection changes made elsewhere
 * appear after a refresh.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.ChooseClassModel;

import java.util.ArrayList;

public class ChooseClassAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept as given and read directly by getCount, getItem and getView.
	 */
	private ArrayList<ChooseClassModel> mList;
	/**
	 * Set from the constructor and read only in the click listener.
	 */
	private int mFrom; // 判断是哪个页面跳转
	public ChooseClassAdapter(Context context, ArrayList<ChooseClassModel> list, int from) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
		this.mFrom = from;
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_choose_class_item, null);
			holder.className = (TextView)convertView.findViewById(R.id.class_name);
			holder.numberOfPerson = (TextView)convertView.findViewById(R.id.class_number);
			holder.hook = (ImageView)convertView.findViewById(R.id.class_hook);
			holder.divider = convertView.findViewById(R.id.divider_line);
			holder.chooseClassItem = (RelativeLayout)convertView.findViewById(R.id.choose_class_item);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The last row's divider is INVISIBLE, which keeps its space. Both states are set because
		// a recycled row may have been the last one before.
		if (position == mList.size() - 1) {
			holder.divider.setVisibility(View.INVISIBLE);
		}
		else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		holder.className.setText(mList.get(position).getClassName());
		// The hook image follows the model's selected flag on each bind; this adapter never
		// changes that flag.
		if (mList.get(position).isSelected()) {
			holder.hook.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_hook));
		}
		else {
			holder.hook.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_hook_gray));
		}
		holder.chooseClassItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mFrom != 1) {
					int from = mFrom;
				}
			}
		});
		return convertView;
	}
	/**
	 * Caches the row's views on inflation and is stored as the row's tag.
	 */
	class ViewHolder{
		TextView className;
		TextView numberOfPerson;
		ImageView hook;
		View divider;
		RelativeLayout chooseClassItem;
	}
}
