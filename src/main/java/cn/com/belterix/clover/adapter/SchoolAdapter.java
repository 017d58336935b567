/*
 * Adapter for school search results that shows each SchoolBean's name in the platform's
 * single-line list item layout and reuses recycled rows.
 */
package cn.com.belterix.clover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.clover.entity.SchoolBean;

/**
 * 学校搜索结果列表：每行显示学校名称
 */
public class SchoolAdapter extends ArrayListAdapter<SchoolBean> {

	public SchoolAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the row proper layout params without
			// adding it, because the list adds the row itself.
			convertView = mContext.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		SchoolBean school = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(school.getName());
		return convertView;
	}
}
