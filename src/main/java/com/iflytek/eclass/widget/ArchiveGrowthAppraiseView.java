/*
 * Renders one praise or criticism record in a timeline row and tracks dates so that rows from the
 * same day can be grouped. `initData` picks an icon and message template from the item's type and
 * builds the sentence. It highlights the item name by character offsets, then shows the date
 * either as a relative label or as day and month. It ends by returning the item's date list. The
 * `prePositionTime` passed in is kept in the holder so `isSameDay` can compare this row against
 * it. Dates move between methods as four-integer lists of year, month, day and hour.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.interf.ArchiveGrowthViewHolder;
import com.iflytek.eclass.models.AppraiseItemGetModel;
import com.iflytek.eclass.mvc.EClassApplication;

import java.sql.Timestamp;
import java.util.ArrayList;

public class ArchiveGrowthAppraiseView extends LinearLayout {

	private Context _context;

	/**
	 * Created by `initView`; the `initData` code reaches its widgets through this same object.
	 */
	PerHolder perHolder = null;

	public ArchiveGrowthAppraiseView(Context context) {
		super(context);
		_context = context;
		initView();
	}

	public ArchiveGrowthAppraiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		initView();
	}

	private void initView() {
		perHolder = new PerHolder();

		// Every `findViewById` below needs this inflated layout; a missing id leaves that holder
		// field null.
		inflate(_context, R.layout.archivie_record_performance, this);
		perHolder.growth_performance_content = (TextView) findViewById(R.id.growth_performance_content);
		perHolder.growth_performance_type = (ImageView) findViewById(R.id.growth_performance_img);
		perHolder.growth_performance_teacher = (TextView) findViewById(R.id.growth_performance_teacher);
		perHolder.growth_performance_day = (TextView) findViewById(R.id.growth_day);
		perHolder.growth_performance_month = (TextView) findViewById(R.id.growth_month);
		perHolder.growth_performance_time = (TextView) findViewById(R.id.growth_performance_time);
		perHolder.growth_performance_dotted = (ImageView) findViewById(R.id.growth_performance_dotted);
		perHolder.growth_performance_lay_left=(LinearLayout) findViewById(R.id.archive_record_perf_lay);
	}

	public ArchiveGrowthViewHolder getHolder() {

		return perHolder;
	}

	public class PerHolder implements ArchiveGrowthViewHolder {

		ImageView growth_performance_type;
		TextView growth_performance_content;
		TextView growth_performance_day;
		TextView growth_performance_month;
		TextView growth_performance_time;
		TextView growth_performance_teacher;
		ImageView growth_performance_dotted;
        LinearLayout growth_performance_lay_left;
		/**
		 * Holds the date passed in by the caller until `initData` replaces it with this item's
		 * date; `isSameDay` reads it in between.
		 */
		ArrayList<Integer> prePositionTime = new ArrayList<Integer>();

		public ArrayList<Integer> initData(Context context,
				EClassApplication app, ArrayList perfList, int position,
				String timeString, ArrayList<Integer> preTime,
				String archive_to_name, ArrayList<Integer> prePositionTime) {

			// This must be stored before `isSameDay` runs further down, since that method compares
			// against this field.
			this.prePositionTime = prePositionTime;
            
			// Item types 2 and 4 get the criticism icon, colour and strings; every other type gets
			// the praise ones.
			if (((AppraiseItemGetModel) perfList.get(position))
					.getAppraiseItemType() == 2
					|| ((AppraiseItemGetModel) perfList.get(position))
							.getAppraiseItemType() == 4) {
				perHolder.growth_performance_type
						.setImageResource(R.drawable.archive_group_cry);
				

				String name = ((AppraiseItemGetModel) perfList.get(position))
						.getAppraiseItemName();
                String sub_name=((AppraiseItemGetModel) perfList.get(position))
				        .getSubjectName();
                String sub_name_show="";
                // The subject is shown in parentheses only when it is non-null and non-empty;
                // otherwise the template gets an empty string.
                if(sub_name!=null&&!sub_name.isEmpty()){
                	sub_name_show="("+sub_name+")";
                }
				String add_content_format = context.getResources().getString(
						R.string.contact_fragment_critism_add_contnet);
                
				String info_format=context.getResources().getString(
						R.string.critism_perfor_content);
				String criti_content_foramt = context.getResources().getString(
						R.string.contact_fragment_critism_contnet);
				
					// The sentence is the formatted author and subject, then the formatted
					// recipient, then the item name in curly quotes, then a fixed suffix. The
					// name's position is found by counting back from the end.
					String critism_content = String
							.format(add_content_format,
									((AppraiseItemGetModel) perfList
											.get(position)).getUserName(),sub_name_show) 
								+ String
							         .format(info_format, archive_to_name)
							         + '\u201c'
							+ name
							+ '\u201d' + criti_content_foramt;
						
			

				// `ToDBC` swaps characters one for one, so the length stays the same and the
				// offsets computed below remain valid.
				critism_content = ToDBC(critism_content);

				SpannableStringBuilder sbContentStyle_1 = new SpannableStringBuilder(
						critism_content);
				// Counting back from the end skips the suffix, the closing quote and the name. For
				// example, with a total of 20, a suffix of 3 and a name of 4, start is 20−3−1−4 =
				// 12 and end is 16, which spans exactly the name.
				int tempStart = critism_content.length()
						- criti_content_foramt.length() - "\u201d".length()
						- name.length();
				int start = tempStart;
				int end = name.length() + start;

				// set performance type color
				sbContentStyle_1
						.setSpan(
								new ForegroundColorSpan(Color.parseColor(context
										.getResources().getString(
												R.string.archive_perfomance_criti_color))),
								start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// set bold type
				sbContentStyle_1.setSpan(new StyleSpan(Typeface.BOLD), start,
						end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// set font size
				sbContentStyle_1.setSpan(new RelativeSizeSpan(1), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				perHolder.growth_performance_content.setText(sbContentStyle_1);
			} else {
				perHolder.growth_performance_type
						.setImageResource(R.drawable.archive_group_smile);

				String name = ((AppraiseItemGetModel) perfList.get(position))
						.getAppraiseItemName();
				String sub_name=((AppraiseItemGetModel) perfList.get(position))
				.getSubjectName();
                String sub_name_show="";
                if(sub_name!=null&&!sub_name.isEmpty()){
                	sub_name_show="("+sub_name+")";
                }
				String add_content_format = context.getResources().getString(
						R.string.contact_fragment_praise_add_contnet);
				String praise_content_foramt = context.getResources()
						.getString(R.string.contact_fragment_praise_contnet);
          
				String info_foramt=context.getResources().getString(R.string.praise_perfor_content);
				
					
					String praise_content = String
							.format(add_content_format,
									((AppraiseItemGetModel) perfList
											.get(position)).getUserName(),sub_name_show)
							+ String
							.format(info_foramt, archive_to_name)
							+ '\u201c'
							+ name
							+ '\u201d' + praise_content_foramt;
				

				praise_content = ToDBC(praise_content);

				SpannableStringBuilder sbContentStyle_1 = new SpannableStringBuilder(
						praise_content);
				// Same counting back as the criticism branch, using the praise suffix.
				int tempStart = praise_content.length()
						- praise_content_foramt.length() - "\u201d".length()
						- name.length();
				int start = tempStart;

				int end = name.length() + start;
				// set performance type color
				sbContentStyle_1
						.setSpan(
								new ForegroundColorSpan(Color.parseColor(context
										.getResources().getString(
												R.string.contact_order_color))),
								start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// set bold style
				sbContentStyle_1.setSpan(new StyleSpan(Typeface.BOLD), start,
						end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// set font size
				sbContentStyle_1.setSpan(new RelativeSizeSpan(1), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				perHolder.growth_performance_content.setText(sbContentStyle_1);
			}

			

			// display different time
			
			ArrayList date = getDate(((AppraiseItemGetModel) perfList
					.get(position)).getCreateTime());
			// The relative label is computed against `preTime`, while the grouping check below
			// compares against the stored `prePositionTime`.
			String timetemp = timeShow(date, preTime);
			// A row on the same day as the previous one hides its date and marker and uses the
			// left-hand background, so it reads as a continuation.
			if (isSameDay(date)) {
				perHolder.growth_performance_dotted.setVisibility(View.GONE);
				perHolder.growth_performance_time.setVisibility(View.GONE);
				perHolder.growth_performance_day.setVisibility(View.GONE);
				perHolder.growth_performance_month.setVisibility(View.GONE);

				perHolder.growth_performance_lay_left.setBackgroundResource(R.drawable.archive_record_perf_bg_left);
				  
			} else {

				// For an older date, the day is always shown. The month line has only the month
				// when the year matches ("otherDay") and both year and month when it differs
				// ("lastyear").
				if (timetemp.equals("otherDay")
						|| timetemp.equals("lastyear")) {
					perHolder.growth_performance_time.setVisibility(View.GONE);
					perHolder.growth_performance_day.setVisibility(View.VISIBLE);
					perHolder.growth_performance_month
							.setVisibility(View.VISIBLE);
					String day = String.format(context.getResources().getString(R.string.archive_growth_day),date.get(2));

					perHolder.growth_performance_day.setText(day);
					String month;
					if(timetemp.equals("otherDay")){
						
						month = String.format(context.getResources().getString(R.string.archive_growth_month_day),date.get(1));
					
					}else{
						
						month= String.format(context.getResources().getString(R.string.archive_growth_month),date.get(0),date.get(1));
					}
					
					perHolder.growth_performance_month.setText(month);
				} else {

					perHolder.growth_performance_time.setVisibility(View.VISIBLE);
					perHolder.growth_performance_day.setVisibility(View.GONE);
					perHolder.growth_performance_month.setVisibility(View.GONE);
					perHolder.growth_performance_time.setText(timetemp);
				}
				perHolder.growth_performance_dotted.setVisibility(View.VISIBLE);
				perHolder.growth_performance_lay_left.setBackgroundResource(R.drawable.archive_record_perf_normal);
			}

			String tempTime1 = timePerformanceShow(date);
			perHolder.growth_performance_teacher.setText(tempTime1);

			// The item's own date is returned so it can serve as the comparison date for the next
			// call.
			this.prePositionTime = date;
			return this.prePositionTime;
		}

		/**
		 * Converts full-width characters to ASCII. The ideographic space (12288) becomes a normal
		 * space, and code points 65281–65374 are shifted down by 65248. For example, full-width
		 * 'A' (65313) becomes 65.
		 */
		private String ToDBC(String input) {

			char[] c = input.toCharArray();
			for (int i = 0; i < c.length; i++) {

				if (c[i] == 12288) {
					c[i] = (char) 32;
					continue;
				}

				if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);
			}
			return new String(c);
		}

		
		/**
		 * Chooses a label from the hour in entry 3. Hours 7–11, 12–13 and 14–17 each get their own
		 * label. Any other hour, including 0–6 and 18–23, falls to the last label.
		 */
		public String timePerformanceShow(ArrayList<Integer> date) {
			String time;
			if(6<date.get(3)&&date.get(3)<12)
				time = "上午课后评价";
			else if(12<=date.get(3)&&date.get(3)<=13)
				time = "午间评价";
			else if(13<date.get(3)&&date.get(3)<=17)
				time = "下午课后评价";
			else
				time = "晚间评价";
			return time;
		}

		/**
		 * Produces the same four-entry list as in the add view: year and month from the "-" split,
		 * then day and hour from splitting the third piece on a space and then on ":".
		 */
		private ArrayList getDate(Timestamp s) {

			ArrayList time = new ArrayList();
			String[] temp = s.toString().split("-");
			for (int i = 0; i < 3; i++) {
				if (i == 2) {
					String[] temp1 = temp[2].toString().split(" ");
					time.add(Integer.parseInt(temp1[0]));
					String[] temp2 = temp1[1].toString().split(":");

					time.add(Integer.parseInt(temp2[0]));
				} else {

					time.add(Integer.parseInt(temp[i]));

				}

			}
			return time;
		}

		/**
		 * Compares year, then month, then day. For example, with `preTime` day 8 and item day 7 in
		 * the same month, the result is "昨天". A different year gives "lastyear". The same year
		 * with a month or day that is neither equal nor one earlier stays "otherDay".
		 */
		public String timeShow(ArrayList<Integer> time, ArrayList<Integer> preTime) {
			String time_str = "otherDay";

			if (preTime.get(0).equals(time.get(0))) {
				if (preTime.get(1).equals(time.get(1))) {
					if (preTime.get(2).equals(time.get(2))) {
						time_str = "今天";
					} else if (preTime.get(2).equals(time.get(2) + 1)) {
						time_str = "昨天";

					}

				}
			} else {
				time_str = "lastyear";
			}
			return time_str;
		}

		public boolean isSameDay(ArrayList<Integer> time) {

			// An empty stored list means there is nothing to compare against, so the row is not
			// grouped. Only year, month and day are compared; the hour is ignored.
			if (prePositionTime.size() > 0
					&& prePositionTime.get(0).equals(time.get(0))
					&& prePositionTime.get(1).equals(time.get(1))
					&& prePositionTime.get(2).equals(time.get(2))) {
				return true;
			}

			return false;
		}

	}

}
