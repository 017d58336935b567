/*
 * Adapter that shows the name of each top-level announcement category, one row per entry in mList.
 */
package cn.com.belterix.announ.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.announ.bean.AnnouncementOneClassify;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;

/**
 * 公告首页：一级分类列表。
 */
public class AnnouncementMainAdapter extends ArrayListAdapter<AnnouncementOneClassify> {

	public AnnouncementMainAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvTitle;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_announcement_main, null);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			// The TextView itself is stored as the tag, which is enough because it is the only
			// view the row updates.
			convertView.setTag(tvTitle);
		} else {
			tvTitle = (TextView) convertView.getTag();
		}
		tvTitle.setText(mList.get(position).getName());
		return convertView;
	}
}
