/*
 * Shows per-user wrong-question counts as rows of name and count, with a letter header over each
 * group. setList swaps in the data, and getView decides per row whether to show the header by
 * comparing its first letter with the previous row's, so each letter gets a single header only
 * when the list is already ordered by first letter.
 */
package com.iflytek.wrongquestion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.wrongquestion.model.QuestionStatisticsModel;

import java.util.List;

public class UserStasticsAdapter extends BaseAdapter{
	private List<QuestionStatisticsModel.DataBean.UserDataBean.UserInnerDataBean> list;
	private LayoutInflater mInflater;
	private Context context;
	public UserStasticsAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}
	/**
	 * A null list shows zero rows, since getCount treats it as empty.
	 */
	public void setList(List<QuestionStatisticsModel.DataBean.UserDataBean.UserInnerDataBean> list) {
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
		// The item is read before the inflate check, which is fine because getView is only called
		// for positions below getCount.
		final QuestionStatisticsModel.DataBean.UserDataBean.UserInnerDataBean bean = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_wrong_question_user_stastics, null);

			holder.tv_group_title = (TextView) convertView.findViewById(R.id.tv_group_title);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.tv_item_count = (TextView) convertView.findViewById(R.id.tv_item_count);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_item_name.setText(bean.getName()+"");
        holder.tv_item_count.setText(String.valueOf(bean.getCount()));
        // The header shows on row 0 and on any row whose first letter differs from the row above;
        // an equal letter hides it. Example: letters A, A, B give headers on rows 0 and 2 only.
        if (position >= 1){
            if (bean.getFirstLetter().equals(list.get(position-1).getFirstLetter())){
                holder.tv_group_title.setVisibility(View.GONE);
            }else{
                holder.tv_group_title.setVisibility(View.VISIBLE);
                holder.tv_group_title.setText(bean.getFirstLetter());
            }
        } else {
            holder.tv_group_title.setVisibility(View.VISIBLE);
            holder.tv_group_title.setText(bean.getFirstLetter());
        }
		return convertView;
	}
	
	private static class ViewHolder {
        TextView tv_group_title,tv_item_name,tv_item_count;
	}
}
