/*
 * Shows the wrong-question tag options as rows with a name and a selection mark. Each bind reads
 * the tag's selected flag and sets the mark's selected state from it; the flag is only read here,
 * so the mark changes once the model's flag changes and the list is redrawn.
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

import com.iflytek.wrongquestion.model.WrongTagModel;

import java.util.List;

public class WrongTagAdapter extends BaseAdapter{
	private List<WrongTagModel.DataBean> list;
	private LayoutInflater mInflater;
	private Context context;
	public WrongTagAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}
	/**
	 * A null list shows zero rows; getView is only reached for positions below getCount.
	 */
	public void setList(List<WrongTagModel.DataBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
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
		ViewHolder holder;
		// Read before the inflate check, which relies on the list being non-null whenever getCount
		// is above zero.
		final WrongTagModel.DataBean bean = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.filter_conditoin_item_view, null);

            holder.fciv_tv_name = (TextView) convertView.findViewById(R.id.fciv_tv_name);
            holder.fciv_tv_selected = (ImageView) convertView.findViewById(R.id.fciv_tv_selected);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		holder.fciv_tv_name.setText(bean.getName()+"");
        // The same drawable is set on every bind; only the ImageView's selected state, set below,
        // differs between selected and unselected tags.
        holder.fciv_tv_selected.setImageDrawable(context.getResources().getDrawable(R.drawable.forum_members_selected));

		if (bean.isSelected()) {
			holder.fciv_tv_selected.setSelected(true);
		}else {
			holder.fciv_tv_selected.setSelected(false);
		}
		
		return convertView;
	}
	
	private static class ViewHolder {
        TextView fciv_tv_name;
        ImageView fciv_tv_selected;
	}
}
