/*
 * Shows a list of SchoolSharePermissionModel entries in an Android list view, one row per entry
 * with only its name. The list view calls getCount to size the list and getView for each visible
 * row, which reuses a recycled row when one is passed in.
 */
package cn.com.belterix.educlouddisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.educlouddisk.bean.SchoolSharePermissionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 校共享盘-被授权人员列表
 */
public class EduPermissionUserAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getItem and getView index this list by position, so any position must be below getCount.
	 */
	private List<SchoolSharePermissionModel> datas = new ArrayList<>();

	public EduPermissionUserAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with attachToRoot false gives the row the parent's layout params without
			// adding it to the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_conversation_contact_child, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.view_item_contact_child_tv);
		name.setText(datas.get(position).getName());
		return convertView;
	}
}
