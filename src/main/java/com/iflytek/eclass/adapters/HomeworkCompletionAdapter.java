/*
 * Lists per-student commit details with name, time spent and an appraisal label, striping rows
 * alternately white and light grey. orderList sorts the shared list in place by time cost and
 * refreshes, so the caller's list is reordered too.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.AnalysisHomeworkModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeworkCompletionAdapter extends BaseAdapter{
	
	private Context context;
	private List<AnalysisHomeworkModel.CommitDetail> items;
	
	/**
	 * Indexed by appraisal plus one, so appraisals must fall in -1 through 3; -1 shows "-" and 3
	 * shows "优秀".
	 */
	private static final String[] appraiseTexts = new String[] {"-", "待合格", "合格", "良好", "优秀"};
	
	public HomeworkCompletionAdapter(Context context, 
			List<AnalysisHomeworkModel.CommitDetail> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate
					(R.layout.homework_analysis_detai_completion_list_iteml, null);
			viewHolder.userName = (TextView) view.findViewById(R.id.user_name);
			viewHolder.completionTime = (TextView) view.findViewById(R.id.completion_time);
			viewHolder.appraise = (TextView) view.findViewById(R.id.appraise);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		AnalysisHomeworkModel.CommitDetail item = (AnalysisHomeworkModel.CommitDetail) getItem(position);
		viewHolder.userName.setText(item.getUserName());
		
		int timeCost = item.getTimeCost();
		String time;
		// Time cost is split by 60 into the two units, so 125 gives "2小时5分钟". Zero or a negative
		// value shows "-".
		if(timeCost > 0) {
			time = String.valueOf(timeCost/60) + "小时" 
					+ String.valueOf(timeCost%60) + "分钟";
		} else {
			time = "-";
		}
		viewHolder.completionTime.setText(time);
		
		// Example: appraisal 1 reads index 2, which is "合格".
		viewHolder.appraise.setText(appraiseTexts[item.getAppraise()+1]);
		
		View layout = view.findViewById(R.id.completion_list_item_container);
		// Both branches set a color because a recycled row keeps the background of its previous
		// position.
		if(position%2 == 0) {
			layout.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			layout.setBackgroundColor(Color.parseColor("#f9f9f8"));
		}
		
		return view;
	}
	
	/**
	 * Sorting is followed by notifyDataSetChanged so visible rows rebind in the new order.
	 */
	public void orderList(boolean asc) {
		Comparator<AnalysisHomeworkModel.CommitDetail> comparator = 
				new CommitDetailComparator(asc);
		Collections.sort(items, comparator);
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		TextView userName;
		TextView completionTime;
		TextView appraise;
	}
	
	private class CommitDetailComparator implements Comparator<AnalysisHomeworkModel.CommitDetail> {

		private boolean asc;
		
		CommitDetailComparator(boolean asc) {
			this.asc = asc;
		}
		
		@Override
		public int compare(AnalysisHomeworkModel.CommitDetail lhs, AnalysisHomeworkModel.CommitDetail rhs) {
			// Ascending puts the smallest time cost first; descending swaps the operands to put
			// the largest first.
			if(asc) {
				return lhs.getTimeCost() - rhs.getTimeCost();
			} else {
				return rhs.getTimeCost() - lhs.getTimeCost();
			}
		}
	}
	
}
