/*
 * Shows one growth-record feed entry in the electronic archive as a timeline row, and opens the
 * feed's detail screen on click. The constructor inflates the layout and stores the child views in
 * a FeedHolder, which getHolder hands out. FeedHolder.initData fills those views from the
 * FeedModel at a list position. It compares that entry's date with the previous entry's date to
 * choose between a date header, a relative-day label, or no header at all. It returns the entry's
 * [year, month, day, hour] list, which a later call can take as its previous-entry time.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.db.upload.EclassDbManager;
import com.iflytek.eclass.interf.ArchiveGrowthViewHolder;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.TaskUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.FeedDetailView;
import com.iflytek.eclass.views.commenviews.CommonAttachView;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.superEdit.SpanTextView;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

/***
 * 电子档案中成长记录自定义view，传入相应的参数实现数据的填充
 */     
public class ArchiveGrowthFeedView extends LinearLayout {
	/**
	 * Kept for inflating the layout and for starting the detail activity in goIntent.
	 */
	private Context _context;
	/** 实例化innerview */
	public FeedHolder feedHolder;
	/** 答题卡类型 */
	public static final int ANSWER_CARD_TYPE = 2;  
	/** 成就类型 */
	public static final int LIB_TYPE = 3;
	/** 数据库管理类 */
	private EclassDbManager mDBManager;
	
	// ================================== 构造函数 =====================================
	public ArchiveGrowthFeedView(Context context) {
		super(context);
		_context = context;
		// The database manager is read only by modifyUploadStatus, to look up the locally stored
		// upload record of a feed.
		mDBManager = EclassDbManager.getDbManager(_context);
		initView();
	}

	public ArchiveGrowthFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		mDBManager = EclassDbManager.getDbManager(_context);
		initView();
	}
	// ===================================================================
	
	/***
	 * 在构造函数中调用，将布局组件加载进来，
	 * 由于大部分组件都是固定的，所以在这里自己全部加载，需要取消或者不显示的组件就直接隐藏就可以了
	 */
	private void initView() {
		feedHolder = new FeedHolder();
		
		// The layout is inflated with this view as its root, so the findViewById calls below must
		// come after this line or they find nothing.
		inflate(_context, R.layout.archivie_record_feed,this);
		
		feedHolder.growth_feed_content = (SpanTextView) findViewById(R.id.growth_feed_content);   //填充内容文本框
		feedHolder.growth_feed_day = (TextView) findViewById(R.id.growth_feed_day);       			//填充日期文本框
		feedHolder.growth_feed_month = (TextView) findViewById(R.id.growth_feed_month);   			//填充月份文本框	
		feedHolder.growth_feed_time = (TextView) findViewById(R.id.growth_feed_time);     			//填充时间文本框
		feedHolder.growth_feed_dotted = (ImageView) findViewById(R.id.growth_feed_dotted);   		//虚线
		feedHolder.growth_feed_teacher = (TextView) findViewById(R.id.growth_feed_teacher); 	 		//填充老师名 
		feedHolder.growth_feed_lay_left = (LinearLayout)findViewById(R.id.growth_feed_whole_lay); 
		feedHolder.growth_feed_whole_lay = (LinearLayout)findViewById(R.id.growth_feed_whole_lay);  //记录主布局
		feedHolder.video_layout = (RelativeLayout)findViewById(R.id.video_layout);   	//视频布局  		 
		feedHolder.video_preview =(ImageView) findViewById(R.id.video_preview);  		//第一帧图片				
		feedHolder.labels_show = (TextView)findViewById(R.id.labels_show);    			//显示标签
		feedHolder.answer_card_img = (ImageView)findViewById(R.id.answer_card_img);		//是否是答题卡
		
		feedHolder.attachView = (CommonAttachView) findViewById(R.id.attach_layout);	//附件填充的view 
	}
	
	/***
	 * 供其他地方调用的view，唯一入口
	 * @return
	 */
	public ArchiveGrowthViewHolder getHolder(){
		// Returns the single holder created in initView, so every caller fills the same set of
		// child views.
		return feedHolder;
	}
	
	/***
	 * view holder类
	 *针对不同的view，有各自的数据填充方法
	 */
	public class FeedHolder implements ArchiveGrowthViewHolder{
		SpanTextView growth_feed_content;
		TextView growth_feed_month,growth_feed_day,growth_feed_time,growth_feed_teacher;
	    ImageView growth_feed_dotted; 
	    LinearLayout growth_feed_whole_lay,growth_feed_lay_left;
	    RelativeLayout video_layout ; 
	    ImageView video_preview;
	    /**
	     * Holds the previous entry's date as [year, month, day, hour], in the layout built by
	     * getDate; isSameDay reads it and initData replaces it.
	     */
	    ArrayList<Integer> prePositionTime = new ArrayList<Integer>();
		CommonAttachView attachView;
		public TextView labels_show;
		public ImageView answer_card_img;
		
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
		public ArrayList<Integer> initData(final Context mContext,EClassApplication mApp, ArrayList list,final int position,
									String prePositionYear,final ArrayList<Integer> prePositionTime,String preTime,ArrayList<Integer> test) {
			// The last argument becomes the field that isSameDay compares against, while timeShow
			// compares against the prePositionTime argument, so both lists should hold the
			// previous entry's getDate result.
			this.prePositionTime = test;
			final FeedModel feedModel = (FeedModel)list.get(position);
		
			// The attachment view is shown and filled only when the feed has attachments, and is
			// hidden otherwise, so a reused row does not keep old attachments.
			if(((FeedModel)list.get(position)).getAttachments().size() > 0){
				feedHolder.attachView.setVisibility(View.VISIBLE);
				feedHolder.attachView.initdata(mContext,feedModel);
			} else{
				feedHolder.attachView.setVisibility(View.GONE);
			}
			
			// The badge is reset first so that a feed without a homework title never keeps a badge
			// left from an earlier fill.
			feedHolder.answer_card_img.setVisibility(View.GONE);
			// A homework assignment with a non-empty title replaces the plain content with text
			// built by TaskUtil; LinkMovementMethod makes any link spans in that text clickable.
			if(feedModel.getHomeworkAssign() != null && !StringUtils.isEmpty(feedModel.getHomeworkAssign().getTitle())){
				feedHolder.growth_feed_content.setMovementMethod(LinkMovementMethod.getInstance());
				feedHolder.growth_feed_content.setVisibility(View.VISIBLE);
				feedHolder.growth_feed_content.setText(TaskUtil.addTaskTitle(mContext, feedModel, false));
				GroupUtil.startLink(mContext,feedHolder.growth_feed_content);
				// Only homework types 2 and 3 show the answer-card badge.
				if(feedModel.getHomeworkAssign().getType() == ANSWER_CARD_TYPE || feedModel.getHomeworkAssign().getType() == LIB_TYPE)
					feedHolder.answer_card_img.setVisibility(View.VISIBLE);
				else
					feedHolder.answer_card_img.setVisibility(View.GONE);
			} else{
				// Blank content hides the text view instead of leaving an empty line.
				if(StringUtil.isBlank(feedModel.getContent())){
					feedHolder.growth_feed_content.setVisibility(View.GONE);
				} else{
					feedHolder.growth_feed_content.setMovementMethod(LinkMovementMethod.getInstance());
					feedHolder.growth_feed_content.setVisibility(View.VISIBLE);
					feedHolder.growth_feed_content.setText(feedModel.getContent(),TextView.BufferType.SPANNABLE);
					GroupUtil.startLink(mContext,feedHolder.growth_feed_content);
				}
			}
			
			//对成长内容超过3行的省略处理 
			feedHolder.growth_feed_content.getViewTreeObserver()
			.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself before it changes the text, so the relayout that
					// setText causes does not run the trimming again.
					feedHolder.growth_feed_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					if(feedHolder.growth_feed_content.getLineCount()>3)
					{
						// getLineEnd(2) gives the offset just past the third line; cutting three
						// characters before it leaves room for "...". For example, if the third
						// line ends at offset 90, the first 87 characters are kept and "..." is
						// appended.
						int lineEndIndex = feedHolder.growth_feed_content.getLayout().getLineEnd(2);  
						String text = feedHolder.growth_feed_content.getText().subSequence(0, lineEndIndex-3)+"...";
						feedHolder.growth_feed_content.setText(text);
					}
				}
			});


			// With no labels the row is set INVISIBLE rather than GONE, so it still takes up its
			// space.
			if (feedModel.getLabels().size() > 0) {
				feedHolder.labels_show.setVisibility(View.VISIBLE);
				feedHolder.labels_show.setText(getLabelString(feedModel));
			}else{
				feedHolder.labels_show.setVisibility(View.INVISIBLE);
			}
			

			
			/*********************************   时间展示逻辑需要整理一下   *************************************************/
			
			//取出时间
			ArrayList timePosition = getDate(new Timestamp(feedModel.getCreateTime()));
			
			// timeShow reads indexes 0 to 2 of the prePositionTime argument, so that list must
			// hold at least three elements.
			String timeshow = timeShow(timePosition,prePositionTime);
			
			// An entry from the same day as the previous one gets no date column and no dotted
			// line, so it looks like a continuation of the row above.
			if(isSameDay(timePosition))
			{
				feedHolder.growth_feed_month.setVisibility(View.GONE);
				feedHolder.growth_feed_day.setVisibility(View.GONE);
				feedHolder.growth_feed_dotted.setVisibility(View.GONE);
				feedHolder.growth_feed_time.setVisibility(View.GONE);
				if(feedModel.getAttachments().size()>0){
					feedHolder.growth_feed_lay_left.setBackgroundResource(R.drawable.archive_record_bg_left);
				}else{
					feedHolder.growth_feed_lay_left.setBackgroundResource(R.drawable.archive_record_bg_left);
				}

				
			}else{
				// Dates from an earlier day or month get a day and month header; the "lastyear"
				// case also puts the year into the month text.
				if(timeshow.equals("otherDay") ||timeshow.equals("lastyear") )
				{
					feedHolder.growth_feed_time.setVisibility(View.GONE);
					feedHolder.growth_feed_day.setVisibility(View.VISIBLE);
					feedHolder.growth_feed_month.setVisibility(View.VISIBLE);

					String daytext = String.format(mContext.getResources().getString(R.string.archive_growth_day),timePosition.get(2));
					feedHolder.growth_feed_day.setText(daytext);
					String yearDay;
					if(timeshow.equals("otherDay")){
						yearDay = String.format(mContext.getResources().getString(R.string.archive_growth_month_day),timePosition.get(1));
					}else{
						yearDay = String.format(mContext.getResources().getString(R.string.archive_growth_month),timePosition.get(0),
						timePosition.get(1));
					}
					feedHolder.growth_feed_month.setText(yearDay);
				}
				else{
					
					feedHolder.growth_feed_time.setVisibility(View.VISIBLE);
					feedHolder.growth_feed_month.setVisibility(View.GONE);
					feedHolder.growth_feed_day.setVisibility(View.GONE);
					// Only "今天" or "昨天" reach this branch, and that string is shown as the time
					// label.
					feedHolder.growth_feed_time.setText(timeshow);
					
				}
				feedHolder.growth_feed_dotted.setVisibility(View.VISIBLE);
				if(feedModel.getAttachments().size()>0){
					feedHolder.growth_feed_lay_left.setBackgroundResource(R.drawable.archive_record_normal_left);
				}else{
					feedHolder.growth_feed_lay_left.setBackgroundResource(R.drawable.archive_record_normal_left);
				}
			}
			
			feedHolder.growth_feed_teacher.setText(feedModel.getOwner().getUserName());  //填充老师名
			
			
			ArrayList modelList = new ArrayList();
			modelList.addAll(feedModel.getAttachments());
			
			//添加监听，方便其他调用
			feedHolder.growth_feed_whole_lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The network is checked first; offline clicks only show the no-network toast.
					if(Util.isNetOn()){
						switch(feedModel.getStatus()){
						// Status 2 first refreshes the model's status from the local database and
						// then shows the uploading toast. Status 3 shows the failure toast. Any
						// other status opens the detail screen.
						case 2:
							modifyUploadStatus(feedModel);
							ToastUtil.showNoticeToast(mContext, "附件上传中...");
							break;
						case 3:
							ToastUtil.showNoticeToast(mContext, "附件上传失败...");
							break;
						default:
							goIntent(feedModel);
							break;
						}
					}
					else
						NetAlertEnum.NO_NET.showToast();
				}
			});
			
			// This entry's date is stored in the field and also returned, so getPrePosTime gives
			// the same list afterwards.
			this.prePositionTime = timePosition ;
			return this.prePositionTime;
		}
		
		/**
		 * 得到标签字符串
		 * @param model
		 * @return
		 */
		public String getLabelString(FeedModel model) {
			String label = "";
			ArrayList<FeedLabelModel> list = model.getLabels();
			// Names are joined with two spaces and none follow the last one; labels A, B, C give
			// "A  B  C", and an empty list gives "".
			for(int index = 0; index < list.size(); index++) {
				if(index != (list.size() - 1)) {
					label += list.get(index).getLabelName() + "  ";
				}else{
					label += list.get(index).getLabelName();
				}
			}
			return label;
		}
		
		/***
		 * 返回的时间字段 
		 * @param timePosition
		 * @param prePositionTime
		 * @return
		 */
		public String timeShow(ArrayList<Integer> timePosition,ArrayList<Integer> prePositionTime){
			String timestr = "";
			// The years, months and days are compared in turn. The same day gives "今天". A previous
			// day exactly one larger than this entry's gives "昨天", for example a previous day of 8
			// and this day 7. Any other day or month gives "otherDay", and a different year gives
			// "lastyear". A day difference across a month boundary counts as "otherDay".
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
			// An empty field gives false, so the first entry is never treated as the same day.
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
			// Timestamp.toString yields "yyyy-mm-dd hh:mm:ss.f..."; splitting it on '-' gives the
			// year, the month and "dd hh:mm:ss.f". The third piece is split on a space to get the
			// day, and its time part on ':' to get the hour. The result holds four Integers: year,
			// month, day, hour.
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
		 * Returns the list most recently stored by initData, or the empty starting list if
		 * initData has not run yet.
		 */
		public ArrayList<Integer> getPrePosTime(){
			return this.prePositionTime ;
		}
		
		/**
		 * 修改上传状态
		 * @param model
		 */
		private void modifyUploadStatus(FeedModel model){
			// The model is updated only when it is at status 2 and a local record exists; a local
			// status of 2 or 3 is copied onto the model, and any other value leaves the model as
			// it is.
			if(model.getStatus() == 2){
				if(mDBManager.queryTweetInfo(model.getId()) != null){
					switch(mDBManager.queryTweetInfo(model.getId()).getStatus()){
					case 2:
						model.setStatus(2);
						break;
					case 3:
						model.setStatus(3);
						break;
					default:
						break;
					}
				}
			}
		}
		
		/***
		 * 跳转到详细的某一条说说
		 * @param model
		 */
		private void goIntent(FeedModel model){
				Intent intent = new Intent();
				// The detail activity receives the feed id under the key "feedId" and is started
				// from the context this view was built with.
				intent.setClass(_context, FeedDetailView.class);  
				Bundle bundle = new Bundle();
				bundle.putSerializable("feedId", model.getId());
				intent.putExtras(bundle);
				_context.startActivity(intent);
		}
	}
	
}
