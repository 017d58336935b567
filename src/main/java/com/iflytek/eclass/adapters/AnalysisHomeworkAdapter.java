/*
 * Renders one row per homework in a learning-analysis list: the title, a coloured line of on-time,
 * delayed and unsubmitted counts, five-star bars for average amount and difficulty with their
 * labels, and an average time line. getView reads everything from the AnalysisHomeworkModel at the
 * row's position. It builds the submission text from a string resource and then colours the three
 * counts by computing their character offsets. Star images and labels come from the 0 to 5
 * averages, where 0 means no statistics. getTime formats the average time cost for the last line.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.AnalysisHomeworkModel;

import java.util.ArrayList;

public class AnalysisHomeworkAdapter extends BaseAdapter {
	private ArrayList<AnalysisHomeworkModel> homeWorks;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Both label lists are indexed by the 0 to 5 averages from the statistics. Index 0 is an empty
	 * placeholder so an average maps straight to its label; an average above 5 makes get throw
	 * IndexOutOfBoundsException.
	 */
	private ArrayList<String> quantity = new ArrayList<String>();
	private ArrayList<String> difficulty = new ArrayList<String>();
	
	public AnalysisHomeworkAdapter(Context context,ArrayList<AnalysisHomeworkModel> homeWorks){
		this.context=context;
		inflater=LayoutInflater.from(context);
		// The list is kept by reference, so rows show whatever it holds when getView runs.
		this.homeWorks=homeWorks;
		
        quantity.add("");
        quantity.add("非常少");
        quantity.add("比较少");
        quantity.add("适中");
        quantity.add("比较多");
        quantity.add("非常多");
		
        difficulty.add("");
        difficulty.add("非常简单");
        difficulty.add("比较简单");
        difficulty.add("适中");
        difficulty.add("比较难");
        difficulty.add("非常难");
	}
	
	@Override
	public int getCount() {
		return homeWorks.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeworkHolder holder = null;
		View view = convertView;
		// Each child view is looked up once at inflation and cached in the holder; recycled rows
		// take the holder back from the tag.
		if (view == null) {
			holder = new HomeworkHolder();
			view = inflater.inflate(R.layout.learning_analysis_homework_item,
					null);
			holder.analysis_homework_name = (TextView) view
					.findViewById(R.id.analysis_homework_name);
			holder.analysis_homework_detail = (LinearLayout) view
					.findViewById(R.id.analysis_homework_detail);
			holder.analysis_homework_submit = (TextView) view
					.findViewById(R.id.analysis_homework_submit);

			holder.homework_quantity = (TextView) view
					.findViewById(R.id.homework_quantity);
			holder.homework_quantity_img1 = (ImageView) view
					.findViewById(R.id.homework_quantity_star1);
			holder.homework_quantity_img2 = (ImageView) view
					.findViewById(R.id.homework_quantity_star2);
			holder.homework_quantity_img3 = (ImageView) view
					.findViewById(R.id.homework_quantity_star3);
			holder.homework_quantity_img4 = (ImageView) view
					.findViewById(R.id.homework_quantity_star4);
			holder.homework_quantity_img5 = (ImageView) view
					.findViewById(R.id.homework_quantity_star5);

			holder.homework_difficulty = (TextView) view
					.findViewById(R.id.homework_difficulty);
			holder.homework_difficulty_img1 = (ImageView) view
					.findViewById(R.id.homework_difficulty_star1);
			holder.homework_difficulty_img2 = (ImageView) view
					.findViewById(R.id.homework_difficulty_star2);
			holder.homework_difficulty_img3 = (ImageView) view
					.findViewById(R.id.homework_difficulty_star3);
			holder.homework_difficulty_img4 = (ImageView) view
					.findViewById(R.id.homework_difficulty_star4);
			holder.homework_difficulty_img5 = (ImageView) view
					.findViewById(R.id.homework_difficulty_star5);

			holder.homework_finish_time = (TextView) view
					.findViewById(R.id.homework_finish_time);

			view.setTag(holder);
		} else {
			holder = (HomeworkHolder) view.getTag();
		}

		holder.analysis_homework_name.setText(homeWorks.get(position)
				.getTitle());

		String submitText = "";
		String submitTime = "";
		String delayTime = "";
		// A delayed count of -1 selects the format without an on-time versus delayed split. The
		// middle format argument is an empty string, and the shorter prefix is used for the
		// offsets.
		if (homeWorks.get(position).getCommitState().getDelayCommitCount() == -1) {
			submitTime = "已提交:";
			submitText = String.format(context.getResources().getString(
					R.string.homework_submit_untime_show), homeWorks.get(
					position).getCommitState().getCommitCount(), "", homeWorks
					.get(position).getCommitState().getUnCommitCount());
		} else {
			submitTime = "准时提交:";
			delayTime = "人,延迟提交:";
			submitText = String.format(context.getResources().getString(
					R.string.homework_submit_show), homeWorks.get(position)
					.getCommitState().getCommitCount(), homeWorks.get(position)
					.getCommitState().getDelayCommitCount(), homeWorks.get(
					position).getCommitState().getUnCommitCount());
		}

		SpannableStringBuilder text = new SpannableStringBuilder(submitText);

		// span bounds of the on-time, delayed and not-submitted counts
		int a = submitTime.length();
		// The offsets assume the formatted text runs prefix, commit count, separator, delayed
		// count, separator, unsubmitted count, so they are only right while the resource uses
		// these same prefixes and separators. Example in the delayed branch with counts 12, 3 and
		// 5: a = 5, b = 7, delayStart = 7 + 7 = 14, c = 15, deliverStart = 15 + 6 = 21, d = 22.
		int b = a
				+ String.valueOf(
						homeWorks.get(position).getCommitState()
								.getCommitCount()).length();
		int delayStart = 0;
		int c = 0;
		// With no delayed count, the delayed span is empty, starting and ending at b, and the
		// unsubmitted separator is measured from b. Example with counts 12 and 5: a = 4, b = 6, c
		// = 6, deliverStart = 12, d = 13.
		if (homeWorks.get(position).getCommitState().getDelayCommitCount() == -1) {
			delayStart = b;
			c = delayStart;
		} else {
			delayStart = b + delayTime.length();
			c = delayStart
					+ String.valueOf(
							homeWorks.get(position).getCommitState()
									.getDelayCommitCount()).length();
		}
		// This separator is measured as a literal rather than taken from a variable, so it must
		// also stay in step with the resource text.
		int deliverStart = c + "人,未提交:".length();
		int d = deliverStart
				+ String.valueOf(
						homeWorks.get(position).getCommitState()
								.getUnCommitCount()).length();
		// Each count gets a colour parsed from a string resource, and Color.parseColor throws
		// IllegalArgumentException if that text is not a valid colour. The 1.0 size spans leave
		// the text size unchanged.
		text.setSpan(new ForegroundColorSpan(Color.parseColor(context
				.getResources()
				.getString(R.string.submit_timely_color))), a, b,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		text.setSpan(new RelativeSizeSpan(1.0F), a, b,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new ForegroundColorSpan(Color.parseColor(context
				.getResources()
				.getString(R.string.submit_delay_color))), delayStart, c,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		text.setSpan(new RelativeSizeSpan(1.0F), delayStart, c,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new ForegroundColorSpan(Color.parseColor(context
				.getResources()
				.getString(R.string.submit_deliver_color))), deliverStart, d,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		text.setSpan(new RelativeSizeSpan(1.0F), deliverStart, d,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.analysis_homework_submit.setText(text);

		// An average of N turns the first N stars yellow and the rest gray. Each case sets all
		// five images, so a recycled row is fully redrawn, but a value outside 0 to 5 matches no
		// case and leaves the previous item's stars.
		switch (homeWorks.get(position).getStatstic().getAverageAmount()) {
		// 0：无统计数据 1：非常少 2：比较少 3：适中 4：比较多 5：非常多
		case 0:
			holder.homework_quantity_img1
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_quantity_img2
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_quantity_img3
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_quantity_img4
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_quantity_img5
					.setImageResource(R.drawable.homework_hard_star_gray);
			break;

		case 1:
			holder.homework_quantity_img1
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img2
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_quantity_img3
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_quantity_img4
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_quantity_img5
					.setImageResource(R.drawable.homework_hard_star_gray);
			break;

		case 2:
			holder.homework_quantity_img1
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img2
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img3
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_quantity_img4
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_quantity_img5
					.setImageResource(R.drawable.homework_hard_star_gray);
			break;

		case 3:
			holder.homework_quantity_img1
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img2
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img3
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img4
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_quantity_img5
					.setImageResource(R.drawable.homework_hard_star_gray);
			break;

		case 4:
			holder.homework_quantity_img1
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img2
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img3
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img4
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img5
					.setImageResource(R.drawable.homework_hard_star_gray);
			break;

		case 5:
			holder.homework_quantity_img1
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img2
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img3
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img4
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_quantity_img5
					.setImageResource(R.drawable.homework_hard_star_yellow);
			break;
		}

		// Difficulty stars follow the same N-yellow rule as the amount stars, driven by the
		// average difficulty.
		switch (homeWorks.get(position).getStatstic().getAverageDifficulty()) {
		// 0：无统计数据 1：非常简单 2：比较简单 3：适中 4：比较难 5：非常难
		case 0:
			holder.homework_difficulty_img1
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_difficulty_img2
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_difficulty_img3
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_difficulty_img4
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_difficulty_img5
					.setImageResource(R.drawable.homework_hard_star_gray);
			break;

		case 1:
			holder.homework_difficulty_img1
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img2
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_difficulty_img3
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_difficulty_img4
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_difficulty_img5
					.setImageResource(R.drawable.homework_hard_star_gray);
			break;

		case 2:
			holder.homework_difficulty_img1
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img2
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img3
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_difficulty_img4
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_difficulty_img5
					.setImageResource(R.drawable.homework_hard_star_gray);
			break;

		case 3:
			holder.homework_difficulty_img1
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img2
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img3
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img4
					.setImageResource(R.drawable.homework_hard_star_gray);
			holder.homework_difficulty_img5
					.setImageResource(R.drawable.homework_hard_star_gray);
			break;

		case 4:
			holder.homework_difficulty_img1
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img2
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img3
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img4
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img5
					.setImageResource(R.drawable.homework_hard_star_gray);
			break;

		case 5:
			holder.homework_difficulty_img1
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img2
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img3
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img4
					.setImageResource(R.drawable.homework_hard_star_yellow);
			holder.homework_difficulty_img5
					.setImageResource(R.drawable.homework_hard_star_yellow);
			break;
		}

		holder.analysis_homework_name.setText(homeWorks.get(position)
				.getTitle());
		// The finish-time resource is formatted with exactly one string argument below.
		String beformat = context.getResources().getString(
				R.string.homework_finish_time);
		String strText = "";
		String time = getTime(homeWorks.get(position).getStatstic()
				.getAverageTimeCost());
		// The time line depends on average amount, not on time cost: when amount is 0, the
		// no-statistics text replaces the time even if a time cost exists. The quantity label
		// becomes INVISIBLE, which keeps its space in the layout.
		if (homeWorks.get(position).getStatstic().getAverageAmount() == 0) {
			holder.homework_quantity.setVisibility(View.INVISIBLE);
			strText = String.format(beformat, "暂无统计");
		} else {
			holder.homework_quantity.setVisibility(View.VISIBLE);
			holder.homework_quantity.setText(quantity.get(homeWorks.get(
					position).getStatstic().getAverageAmount()));
			strText = String.format(beformat, time);
		}

		// The difficulty label is hidden or filled on its own, independent of the amount, using
		// the same index lookup into the difficulty labels.
		if (homeWorks.get(position).getStatstic().getAverageDifficulty() == 0) {
			holder.homework_difficulty.setVisibility(View.INVISIBLE);
		} else {
			holder.homework_difficulty.setVisibility(View.VISIBLE);
			holder.homework_difficulty.setText(difficulty.get(homeWorks.get(
					position).getStatstic().getAverageDifficulty()));
		}

		SpannableStringBuilder sp = new SpannableStringBuilder(strText);
		holder.homework_finish_time.setText(sp);
		return view;
	}

	/**
	 * Splits the value into whole sixties, labelled 小时, and the remainder, labelled 分钟, dropping
	 * any part that is zero or less. The local second is reused to hold the quotient. Examples:
	 * 135 gives "2小时15分钟"; 60 gives "1小时"; any value of 0 or below gives an empty string.
	 */
	public static String getTime(int secondTime) {

		int second = secondTime;
		int minute = 0;

		minute = second % 60;

		second = secondTime / 60;

		StringBuilder sb = new StringBuilder();
		sb.append((second > 0) ? (second + "小时") : "");
		sb.append((minute > 0) ? (minute + "分钟") : "");
		return sb.toString();

	}

	/**
	 * Caches a row's child views by their layout ids; it is filled once per inflated row.
	 */
	public class HomeworkHolder {
		TextView analysis_homework_name;
		LinearLayout analysis_homework_detail;
		TextView analysis_homework_submit;

		TextView homework_quantity;
		ImageView homework_quantity_img1;
		ImageView homework_quantity_img2;
		ImageView homework_quantity_img3;
		ImageView homework_quantity_img4;
		ImageView homework_quantity_img5;

		TextView homework_difficulty;
		ImageView homework_difficulty_img1;
		ImageView homework_difficulty_img2;
		ImageView homework_difficulty_img3;
		ImageView homework_difficulty_img4;
		ImageView homework_difficulty_img5;

		TextView homework_finish_time;

	}
}
