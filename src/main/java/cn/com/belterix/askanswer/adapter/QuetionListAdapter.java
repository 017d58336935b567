/*
 * ListView adapter that shows each QuestionBean's text in one TextView per row. It keeps the list
 * it is given by reference, so the caller's changes show after notifyDataSetChanged, and clearData
 * empties the caller's own list.
 */
package cn.com.belterix.askanswer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.askanswer.bean.QuestionBean;
import cn.com.belterix.clover.R;

import java.util.List;

/**
 * 问题列表：每行显示问题内容。列表按引用保存。
 */
public class QuetionListAdapter extends BaseAdapter {

	private List<QuestionBean> list;
	private LayoutInflater inflater;

	public QuetionListAdapter(List<QuestionBean> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/** 当前显示的问题 */
	public List<QuestionBean> getAdapterList() {
		return list;
	}

	/** 清空列表并刷新 */
	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no other method is asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		// Recycled rows keep their TextView as the view tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.question_list_item, null);
			title = (TextView) convertView.findViewById(R.id.question_title);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		title.setText(list.get(position).getQuestion());
		return convertView;
	}
}
