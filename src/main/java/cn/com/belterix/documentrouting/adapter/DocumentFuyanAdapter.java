/*
 * List adapter for the postscripts on a routed document. setList swaps in the caller's list and
 * redraws. getView inflates a row only when no recycled view is given, caches its child views in a
 * holder, then fills the name, time and text from the postscript bean. It reuses the
 * process-history row layout and hides the stage and detail views, which postscripts do not have.
 */
package cn.com.belterix.documentrouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.DocumentRoutingPostscriptBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 附言列表adapter：附言人、附言时间、附言内容
 */
public class DocumentFuyanAdapter extends BaseAdapter {
	/**
	 * Starts empty, so the list shows nothing before setList is called. setList may later set it
	 * to null, which getCount treats as zero rows.
	 */
	private List<DocumentRoutingPostscriptBean> datas = new ArrayList<>();

	private Context ctx;

	public DocumentFuyanAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setList(List<DocumentRoutingPostscriptBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the row's root are not resolved
			// against the list.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_progress, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_advice = (TextView) convertView.findViewById(R.id.tv_advice);
			holder.tv_submit_date = (TextView) convertView.findViewById(R.id.tv_submit_date);
			holder.tv_reord_detail = (TextView) convertView.findViewById(R.id.tv_reord_detail);
			holder.view_advice = convertView.findViewById(R.id.view_advice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DocumentRoutingPostscriptBean item = (DocumentRoutingPostscriptBean) getItem(position);
		holder.tv_name.setText(item.getUserName());
		holder.tv_level.setVisibility(View.GONE);
		holder.tv_reord_detail.setVisibility(View.GONE);
		holder.view_advice.setBackgroundResource(R.drawable.icon_document_advice);
		holder.tv_submit_date.setText(item.getScrq());
		holder.tv_advice.setText(item.getPostscript());
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_name;
		TextView tv_level;
		TextView tv_advice;
		TextView tv_submit_date;
		TextView tv_reord_detail;
		View view_advice;
	}
}
