/*
 * Lists KnowledgeInfo entries as rows with a name and a tick, where a selected entry shows the
 * tick and has its name disabled.
 */
package com.iflytek.wrongquestion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.wrongquestion.model.KnowledgeInfo;

import java.util.List;

public class KnowledgeAdapter extends BaseAdapter {

	private List<KnowledgeInfo> list;
	private LayoutInflater mInflater;
	private Context context;

	public KnowledgeAdapter(Context context, List<KnowledgeInfo> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		KnowledgeInfo item = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.filter_conditoin_item_view, null);
			holder.fciv_tv_name = (TextView) convertView
					.findViewById(R.id.fciv_tv_name);
			holder.fciv_tv_selected = (ImageView) convertView
					.findViewById(R.id.fciv_tv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fciv_tv_name.setText("" + item.getName());
		// Both branches set visibility and enabled state, so a recycled row never keeps the
		// previous entry's selection look.
		if (item.isSelected()) {
			holder.fciv_tv_selected.setVisibility(View.VISIBLE);
			holder.fciv_tv_name.setEnabled(false);
		} else {
			// INVISIBLE rather than GONE keeps the tick's space in the row, so names line up
			// whether or not they are selected.
			holder.fciv_tv_selected.setVisibility(View.INVISIBLE);
			holder.fciv_tv_name.setEnabled(true);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView fciv_tv_name;
		ImageView fciv_tv_selected;
	}

}
