/*
 * Draws each user's usage time as a row with a name, a formatted duration and a bar whose width is
 * proportional to the duration. On every getView the bar scale is recomputed from the first and
 * last items, using the larger of their getDurTime values as full width; the scale is only right
 * if the list is ordered by duration so that one end holds the maximum. Names shorter than three
 * characters are padded after their first character so names align. getTime turns milliseconds
 * into hours and minutes, or seconds under one minute.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.AnalysisUseModel;
import com.iflytek.utilities.MarqueeTextView;

import java.util.ArrayList;

public class AnalysisUsedTimeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AnalysisUseModel> usedTimeModels;
	/**
	 * Starts at one day in milliseconds (86,400,000) but is overwritten in every getView before it
	 * is read.
	 */
	private long usedLongestTime = 24 * 60 * 60 * 1000;

	public AnalysisUsedTimeAdapter(Context context, ArrayList<AnalysisUseModel> usedTimeModels) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.usedTimeModels = usedTimeModels;
	}

	@Override
	public int getCount() {
		return usedTimeModels.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or stable id is exposed: getItem returns null and getItemId returns 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.analysis_used_time_item, null);

			viewHolder.usedTimeImg = (ImageView) convertView.findViewById(R.id.used_time_img);
			viewHolder.usedName = (MarqueeTextView) convertView.findViewById(R.id.used_name);
			viewHolder.usedTime = (TextView) convertView.findViewById(R.id.used_time);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}

		/* 获取使用时长最多的时间差 */
		long data1 = usedTimeModels.get(0).getDurTime();
		long data2 = usedTimeModels.get(usedTimeModels.size() - 1).getDurTime();
		// Keeps the larger end value; for example, ends of 5,000 and 90,000 ms give a full-width
		// value of 90,000.
		if (data1 - data2 >= 0) {
			usedLongestTime = data1;
		} else {
			usedLongestTime = data2;
		}
		
		/*将所有的姓名占三个汉字的位置*/
		String currentName = usedTimeModels.get(position).getUserName();
		String currentNamed = "";
		// A two-character name "AB" becomes "A    B"; a one-character name "A" becomes "A    "
		// because endName is empty; null, empty or longer names are shown unchanged.
		if (!TextUtils.isEmpty(currentName) && currentName.length() < 3) {
			String startName = currentName.substring(0, 1);
			String endName = currentName.substring(1, currentName.length());
			
			currentNamed = startName + "    " + endName;
			currentName = currentNamed;
		}
		viewHolder.usedName.setText(currentName);
		viewHolder.usedTime.setText(getTime(usedTimeModels.get(position).getDurTime()));

		float ff = 0;
		// Avoids dividing by zero when the maximum is 0, in which case every bar gets width 0;
		// otherwise 45,000 ms against 90,000 gives ff = 0.5.
		if (usedLongestTime != 0) {
			ff = ((float) usedTimeModels.get(position).getDurTime() / (float) usedLongestTime);
		} else {
			ff = 0;
		}
		DisplayMetrics dm = new DisplayMetrics();
		ViewGroup.LayoutParams lp = viewHolder.usedTimeImg.getLayoutParams();
		// The bar width is the analysis_used_time_width dimension scaled by ff and truncated to
		// int, so ff = 0.5 yields half that width.
		lp.width = (int) (context.getResources().getDimension(R.dimen.analysis_used_time_width) * ff);
		viewHolder.usedTimeImg.setLayoutParams(lp);

		return convertView;
	}

	public class MyViewHolder {
		ImageView usedTimeImg;
		MarqueeTextView usedName;
		TextView usedTime;
	}

	/* 时间转换 */
	public static String getTime(long time) {
		// Example: 3,725,000 ms gives second 3725, sencond 5, minute 62 % 60 = 2, hours 1, which
		// becomes "1小时2分钟".
		long second = time / 1000;
		
		int sencond = (int) (second % 60);
		
		int minute = (int) (second / 60 % 60);

		int hours = (int) (second / 3600);
		
		// From one minute upward the seconds are dropped and minutes always appear, so 60,000 ms
		// gives "1分钟" and 3,600,000 ms gives "1小时0分钟"; below a minute, 45,000 ms gives "45秒".
		if (second >= 60 || hours > 0) {

				return (hours > 0 ? (hours + "小时") : "") + (minute >= 0 ? (minute + "分钟") : "");
		} else {
			return sencond >= 0 ? (sencond + "秒") : "";
		}

	}
}
