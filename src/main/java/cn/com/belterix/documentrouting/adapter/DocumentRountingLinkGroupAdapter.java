/*
 * Multi-select list adapter for the groups, or the people found by search, under a routing stage.
 * Selection lives only in the beans' select flag, and the adapter keeps no separate selection
 * state. Each click flips that flag, notifies an optional listener with the bean and its new
 * state, then redraws.
 */
package cn.com.belterix.documentrouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 环节下的分组（或搜索到的人员）adapter，可多选
 */
public class DocumentRountingLinkGroupAdapter extends BaseAdapter {
	private List<DocumentChoooseSelectGroupBean> datas = new ArrayList<>();
	private Context ctx;
	/**
	 * Optional; clicks still toggle the selection when it is null.
	 */
	private Listener listener;

	public DocumentRountingLinkGroupAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 列表按引用保存，勾选状态直接写在调用方的对象上
	 */
	public void setList(List<DocumentChoooseSelectGroupBean> list) {
		this.datas = list;
		notifyDataSetChanged();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * 全选或全不选
	 */
	public void chooseAll(boolean choose) {
		// A null list is skipped, and the redraw still runs.
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				datas.get(i).setSelect(choose);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_routing_link_group, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rb_choose = (Button) convertView.findViewById(R.id.rb_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DocumentChoooseSelectGroupBean model = (DocumentChoooseSelectGroupBean) getItem(position);
		holder.tv_name.setText(model.getName());
		holder.rb_choose.setSelected(model.isSelect());
		// A new listener is attached on every bind and replaces the one from the row's previous
		// item, so a recycled row never toggles the wrong bean.
		holder.rb_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 多选：只切换当前行
				boolean choose = !model.isSelect();
				model.setSelect(choose);
				if (listener != null) {
					listener.onChooseClick(model, choose);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_name;
		Button rb_choose;
	}

	public interface Listener {
		void onChooseClick(DocumentChoooseSelectGroupBean data, boolean choose);
	}
}
