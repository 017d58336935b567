/*
 * List adapter for announcement columns built on ArrayListAdapter, using mContext and mList from
 * it. Each row shows the column text and, only when there is something unread, its unread count.
 */
package cn.com.belterix.announ.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.announ.bean.AnnouncementClassify;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;

/**
 * 公告栏目列表：栏目名与未读数（为 0 或空时不显示）。
 */
public class AnnouncementColumnAdapter extends ArrayListAdapter<AnnouncementClassify> {

	public AnnouncementColumnAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the holder kept in the view tag, so findViewById runs once per
		// inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_announcement_column, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AnnouncementClassify item = mList.get(position);
		holder.tvTitle.setText(item.getText());
		String count = item.getNotreadcount();
		// The check is on the string, so null, "" and "0" hide the badge, while a value such as
		// "00" would still show.
		if (TextUtils.isEmpty(count) || "0".equals(count)) {
			holder.tvCount.setVisibility(View.GONE);
		} else {
			// Visibility is reset explicitly because a recycled row may have been hidden for an
			// earlier item.
			holder.tvCount.setVisibility(View.VISIBLE);
			holder.tvCount.setText(count);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvCount;
	}
}
