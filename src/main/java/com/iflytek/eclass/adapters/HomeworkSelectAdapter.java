/*
 * Renders a list of HomeworkCategoryValueModel names in which selected entries show a check image
 * and highlighted text. Selection is read from each model's isSelect flag and never changed here,
 * so callers toggle the flags and refresh.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.HomeworkCategoryValueModel;

import java.util.ArrayList;

public class HomeworkSelectAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater = null;

	private ArrayList<HomeworkCategoryValueModel> selectData;

	public HomeworkSelectAdapter(Context context, ArrayList<HomeworkCategoryValueModel> selectData) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.selectData = selectData;
	}
	
	@Override
	public int getCount() {
		return selectData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the model at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectHolder bookHolder = null;
		if (convertView == null) {
			bookHolder = new SelectHolder();
			convertView = inflater.inflate(R.layout.homework_book_list_item, null);
			bookHolder.select_content = (TextView) convertView.findViewById(R.id.select_content);
			bookHolder.select_img = (ImageView) convertView.findViewById(R.id.select_img);
			bookHolder.select_item = (LinearLayout) convertView.findViewById(R.id.select_item);
			convertView.setTag(bookHolder);
		} else {
			bookHolder = (SelectHolder) convertView.getTag();
		}

		// Both branches set image visibility and text color, so a recycled row never keeps the
		// look of an entry it showed before.
		if (selectData.get(position).isSelect()) {
			bookHolder.select_img.setVisibility(View.VISIBLE);
			ColorStateList csl = context.getResources().getColorStateList(R.color.banner_color);
			bookHolder.select_content.setTextColor(csl);
		} else {
			bookHolder.select_img.setVisibility(View.GONE);
			ColorStateList csl = context.getResources().getColorStateList(R.color.black);
			bookHolder.select_content.setTextColor(csl);
		}
		bookHolder.select_content.setText(selectData.get(position).getName());
		return convertView;
	}

	public class SelectHolder {
		TextView select_content;
		ImageView select_img;
		LinearLayout select_item;
	}

}
