/*
 * Shows one fixed row with two accuracy lines, for classroom tests and for reading, both taken
 * from string resources rather than from any data. getCount always returns 1, and getView colors
 * two character ranges in each string: characters 3–4 with archive_progress_color and 12–13 with
 * archive_ranking_color. Both colors are color strings read from resources and parsed with
 * Color.parseColor. No model list is held.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class ArchiveClassroomTestsAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;

	public ArchiveClassroomTestsAdapter(Context context) {
		
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	

	@Override
	public Object getItem(int position) {
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.classroom_test, null);
			viewHolder.test_accuracy = (TextView) convertView.findViewById(R.id.test_accuracy);
			viewHolder.reading_accuracy = (TextView) convertView.findViewById(R.id.reading_accuracy);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(context
				.getResources().getString(R.string.archive_tests_accuracy));
		// setSpan's end index is exclusive, so the ranges cover characters 3–4 and 12–13. The
		// resource string must have at least 14 characters or setSpan throws, and the color
		// strings must be in a form Color.parseColor accepts.
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(context
				.getResources().getString(R.string.archive_progress_color))),
				3, 5,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(context
				.getResources().getString(R.string.archive_ranking_color))),
				12, 14,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		viewHolder.test_accuracy.setText(builder);
		
		// The reading line uses the same ranges and colors, so its resource string has the same
		// length requirement.
		SpannableStringBuilder builders = new SpannableStringBuilder(context
				.getResources().getString(R.string.archive_reading_accuracy));
		builders.setSpan(new ForegroundColorSpan(Color.parseColor(context
				.getResources().getString(R.string.archive_progress_color))),
				3, 5,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builders.setSpan(new ForegroundColorSpan(Color.parseColor(context
				.getResources().getString(R.string.archive_ranking_color))),
				12, 14,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		viewHolder.reading_accuracy.setText(builders);
		
		return convertView;
	}

	@Override
	public int getCount() {
		// There is exactly one row, so position is always 0.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class MyViewHolder {
		TextView reading_accuracy;
		TextView test_accuracy;
	}
}
