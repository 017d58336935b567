/*
 * Shows a student's past exam results as a list, one row per ScoreModel, in the reverse of the
 * order the caller's list holds them. The constructor copies the list backwards, and getView reads
 * that copy for every row. Each row gets the paper name, score, average, maximum and the progress
 * marker, and rows with authority 1 also show the ranking. Rows whose authority is not 1 hide the
 * ranking sections and show the not-allowed label instead. Tapping a row with authority 1 opens
 * ReportView for this classId and the row's paperId.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.ScoreModel;
import com.iflytek.eclass.views.ReportView;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 
 * @Name: ArchiveTestAdapter
 * @Description: 历次考试的adapter
 * 
 */
public class ArchiveTestAdapter extends BaseAdapter {

	private Context context;// 上下文
	private LayoutInflater inflater;// 布局视图
	/**
	 * Holds the reversed copy built in the constructor; every getView and click handler indexes
	 * this list, not the caller's.
	 */
	private ArrayList<ScoreModel> scores = new ArrayList<ScoreModel>();
	private String classId;
	private final int ALLOW_VIEW = 0X001;// 允许查看
	/**
	 * Formats score, average and maximum with at most one fraction digit, for example 87.46 shows
	 * as "87.5" and 90.0 as "90".
	 */
	NumberFormat nf = NumberFormat.getNumberInstance();
	
	public ArchiveTestAdapter(Context contex,ArrayList<ScoreModel> scores,String classId){
		// Set before any row is bound, so every later nf.format call uses the one-digit limit.
		nf.setMaximumFractionDigits(1);
		this.context = contex;
		inflater = LayoutInflater.from(context);
		this.scores.clear();
		// Walks the caller's list backwards so its last element lands at position 0, for example
		// [A, B, C] becomes [C, B, A].
		for (int i = scores.size()-1; i >= 0; i--) {
			this.scores.add(scores.get(i));
		}
		this.classId =classId;
		
		
	}

	@Override
	public int getCount() {
		return scores.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// Holder pattern: views are looked up once per inflated row and reused when the list
		// recycles the row.
		MyViewHolder holder = null;

		if (view == null) {
			holder = new MyViewHolder();
			view = inflater.inflate(R.layout.archive_test, null);
           holder.test_time = (TextView) view.findViewById(R.id.growth_test_name);
           holder.test_ranking_type = (ImageView)view.findViewById(R.id.growth_ranking_type);
           holder.performance_type = (ImageView)view.findViewById(R.id.performance_type);
           holder.test_score = (TextView)view.findViewById(R.id.growth_test_score);
           holder.ranking = (TextView)view.findViewById(R.id.growth_ranking);
           holder.total_ranking = (TextView)view.findViewById(R.id.growth_total_ranking);
           holder.ranking_number = (TextView)view.findViewById(R.id.growth_ranking_number);
           holder.average_grade = (TextView)view.findViewById(R.id.growth_average_grade);
           holder.max_grade = (TextView)view.findViewById(R.id.growth_max_grade);
           holder.test_lay = (LinearLayout)view.findViewById(R.id.archive_test_lay);
           holder.test_rangking_total_lay =(LinearLayout)view.findViewById(R.id.test_rangking_before_lay);
           holder.test_rangking_lay = (LinearLayout)view.findViewById(R.id.test_rangking_after_lay);
           holder.not_allow_view = (TextView)view.findViewById(R.id.not_allow_view);
           holder.test_bottom_dotted = (ImageView)view.findViewById(R.id.archive_test_botm_dotted);
           holder.test_top_dotted = (ImageView)view.findViewById(R.id.archive_test_top_dotted);
			view.setTag(holder);
		} else {
			holder = (MyViewHolder) view.getTag();
		}
		holder.test_time.setText(scores.get(position).getPaperName());
		// Only the absolute value of progress goes into the text; the sign is shown by the arrow
		// and colour chosen below.
		String placeString = context.getResources().getString(
				R.string.archive_place,Math.abs(scores.get(position).getProgress()));
		SpannableStringBuilder builder = new SpannableStringBuilder(placeString);
		// Number of digits in |progress|, for example progress -12 gives "12" and a length of 2.
		// The colour span covers the first that many characters, so it colours the number when
		// archive_place begins with it.
		int progressLength = String.valueOf(Math.abs(scores.get(position).getProgress())).length();
		// A progress of -9999 or an authority other than 1 shows no arrow, the default image and a
		// grey "--" instead of the place text.
		if (-9999 ==scores.get(position).getProgress()||scores.get(position).getAuthority()!=1) {
			holder.test_ranking_type.setVisibility(View.GONE);
			holder.performance_type.setImageResource(R.drawable.archive_test_default);
			SpannableStringBuilder builder1 = new SpannableStringBuilder("--");
			builder1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, "--".length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.ranking_number.setText(builder1);
		} else {
			holder.test_ranking_type.setVisibility(View.VISIBLE);
			// Zero progress counts as an improvement and gets the up arrow and progress colour.
			if (scores.get(position).getProgress() >= 0) {
				holder.test_ranking_type.setImageResource(R.drawable.archive_score_up);
				holder.performance_type.setImageResource(R.drawable.archive_test_up);
				builder.setSpan(new ForegroundColorSpan(Color
						.parseColor(context.getResources().getString(R.string.archive_progress_color))), 0, progressLength,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				holder.ranking_number.setText(builder);
			} else {
				holder.test_ranking_type.setImageResource(R.drawable.archive_score_falling);
				holder.performance_type.setImageResource(R.drawable.archive_test_falling);
				builder.setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(R.string.archive_ranking_color))),
						0, progressLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);	
				holder.ranking_number.setText(builder);
			}
		}
		// Dotted connectors: a single row shows both, the first row shows only the top one, the
		// last row shows only the bottom one, and middle rows show neither. Every branch sets both
		// views because recycled rows keep the visibility they had before.
		if (position == 0 || position == scores.size() - 1) {
			if (scores.size() == 1) {
				holder.test_top_dotted.setVisibility(View.VISIBLE);
				holder.test_bottom_dotted.setVisibility(View.VISIBLE);
			} else {
				if (position == 0) {
					holder.test_top_dotted.setVisibility(View.VISIBLE);
					holder.test_bottom_dotted.setVisibility(View.GONE);
				}
				if (position == scores.size() - 1) {
					holder.test_top_dotted.setVisibility(View.GONE);
					holder.test_bottom_dotted.setVisibility(View.VISIBLE);
				}

			}

		} else {
			holder.test_top_dotted.setVisibility(View.GONE);
			holder.test_bottom_dotted.setVisibility(View.GONE);
		}
		holder.test_score.setText(nf.format(scores.get(position).getScore()));
		holder.average_grade.setText(context.getResources().getString(
				R.string.archive_average_score,nf.format(scores.get(position).getAverage())));
		holder.max_grade.setText(context.getResources().getString(R.string.archive_max_score,nf.format(scores.get(position).getMaxScore())));
		// Authority 1 shows the ranking sections and the numeric rank. Any other value shows "--"
		// in the module colour, hides both ranking layouts and shows the not-allowed label.
		if (scores.get(position).getAuthority()==1) {
			holder.test_rangking_total_lay.setVisibility(View.VISIBLE);
			holder.test_rangking_lay.setVisibility(View.VISIBLE);
			holder.not_allow_view.setVisibility(View.GONE);
			holder.ranking.setText(scores.get(position).getRanking()+"");
			holder.ranking.setTextColor(context.getResources().getColor(R.color.archive_ranking_color));
		} else {
			holder.ranking.setText("--");
			holder.ranking.setTextColor(context.getResources().getColor(R.color.archive_module_color));
			holder.test_rangking_total_lay.setVisibility(View.GONE);
			holder.test_rangking_lay.setVisibility(View.GONE);
			holder.not_allow_view.setVisibility(View.VISIBLE);
		}
		
		// The total count is set for every row, even when the ranking layouts around it are
		// hidden.
		holder.total_ranking.setText(scores.get(position).getTotalNum()+"");
		// A new listener is attached on each bind, capturing the final position, so a recycled row
		// opens the report for its current item.
		holder.test_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Authority is checked again at click time, so tapping a row without authority
				// does nothing.
				if (scores.get(position).getAuthority()==1) {
					Intent intent = new Intent();
					intent.setClass(context,ReportView.class);
					// NEW_TASK lets startActivity work when the adapter's context is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("classId", classId);
					intent.putExtra("paperId", scores.get(position).getPaperId());
					context.startActivity(intent);
				}
			}
		});

		return view;
	}


	/**
	 * Caches every view getView writes to; it is stored as the row's tag and read back on reuse.
	 */
	public class MyViewHolder {
		 LinearLayout test_lay;
		 TextView test_time;
		 ImageView test_ranking_type;
		 ImageView performance_type;
		 TextView test_score;
		 LinearLayout test_rangking_total_lay;
		 LinearLayout test_rangking_lay;
		 TextView ranking;
		 TextView total_ranking;
		 TextView ranking_number;
		 TextView average_grade;
		 TextView max_grade;
		 TextView not_allow_view;
		 ImageView test_top_dotted;
		 ImageView test_bottom_dotted;
	}
}
