/*
 * List adapter that shows a document's details as title/content rows. setList replaces the backing
 * list and redraws. getView inflates a row only when no recycled view is given, keeps its two text
 * views in a holder tag, and fills them from the model at that position.
 */
package cn.com.belterix.documentrouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 公文详情adapter：每行显示字段名称和内容
 */
public class DocumentRoutingDetailContentAdapter extends BaseAdapter {
	private List<DocumentRoutingDetailModel> datas = new ArrayList<>();

	private Context ctx;

	public DocumentRoutingDetailContentAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setList(List<DocumentRoutingDetailModel> datas) {
		// A null list is accepted, and getCount reports zero rows for it.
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_routing_detail_content, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast matches the type the list holds; getItem returns it untyped only because
		// BaseAdapter declares Object.
		DocumentRoutingDetailModel item = (DocumentRoutingDetailModel) getItem(position);
		holder.tv_title.setText(item.getTitle());
		holder.tv_content.setText(item.getContent());
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_title;
		TextView tv_content;
	}
}
