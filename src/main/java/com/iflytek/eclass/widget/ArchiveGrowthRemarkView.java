/*
 * Shows one teacher remark in the electronic archive as a timeline row. The constructor inflates
 * the layout and stores its child views in a RemarkHolder, which getHolder returns.
 * RemarkHolder.initData fills the remark text, the owner name and a fixed image from the
 * RemarkModel at a list position. It then compares the remark's date with the previous entry's
 * date to show a date header, a relative-day label, or no header. It returns the remark's [year,
 * month, day, hour] list for a later call to use as its previous-entry time.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.interf.ArchiveGrowthViewHolder;
import com.iflytek.eclass.models.RemarkModel;
import com.iflytek.eclass.mvc.EClassApplication;

import java.sql.Timestamp;
import java.util.ArrayList;

/***
 * 电子档案中老师评语自定义view，传入相应的参数实现数据的填充
 */

public class ArchiveGrowthRemarkView extends LinearLayout {
	private Context _context;
	/** view holder */
	RemarkHolder remarkHolder = null;
	
	
	// ================================== 构造函数 =====================================
	public ArchiveGrowthRemarkView(Context context) {
		super(context);
		_context = context;
		// initView needs _context, so the context is stored before initView is called.
		initView();
	}

	public ArchiveGrowthRemarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		initView();
	}
	// ===================================================================
	
	/***
	 * 在构造函数中调用，将布局组件加载进来，
	 * 由于大部分组件都是固定的，所以在这里自己全部加载，需要取消或者不显示的组件就直接隐藏就可以了
	 */
	private void initView() {
		remarkHolder = new RemarkHolder();
		
		// The layout is inflated into this view, so the findViewById lookups that follow must come
		// after it.
		inflate(_context, R.layout.archivie_record_send_word,this);
		
		remarkHolder.growth_sw_content = (TextView) findViewById(R.id.growth_sw_content);   //填充内容文本框
		remarkHolder.growth_sw_teacher = (TextView) findViewById(R.id.growth_sw_teacher); 	 //填充老师名
		remarkHolder.growth_sw_img = (ImageView) findViewById(R.id.growth_sw_image);      //填充图片
		remarkHolder.growth_sw_day = (TextView)findViewById(R.id.growth_sw_day);   		 //填充日期文本框
		remarkHolder.growth_sw_month = (TextView)findViewById(R.id.growth_sw_month);	 //填充月份文本框
		remarkHolder.growth_sw_time = (TextView)findViewById(R.id.growth_send_word_time);   		 //填充时间文本框
		remarkHolder.growth_send_word_dotted = (ImageView)findViewById(R.id.growth_send_word_dotted);   		 //虚线
		remarkHolder.growth_send_word_lay_left = (LinearLayout)findViewById(R.id.archive_record_send_word_lay);
	}
	
	/***
	 * 供其他地方调用的view，唯一入口
	 * @return
	 */
	public ArchiveGrowthViewHolder getHolder(){
		return remarkHolder;
	}
	
	/***
	 * view holder类
	 *针对不同的view，有各自的数据填充方法
	 */
	public class RemarkHolder implements ArchiveGrowthViewHolder{
		TextView growth_sw_content,growth_sw_teacher,growth_sw_day,growth_sw_month;
	    TextView growth_sw_time;
	    ImageView growth_sw_img ,growth_send_word_dotted; 
	    LinearLayout growth_send_word_lay_left;
	    /**
	     * Holds the previous entry's date as [year, month, day, hour], the layout getDate
	     * produces; isSameDay reads it.
	     */
	    ArrayList<Integer> prePositionTime = new ArrayList<Integer>();
		
		/***
		 * 数据填充方法
		 * @param mContext
		 * @param mApp
		 * @param list
		 * @param position
		 * @param prePositionYear
		 * @param prePositionTime
		 * @param preTime
		 * @return
		 */
		public ArrayList<Integer> initData(Context mContext,EClassApplication mApp, ArrayList list,int position, 
									String prePositionYear,ArrayList<Integer> prePositionTime,String preTime,ArrayList<Integer> test) {
						
			// The last argument becomes the field that isSameDay uses, while timeShow below is
			// given the prePositionTime argument, so both should hold the previous entry's getDate
			// result.
			this.prePositionTime = test ;
			
			remarkHolder.growth_sw_content.setText(((RemarkModel)list.get(position)).getRemarkName());
			String teacher = ((RemarkModel)list.get(position)).getOwnerName();
			remarkHolder.growth_sw_teacher.setText(teacher);
			
			// The same drawable is set on every fill, whatever the remark holds.
			remarkHolder.growth_sw_img.setImageResource(R.drawable.archive_growth_send_word);
			
			//取出时间
			ArrayList timePosition = getDate((((RemarkModel)list.get(position)).getCreateTime()));
			// timeShow reads three elements of prePositionTime, so that list must not be shorter
			// than that.
			String timeshow = timeShow(timePosition,prePositionTime);
			// A remark from the same day as the previous entry hides the date column and the
			// dotted line and uses the continuation background.
			if(isSameDay(timePosition))
			{
				remarkHolder.growth_sw_month.setVisibility(View.GONE);
				remarkHolder.growth_sw_day.setVisibility(View.GONE);
				remarkHolder.growth_send_word_dotted.setVisibility(View.GONE);
				remarkHolder.growth_sw_time.setVisibility(View.GONE);
				remarkHolder.growth_send_word_lay_left.setBackgroundResource(R.drawable.archive_record_perf_bg_left);
				
			}else{
				// An earlier day or month shows day and month; "lastyear" also puts the year into
				// the month text, and "今天" or "昨天" is shown as the time label instead.
				if(timeshow.equals("otherDay") ||timeshow.equals("lastyear") )
				{
					remarkHolder.growth_sw_time.setVisibility(View.GONE);
					remarkHolder.growth_sw_day.setVisibility(View.VISIBLE);
					remarkHolder.growth_sw_month.setVisibility(View.VISIBLE);
					
					String daytext = String.format(mContext.getResources().getString(R.string.archive_growth_day),timePosition.get(2));
					remarkHolder.growth_sw_day.setText(daytext);
					String yearDay;
					if(timeshow.equals("otherDay")){
						yearDay = String.format(mContext.getResources().getString(R.string.archive_growth_month_day),timePosition.get(1));
					}else{
						yearDay = String.format(mContext.getResources().getString(R.string.archive_growth_month),timePosition.get(0),
						timePosition.get(1));
					}
					remarkHolder.growth_sw_month.setText(yearDay);
				}
				else{
					
					remarkHolder.growth_sw_time.setVisibility(View.VISIBLE);
					remarkHolder.growth_sw_month.setVisibility(View.GONE);
					remarkHolder.growth_sw_day.setVisibility(View.GONE);
					remarkHolder.growth_sw_time.setText(timeshow);
					
				}
				remarkHolder.growth_send_word_dotted.setVisibility(View.VISIBLE);
				remarkHolder.growth_send_word_lay_left.setBackgroundResource(R.drawable.archive_record_perf_normal);

			}
			
			// Storing and returning this remark's date lets getPrePosTime and a later call see it
			// as the previous time.
			this.prePositionTime = timePosition ;
			return this.prePositionTime;
		}
		
		/***
		 * 返回的时间字段 
		 * @param timePosition
		 * @param prePositionTime
		 * @return
		 */
		public String timeShow(ArrayList<Integer> timePosition,ArrayList<Integer> prePositionTime){
			String timestr = "";
			// The same day gives "今天", a previous day one larger gives "昨天", any other day or
			// month gives "otherDay", and a different year gives "lastyear".
			if(prePositionTime.get(0).equals(timePosition.get(0))){
				if(prePositionTime.get(1).equals(timePosition.get(1))){
					if(prePositionTime.get(2).equals(timePosition.get(2))) //是相同的一天
					{
						timestr = "今天";
					}else if(prePositionTime.get(2).equals((timePosition.get(2))+1)) //是相邻的一天
					{
						timestr = "昨天";
					}else
						timestr = "otherDay";
				}else
				{
					timestr = "otherDay";
				}
			}else{
				timestr = "lastyear";
			}
			
			return timestr;
		}
		
		/***
		 * 是否为同一天的日志
		 * @param time
		 * @return
		 */
		public boolean isSameDay(ArrayList<Integer> time){
			// With no previous date stored, the remark is never treated as the same day.
			if(prePositionTime.size()>0){
				if(prePositionTime.get(0).equals(time.get(0))
					&& prePositionTime.get(1).equals(time.get(1))
					&& prePositionTime.get(2).equals(time.get(2))){
					return true;
				}else{
					return false;
				}
			}
			else
				return false;
		}
	
		/***
		 * 拆分时间，以arraylist 的方式返回
		 * @param time
		 * @return
		 */
		private ArrayList getDate(Timestamp time)
		{
			ArrayList arrayList = new ArrayList();
			// Timestamp.toString is split on '-', then on a space, then on ':', giving four
			// Integers: year, month, day and hour.
			String[] date = time.toString().split("-");
			for(int i = 0;i<3;i++){
				if(i == 2){
					String[] spsecDate = date[2].toString().split(" ");
					arrayList.add(Integer.parseInt(spsecDate[0]));
					spsecDate = spsecDate[1].toString().split(":");
					arrayList.add(Integer.parseInt(spsecDate[0]));
				}
				else{
					arrayList.add(Integer.parseInt(date[i]));
				}
			}
			return arrayList;
		}
		
		/**
		 * Returns the date most recently stored by initData.
		 */
		public ArrayList<Integer> getPrePosTime(){
			return this.prePositionTime ;
		}
	}
}
