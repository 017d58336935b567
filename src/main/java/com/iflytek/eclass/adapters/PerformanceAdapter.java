/*
 * Binds a student's appraisal records to timeline rows showing a crying or smiling icon, the item
 * name, the teacher's name and two date fields. The first and last rows show dotted connector
 * pieces at the top or bottom to cap the timeline, and a single row shows both. Rows reuse a
 * holder kept in the view tag. Date parts come from getDate(), which splits the record's Timestamp
 * text into year, month and day.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.AppraiseItemGetModel;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * 档案中的行为表现适配器
 */
public class PerformanceAdapter extends BaseAdapter {
	private ArrayList<AppraiseItemGetModel> appraise= new ArrayList<AppraiseItemGetModel>();
	private LayoutInflater inflater; 
	private Context context;
	private boolean isShowingMore = false;
	private String studentName;

	public PerformanceAdapter(Context ctx, ArrayList<AppraiseItemGetModel> list, String name) {
		this.appraise = list;
		this.context = ctx;
		inflater= LayoutInflater.from(ctx);
		this.studentName = name;
	}

	public void  setShowingNumber(boolean isShow){
		this.isShowingMore = isShow;
	}
	
	public void setStudentName(String name){
		this.studentName = name;
	}
	@Override
	public int getCount() {
		return appraise.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		MyViewHolder mh = null;
		if(view == null){
			mh = new MyViewHolder();
			view = inflater.inflate(R.layout.archive_performance_rating, null);
			mh.performance_content = (TextView)view.findViewById(R.id.performance_contrent);
			mh.performance_type = (ImageView)view.findViewById(R.id.performance_type);
			mh.performance_teacher = (TextView)view.findViewById(R.id.performance_teacher);
			mh.performance_time_day = (TextView)view.findViewById(R.id.performance_time_day);
			mh.performance_time_month = (TextView)view.findViewById(R.id.performance_time_month);
			mh.performance_bottom_dotted = (ImageView)view.findViewById(R.id.archive_perform_botm_dotted);
			mh.performance_top_dotted = (ImageView)view.findViewById(R.id.archive_perform_top_dotted);
			view.setTag(mh);
		}else{
			mh = (MyViewHolder)view.getTag();
		}
		// Appraisal types 2 and 4 get the crying icon; every other type gets the smiling one.
		if(appraise.get(position).getAppraiseItemType() == 2 || appraise.get(position).getAppraiseItemType() == 4 ){
			mh.performance_type.setImageResource(R.drawable.archive_perfor_cry);
			String str = appraise.get(position).getAppraiseItemName();
			mh.performance_content.setText(str);
		}else{
			mh.performance_type.setImageResource(R.drawable.archive_perfor_smile);
			String str = appraise.get(position).getAppraiseItemName();
			mh.performance_content.setText(str);
		}
		// Appends the localized teacher suffix string to the user name.
		mh.performance_teacher.setText(appraise.get(position).getUserName() + context.getResources().getString(R.string.archive_identity_teacher));
		// Position 0 shows only the top dotted piece, the last position only the bottom one, a
		// one-item list both, and middle rows neither; each case sets both views because rows are
		// recycled.
		if(position == 0 || position == appraise.size()-1){
			if(appraise.size()==1){
				mh.performance_top_dotted.setVisibility(View.VISIBLE);
				mh.performance_bottom_dotted.setVisibility(View.VISIBLE);
			}else{
				if(position == 0){
					mh.performance_top_dotted.setVisibility(View.VISIBLE);
					mh.performance_bottom_dotted.setVisibility(View.GONE);
				}
				if(position == appraise.size()-1){
					mh.performance_top_dotted.setVisibility(View.GONE);
					mh.performance_bottom_dotted.setVisibility(View.VISIBLE);
				}
			}
		}else{
			mh.performance_top_dotted.setVisibility(View.GONE);
			mh.performance_bottom_dotted.setVisibility(View.GONE);
		}
		// Index 1 of the result fills performance_time_day through archive_growth_month_day, and
		// index 2 fills performance_time_month through archive_growth_day.
		ArrayList<Integer> time = getDate(appraise.get(position).getCreateTime());
		mh.performance_time_day.setText(context.getResources().getString(R.string.archive_growth_month_day,time.get(1)));
		mh.performance_time_month.setText(context.getResources().getString(R.string.archive_growth_day,time.get(2)));
		
		return view;
	}

	public class MyViewHolder {
		TextView performance_content;
		ImageView performance_type;
		TextView performance_teacher;
		ImageView performance_bottom_dotted;
		ImageView performance_top_dotted;
		TextView performance_time_day;
		TextView performance_time_month;

	}

	// 年、月、日
	private ArrayList getDate(Timestamp time){
		// Timestamp.toString() has the form yyyy-mm-dd hh:mm:ss.fffffffff, so splitting on '-'
		// leaves the time in the third piece, which is cut at the space. A piece "07 10:20:30.0"
		// yields 7, because parseInt drops the leading zero. The result holds year, month and day
		// at indexes 0, 1 and 2.
		ArrayList<Integer> date = new ArrayList<Integer>();
		String[] times = time.toString().split("-");
		for(int i = 0; i <3 ; i++){
			if(i==2){
				date.add(Integer.parseInt(times[2].toString().split(" ")[0]));
			}else{
				date.add(Integer.parseInt(times[i]));
			}
			
		}
		return date;
	}

}
