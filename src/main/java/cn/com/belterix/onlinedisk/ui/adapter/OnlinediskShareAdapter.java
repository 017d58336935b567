/*
 * Adapter that shows share options as text rows from a list of strings. getView inflates
 * item_popup_mail_list_mark only when no recycled view is given, then puts the string at that
 * position into the text view; getItemId uses the position as the ID.
 */
package cn.com.belterix.onlinedisk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import java.util.List;

/**
 * 分享方式列表（分享给联系人、发邮件、外链分享）
 */
public class OnlinediskShareAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public OnlinediskShareAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list shows no rows.
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_mail_list_mark, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(list.get(position));
		return convertView;
	}
}
