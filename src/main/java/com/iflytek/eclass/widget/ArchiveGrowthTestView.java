/*
 * Shows one test-score entry of a growth archive list as a custom LinearLayout: the constructor
 * inflates the layout and stores its child views in a TestHolder, and the list code then calls the
 * holder's initData for each row. initData reads the first ScoreModel of the ScoreGetModel at the
 * given position and fills in the score, the average and maximum, the rank and its change, and a
 * date header. Rank details and the report link appear only when the model's authority equals
 * ALLOW_VIEW. The date header uses the previous row's date, so each call's return value must be
 * passed as prePositionTime2 into the next row's call.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.interf.ArchiveGrowthViewHolder;
import com.iflytek.eclass.models.ScoreGetModel;
import com.iflytek.eclass.models.ScoreModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.ReportView;

import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 测试类型的自定义控件
 *
 */
public class ArchiveGrowthTestView extends LinearLayout {
	
	/**
	 * Context passed to the constructor, used by initView to inflate the layout.
	 */
	private Context _context;
	
	/**
	 * Created and filled in initView, so it is ready as soon as a constructor returns; getHolder
	 * hands it out.
	 */
	TestHolder testHolder = null;
	/**
	 * Holds the inflated child views so that a caller can rebind a row through
	 * ArchiveGrowthViewHolder without looking the views up again.
	 */
	public static class TestHolder implements ArchiveGrowthViewHolder {
		 

		/**
		 * Authority value that allows rank details to be shown and the report screen to be opened.
		 */
		private final int ALLOW_VIEW = 1;
		
//		成绩类型
		public TextView growth_subject_name;
		
		public TextView growth_test_name;
		
//		排名变化
		private ImageView growth_test_ranking_type;
		public TextView growth_test_score;
		public TextView growth_ranking;
		public TextView growth_total_ranking;
//		排名变化次数
		public TextView growth_ranking_number;
		public TextView growth_average_grade;
		public TextView growth_max_grade;
		private String classId;
//		测试时间
		public TextView growth_test_day;
		public TextView growth_test_month;
		public TextView growth_test_time;
		public ImageView growth_test_dotted;
		
		
		public LinearLayout growth_test_lay_left;
//		排名布局
		public LinearLayout test_rangking_total_lay;
		public LinearLayout test_rangking_lay;
		public TextView not_allow_view;
		
		private LinearLayout test_lay;
		/**
		 * Date of the previously bound row as [year, month, day, hour], as built by getDate; an
		 * empty list means there is no previous row, so the date header is shown.
		 */
		ArrayList<Integer> prePositionTime = new ArrayList<Integer>();
		@Override
		public  ArrayList<Integer> initData(final Context context,
				final EClassApplication application, final ArrayList growth,
				final int position, final String classId,
				ArrayList<Integer> currentDate,String currentDay, ArrayList<Integer> prePositionTime2) {
			// At most one fraction digit is kept, so 87.46 is shown as "87.5" and 90.0 as "90".
			NumberFormat   nf   =   NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(1);
			this.prePositionTime = prePositionTime2;
			this.classId = classId;
			// The score list must hold at least one entry, and only the first one is displayed.
			final ScoreModel scoreModel = ((ScoreGetModel) growth.get(position)).getScoreList().get(0);
			
			
//			成绩类型
			growth_subject_name.setText(((ScoreGetModel)growth.get(position)).getSubjectName());
//			试卷名称
			growth_test_name.setText(scoreModel.getPaperName());
//			排名变化的名次
			String falling = context.getResources().getString(R.string.archive_place,Math.abs(scoreModel.getProgress()));
			SpannableStringBuilder ssbFalling = new SpannableStringBuilder(falling);
			// The digit count of the absolute change, for example 2 for a progress of -12; the
			// colour span below covers that many leading characters of the formatted text.
			int changeNumberLength = String.valueOf(Math.abs(scoreModel.getProgress())).length();
			// A progress of -9999, or a rank that may not be viewed, hides the arrow and shows a
			// grey "--" instead of a change.
			if(-9999 != scoreModel.getProgress() && scoreModel.getAuthority() == ALLOW_VIEW){
				growth_test_ranking_type.setVisibility(View.VISIBLE);
				// Zero counts as no drop, so it gets the up arrow and the progress colour.
				if(scoreModel.getProgress() >= 0){
					growth_test_ranking_type.setImageResource(R.drawable.archive_score_up);
					ForegroundColorSpan fcsOrange = new ForegroundColorSpan(Color.parseColor(context.getResources().getString(R.string.archive_progress_color)));
					ssbFalling.setSpan(fcsOrange, 0, changeNumberLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					growth_ranking_number.setText(ssbFalling);
				}else{
					growth_test_ranking_type.setImageResource(R.drawable.archive_score_falling);
					ForegroundColorSpan fcsGray = new ForegroundColorSpan(Color.parseColor(context.getResources().getString(R.string.archive_ranking_color)));
					ssbFalling.setSpan(fcsGray, 0, changeNumberLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					growth_ranking_number.setText(ssbFalling);
				}
			}else{
				growth_test_ranking_type.setVisibility(View.GONE);
				String paperNameNoRanking = "--";
				SpannableStringBuilder ssb = new SpannableStringBuilder("--");
				ForegroundColorSpan fcsGray = new ForegroundColorSpan(Color.parseColor("#666666"));
				changeNumberLength = paperNameNoRanking.length();
				ssb.setSpan(fcsGray, 0, changeNumberLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				growth_ranking_number.setText(ssb);
			}
//			成绩
			growth_test_score.setText(nf.format(scoreModel.getScore()));
//			年纪平均成绩
			growth_average_grade.setText(context.getResources().getString(R.string.archive_average_score,nf.format(scoreModel.getAverage())));
//			年纪最高成绩
			growth_max_grade.setText(context.getResources().getString(R.string.archive_max_score,nf.format(scoreModel.getMaxScore())));
			// Without view authority, both rank layouts are hidden, the not-allowed notice is
			// shown and the rank is replaced by "--".
			if(scoreModel.getAuthority() == ALLOW_VIEW){
//				排名
				String ranking = "" +scoreModel.getRanking();
				growth_ranking.setText(ranking);
				growth_ranking.setTextColor(context.getResources().getColor(R.color.archive_ranking_color));
				test_rangking_total_lay.setVisibility(View.VISIBLE);
				test_rangking_lay.setVisibility(View.VISIBLE);
				not_allow_view.setVisibility(View.GONE);
			}else{
				test_rangking_total_lay.setVisibility(View.GONE);
				test_rangking_lay.setVisibility(View.GONE);
				not_allow_view.setVisibility(View.VISIBLE);
				growth_ranking.setText("--");
				growth_ranking.setTextColor(context.getResources().getColor(R.color.archive_module_color));
			}
			
				
				
			
			growth_total_ranking.setText(""+scoreModel.getTotalNum());
//			测试时间
			ArrayList<Integer> positionTime = getDate(scoreModel.getCreateTime());
			String currentday = timeShow(positionTime, currentDate);
			
			// A row from the same day as the previous row hides all date widgets and uses a
			// different left background, which groups the row under the header above it.
			if(isSameDay(positionTime)){
				growth_test_month.setVisibility(View.GONE);
				growth_test_day.setVisibility(View.GONE);
				growth_test_dotted.setVisibility(View.GONE);
				growth_test_time.setVisibility(View.GONE);
				growth_test_lay_left.setBackgroundResource(R.drawable.archive_record_perf_bg_left);
			}
			else {
				// Dates that are not today or yesterday show the day number and a month label
				// instead of a word.
				if(currentday.equals("otherDay") || currentday.equals("lastyear")){
					growth_test_time.setVisibility(View.GONE);
					growth_test_day.setVisibility(View.VISIBLE);
					growth_test_month.setVisibility(View.VISIBLE);
					String day = String.format(context.getResources()
							.getString(R.string.archive_growth_day), positionTime.get(2));
					growth_test_day.setText(day);
					
					// Within the current year only the month is formatted; for another year the
					// format takes both the year and the month.
					if(currentday.equals("otherDay")){
						String day_month = String.format(context.getResources()
								.getString(R.string.archive_growth_month_day), positionTime.get(1));
						growth_test_month.setText(day_month);
					}else {
						String day_month = String.format(context.getResources()
								.getString(R.string.archive_growth_month), positionTime.get(0), positionTime.get(1));
						growth_test_month.setText(day_month);
					}
					
				}else{
					// Here currentday is "今天" or "昨天", and it is shown as it is.
					growth_test_time.setVisibility(View.VISIBLE);
					growth_test_month.setVisibility(View.GONE);
					growth_test_day.setVisibility(View.GONE);
					growth_test_time.setText(currentday);
				}
				growth_test_dotted.setVisibility(View.VISIBLE);
				growth_test_lay_left.setBackgroundResource(R.drawable.archive_record_perf_normal);
			}
			// Returned so the caller can pass it into the next row's isSameDay check.
			prePositionTime = positionTime;
			test_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//点击后查看报告
					final ScoreModel scoreModel = ((ScoreGetModel) growth.get(position)).getScoreList().get(0);
					if(scoreModel.getAuthority() == ALLOW_VIEW){
						//点击跳转到报告面板
						Intent intent = new Intent();
						intent.setClass(context, ReportView.class);
						intent.putExtra("classId", classId);
						intent.putExtra("paperId",scoreModel.getPaperId());
						context.startActivity(intent);
					}
				}
			});
			return prePositionTime;
		}
		
		/**
		 * Compares the first three entries (year, month, day) of the two lists: same day gives
		 * "今天", the item's day plus one gives "昨天", and a different year gives "lastyear".
		 * Anything else in the same year gives "otherDay"; for example, current day 8 against item
		 * day 7 in the same month gives "昨天".
		 */
		public String timeShow(ArrayList<Integer> positionTime,ArrayList<Integer> currentD){
			String day = "otherDay";
			if(currentD.get(0).equals(positionTime.get(0))){
				if(currentD.get(1).equals(positionTime.get(1))){
					if(currentD.get(2).equals(positionTime.get(2))){
						day = "今天";
					}else if(currentD.get(2).equals(positionTime.get(2)+1)){
						day = "昨天";
					}
				}
			}else{
				day = "lastyear";
			}
			return day;
		}
		
		/**
		 * Returns true only when a previous row exists and its year, month and day all equal those
		 * of positionTime; the hour is ignored.
		 */
		public boolean isSameDay(ArrayList<Integer> positionTime){
			boolean result = false;
			if(prePositionTime.size() > 0){
				if(prePositionTime.get(0).equals(positionTime.get(0))){
					if(prePositionTime.get(1).equals(positionTime.get(1))){
						if(prePositionTime.get(2).equals(positionTime.get(2))){
							result = true;
						}}}}
			return result;}
		
		/**
		 * Splits Timestamp.toString(), which has the form yyyy-mm-dd hh:mm:ss.f, on "-". The third
		 * piece is split again on the space and on ":" to get the day and the hour, so "...-03-07
		 * 14:05:00.0" gives month 3, day 7 and hour 14 after the year.
		 */
		private ArrayList getDate(Timestamp currentDate){
			ArrayList positionTime = new ArrayList();
			String[] timeArr = currentDate.toString().split("-");
			for(int i = 0;i<3;i++){
				if(i == 2){
					String[] arr= timeArr[2].toString().split(" ");
//					天
					positionTime.add(Integer.parseInt(arr[0]));
//					时间
					String[] timeArr3 = arr[1].toString().split(":");
					positionTime.add(Integer.parseInt(timeArr3[0]));
				}else{
					positionTime.add(Integer.parseInt(timeArr[i]));
				}
			}
			return positionTime;
		}
}
	
	public ArchiveGrowthTestView(Context context) {
		super(context);
		this._context = context;
		initView();
	}

	public ArchiveGrowthTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;
		initView();
	}

	/**
	 * The layout is inflated into this view first, so the findViewById calls that follow find its
	 * children.
	 */
	private void initView() {
		testHolder = new TestHolder();
		inflate(_context,R.layout.archivie_growth_test,this);
//		成绩类型
		testHolder.growth_subject_name = ((TextView)findViewById(R.id.growth_subject_name));
		
		testHolder.growth_test_name = ((TextView)findViewById(R.id.growth_test_name));
		
//		排名变化箭头
		testHolder.growth_test_ranking_type = ((ImageView)findViewById(R.id.growth_ranking_type));
//		考试成绩
		testHolder.growth_test_score = ((TextView)findViewById(R.id.growth_test_score));
//		年纪排名
		testHolder.growth_ranking = ((TextView)findViewById(R.id.growth_ranking));
//		总排名
		testHolder.growth_total_ranking = ((TextView)findViewById(R.id.growth_total_ranking));
//		排名变化次数
		testHolder.growth_ranking_number = ((TextView)findViewById(R.id.growth_ranking_number));
//		年纪平均成绩
		testHolder.growth_average_grade = ((TextView)findViewById(R.id.growth_average_grade));
//		年纪最高成绩
		testHolder.growth_max_grade = ((TextView)findViewById(R.id.growth_max_grade));
//		测试日期
		testHolder.growth_test_day = ((TextView)findViewById(R.id.growth_test_day));
//		测试月份
		testHolder.growth_test_month = ((TextView)findViewById(R.id.growth_test_month));
//		测试时间（今天/昨天）
		testHolder.growth_test_time = ((TextView)findViewById(R.id.growth_test_time));
//		圆点
		testHolder.growth_test_dotted = ((ImageView)findViewById(R.id.growth_test_dotted));
//		左侧背景布局
		testHolder.growth_test_lay_left = ((LinearLayout)findViewById(R.id.archive_record_test_lay));
//		前提总排名布局
		testHolder.test_rangking_total_lay = ((LinearLayout)findViewById(R.id.test_rangking_before_lay));
//		前提排名布局
		testHolder.test_rangking_lay = ((LinearLayout)findViewById(R.id.test_rangking_after_lay));
//		排名未公示
		testHolder.not_allow_view = ((TextView)findViewById(R.id.not_allow_view));
//		试卷点击
		testHolder.test_lay = ((LinearLayout)findViewById(R.id.test_lay));
	}

	/**
	 * Exposed as the interface type so that list code can call initData without knowing this
	 * class.
	 */
	public ArchiveGrowthViewHolder getHolder() {
		return testHolder;
	}
	
}
