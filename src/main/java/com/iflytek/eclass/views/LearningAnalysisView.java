/*
 * Builds a per-class learning-analysis screen with four pages in a MyViewPager, chosen by a
 * horizontal tab list: resource-library usage, homework analysis, listening usage and mistake-book
 * rankings. onCreate takes the first class from the application's class list, inflates and wires
 * all four pages, then loads each one. The usage pages come from a SharedPreferences cache keyed
 * by user id plus class id, or from an HTTP request when the cache is absent or stale; homework
 * and mistake rankings are requested directly. Results are written into ArrayLists that the
 * adapters were built with, and repaints go through mHandler messages. Picking another class in
 * the popup clears these lists and runs the same loads again.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.AnalysisHomeworkAdapter;
import com.iflytek.eclass.adapters.AnalysisUnusedAdapter;
import com.iflytek.eclass.adapters.AnalysisUsedTimeAdapter;
import com.iflytek.eclass.adapters.LearningAnalysisAdapter;
import com.iflytek.eclass.adapters.MistakeRankAdapter;
import com.iflytek.eclass.adapters.MistakeSubAdapter;
import com.iflytek.eclass.adapters.SelectClassPopAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.AnalysisHomeworkModel;
import com.iflytek.eclass.models.AnalysisUseModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.LearningAnalysisHomeworkModel;
import com.iflytek.eclass.models.MistakeDetailModel;
import com.iflytek.eclass.models.MistakeRankModel;
import com.iflytek.eclass.models.MistakeSubjNumModel;
import com.iflytek.eclass.models.StatisticEclassModel;
import com.iflytek.eclass.models.StatisticListeningModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.HorizontalListView;
import com.iflytek.eclass.utilities.ListUtils;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.MyListView;
import com.iflytek.utilities.MyViewPager;
import com.iflytek.utilities.Util;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningAnalysisView extends InsideActivity {
	/**
	 * Serves both as the log tag and as the SharedPreferences file name opened in onCreate, so
	 * renaming it abandons every cached analysis body and day stamp.
	 */
	private static String TAG = "LearningAnalysisView";
	/**
	 * Message codes for mHandler; each code selects exactly one adapter to receive
	 * notifyDataSetChanged, and an unknown code does nothing.
	 */
	public static final int  REFRESH_ECLUNUSED_ADAPTER = 1;
	public static final int REFRESH_LISUNUSED_ADAPTER = 2;
	public static final int REFRESH_ECLTIME_ADAPTER = 3;
	public static final int REFRESH_LISTIME_ADAPTER = 4;
	public static final int REFRESH_HOMEWORK_ADAPTER = 5;
	public static final int REFRESH_MISUPLOAD_ADAPTER = 6;//智能错题本上传排行显示
	public static final int REFRESH_MISSHARE_ADAPTER = 7;//智能错题本分享排行显示
	public static final int REFRESH_MISSUB_ADAPTER = 8; //智能错题本学科错题量显示
	public static final int REFRESH_APP_ADAPTER = 9;
	/**
	 * The adapters built in initView receive these three list objects, and the code only clears
	 * and refills them, never reassigns them after initView.
	 */
	private ArrayList<MistakeRankModel> mistakeRankUploadModels; // 上传错题量排行前10
	private ArrayList<MistakeRankModel> mistakeRankShareModels; // 智能错题本分享前10
	private ArrayList<MistakeSubjNumModel> subjNumModels; // 各学科错题量
	/**
	 * The class whose data is shown; on a popup selection its position is looked up so its
	 * selected flag can be cleared before the new class is flagged.
	 */
	private ClazzModel currClazz;
	/**
	 * Tab labels in page order: index 0 resource library, 1 homework, 2 listening, 3 mistake book.
	 * The tab click handler passes the clicked position straight to viewPager.setCurrentItem, so
	 * this order must match the order views are added to viewList.
	 */
	private ArrayList<String> analysisAppData = new ArrayList<String>();//app数据
	private EClassApplication app;
	private MyViewPager viewPager;
	private ArrayList<View> viewList;
    private LearningAnalysisAdapter appAdapter;//应用适配器
    private TextView class_name;
	private TextView classOutside;
    private ImageView class_img;
    private LinearLayout class_button;
    private HorizontalListView appListView;
    
    /**
     * Keys are userId + currClassId + a suffix: _eclass, _listening and _homework hold raw
     * response bodies, and the _day_time or _lastest_time keys hold the yyyy-MM-dd day from
     * timeShow on which each body was saved.
     */
    private SharedPreferences sp; //用于存取缓存数据
    AnalysisHomeworkAdapter homeworkAdapter; //学习分析列表适配器
    AnalysisUsedTimeAdapter eclassUsedTimeAdapter; //累积学习时长适配器
    AnalysisUsedTimeAdapter listeningUsedTimeAdapter; //累积学习时长适配器
    ListView analysis_homework_list; //学习分析列表
    ListView eclassListView; //累积学习时长列表
    ListView listeningListView; //累积学习时长列表
    ImageView eclass_load_more_img;//加载更多按钮图片
    ImageView listening_load_more_img;//加载更多按钮图片
    TextView eclass_load_more_txt;//加载更多文字
    ImageView eclass_last_week_line;//最近一周下方的下划线图片
    ImageView eclass_last_thirty_line;//最近三十天下方的下划线图片
    ImageView eclass_yesterday_line;//昨天的下方的下划线图片
    TextView listening_last_week_txt;//最近一周文字
    TextView listening_yesterday_txt;
    TextView listening_last_thirty_txt;//最近三十天文字
    ImageView listening_last_week_line;//最近一周下方的下划线图片
    ImageView listening_last_thirty_line;//最近三十天下方的下划线图片
    ImageView listening_yesterday_line;//昨天的下方的下划线图片
    TextView listening_load_more_txt;//加载更多文字
    LinearLayout listening_load_more;//加载更多布局
    LinearLayout eclass_load_more;//加载更多布局
    LinearLayout listening_unused_more;//加载更多布局
    LinearLayout eclass_unused_more;//加载更多布局
    ImageView listening_unused_more_img;//加载更多按钮图片
    ImageView eclass_unused_more_img;//加载更多按钮图片
    TextView  listening_unused_more_txt;//加载更多文字
    TextView  eclass_unused_more_txt;//加载更多文字
	private MyGridView eclassGridView;
	private MyGridView listenGridView;//用于未使用的学科展示
	private AnalysisUnusedAdapter eclassUnusedAdapter;
	private AnalysisUnusedAdapter listenUnusedAdapter;
	private SelectClassPopAdapter classpopAdapter;
    private ListView classpopListView;//班级列表
    /**
     * Index into app.getClassList() of the class on screen; a popup click on this same index only
     * dismisses the popup and skips the reload.
     */
    private int classCurrPos=0;
    /**
     * The list the resource-library duration ranking actually displays; tab switches refill it
     * from eclassDay, eclassWeek or eclassMonth, and the order button re-sorts it in place.
     */
    ArrayList<AnalysisUseModel> eclassUsedTimeModels = new ArrayList<AnalysisUseModel>();//累积时长排列
    /**
     * The listening counterpart of eclassUsedTimeModels, refilled from listeningDay, listeningWeek
     * or listeningMonth.
     */
    ArrayList<AnalysisUseModel> usedTimeModels = new ArrayList<AnalysisUseModel>();//累积时长排列
    ArrayList<AnalysisHomeworkModel> analysisHomeworks = new ArrayList<AnalysisHomeworkModel>(); //学习分析作业返回结果数据
	private PopupWindow classSelectionWindow;
    /**
     * Tracks whether the class popup is treated as open; it also chooses which arrow icon
     * class_img shows.
     */
    private boolean classesIsShowing=false;
    private String currClassId;
    private MyListView mistakeShareRangeList;
    private MyListView mistakeUploadRangeList;
    private MistakeRankAdapter mistakeShareAdapter;
    private MistakeSubAdapter mistakeSubAdapter;
    private MistakeRankAdapter mistakeUploadAdapter;
    private MyGridView subjGridView;
    private LinearLayout mistakeTotalLayout; //错题量总数布局
    private TextView shareRank; //分享排行
    private TextView uploadRank; //上传排行
    private TextView nonData;
    private TextView mistakeTotal; //总数
    private LinearLayout eclassUnusedYesterday; //资源库未使用数据
    private LinearLayout listenUnusedYesterday; //听力王未使用数据
    private LinearLayout homeworkNoData; //作业分析数据为空的时候
    private LinearLayout eclassNoData; //资源库分析数据为空的时候
    private LinearLayout eclassLoadFailure; //资源库分析数据加载失败的时候
    private LinearLayout listeningLoadFailure;//听力王分析数据加载失败的时候
    private LinearLayout listeningNoData;//听力王分析数据为空的时候
    private LinearLayout homeWorkLoadFailure; //作业分析数据加载失败的时候
	/**
	 * False while the list is in descending duration order with the down arrow; the order button
	 * sets it true after an ascending sort. Every tab switch resets it to false because the period
	 * copies are stored in descending order.
	 */
	private boolean eclasOrderByDown = false;//累积时长升序降序
	private boolean listeningOrderByDown = false;
    /**
     * True while the duration list is expanded past its collapsed height by the load-more button.
     */
    private boolean eclassisShowing = false;
    private boolean listeningisShowing = false;
    /**
     * True while the unused grid shows the whole of tempeclassUnusedData rather than only its
     * first 10 entries.
     */
    private boolean eclassUnusedShowing = false;
    private boolean listenUnusedShowing = false;
    private String userId="";
    private ScrollView listeningScroll;//听力王布局滚动
    private ScrollView eclassScroll;//资源库布局滚动
    private View eclassHeaderView; //资源库分析的headerView
    private View listeningHeaderView;//听力王分析的headerView
    private View homeworkHeaderView;//作业分析的headerView
    StatisticEclassModel eclassModel;
    StatisticListeningModel listenModel;
    /**
     * Per-period copies filled by eclassFromJson, each sorted by sortUsedTimeByDown, so a tab
     * switch needs no new request.
     */
    private ArrayList<AnalysisUseModel> eclassDay = new ArrayList<AnalysisUseModel>();//小时分析最近一天资源库排行
    private ArrayList<AnalysisUseModel> eclassWeek = new ArrayList<AnalysisUseModel>();//小时分析最近一周资源库排行
    private ArrayList<AnalysisUseModel> eclassMonth = new ArrayList<AnalysisUseModel>();//小时分析最近三十天资源库排行
    private ArrayList<AnalysisUseModel> listeningDay = new ArrayList<AnalysisUseModel>();//小时分析最近一天听力王排行
    private ArrayList<AnalysisUseModel> listeningWeek = new ArrayList<AnalysisUseModel>();//小时分析最近一周听力王排行
    private ArrayList<AnalysisUseModel> listeningMonth = new ArrayList<AnalysisUseModel>();//小时分析最近三十天听力王排行
    /**
     * Display list for the unused grid: either all of tempeclassUnusedData or only its first 10
     * entries, depending on eclassUnusedShowing.
     */
    private ArrayList<AnalysisUseModel> eclassUnusedData = new ArrayList<AnalysisUseModel>();//资源库未使用列表
    private ArrayList<AnalysisUseModel> listenUnusedData = new ArrayList<AnalysisUseModel>();//听力王未使用列表
    /**
     * Full unused list from the last parse; the load-more button copies from here into
     * eclassUnusedData in either direction.
     */
    private ArrayList<AnalysisUseModel> tempeclassUnusedData = new ArrayList<AnalysisUseModel>();//资源库未使用列表
    private ArrayList<AnalysisUseModel> tempListenUnusedData = new ArrayList<AnalysisUseModel>();//听力王未使用列表
    private TextView eclass_total_user;//总用户
    private TextView ecalss_use_time;//使用时长
    private TextView listening_total_user;//听力总用户
    private TextView listening_use_time;//听力使用时长
    private ImageView eclass_order_img;//累计时长的箭头图片
    private ImageView listening_order_img;
    TextView eclass_yesterday_no_data;//资源库累积时长昨天无数据
    TextView listening_yesterday_no_data;//听力王累积时长昨天无数据
    TextView eclass_yesterday_txt;
    TextView eclass_last_week_txt;
    TextView eclass_last_thirty_txt;
	/**
	 * Set true by the yesterday tab and false by the week and thirty-day tabs of the
	 * resource-library page.
	 */
	private boolean isEclassYes = true;
	private boolean isListenYes = true;
	private int beatPercent = 0;

	/**
	 * Bound to the main looper, so every notifyDataSetChanged runs on the UI thread. Because
	 * messages are queued, the repaint happens after the caller has finished mutating the list.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
            case REFRESH_APP_ADAPTER:
                appAdapter.notifyDataSetChanged();
                break;
            case REFRESH_ECLUNUSED_ADAPTER:
            	eclassUnusedAdapter.notifyDataSetChanged();
                break;
            case REFRESH_LISUNUSED_ADAPTER:
            	listenUnusedAdapter .notifyDataSetChanged();
                break;
            case REFRESH_ECLTIME_ADAPTER:
        		eclassUsedTimeAdapter.notifyDataSetChanged();
                break;
            case REFRESH_LISTIME_ADAPTER:
            	listeningUsedTimeAdapter.notifyDataSetChanged();
                break;
            case REFRESH_HOMEWORK_ADAPTER:
                homeworkAdapter.notifyDataSetChanged();
                break;
            case REFRESH_MISUPLOAD_ADAPTER:
                mistakeUploadAdapter.notifyDataSetChanged();
                break;
            case REFRESH_MISSHARE_ADAPTER:
                mistakeShareAdapter.notifyDataSetChanged();
            	break;
            case REFRESH_MISSUB_ADAPTER:
                mistakeSubAdapter.notifyDataSetChanged();
                break;
            }
        }
    };
    /**
     * Order matters here: the user id, sp and currClassId must exist before any cache key is
     * built, and all four pages must be inflated and initialised before the loads at the end,
     * because the parse methods write straight into their views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.learning_analysis_view);
    	app = (EClassApplication) getApplicationContext();
    	userId = app.getCurrentUser().getUserId();
    	FlowerCollector.setUserID(this, userId);
    	sp = getSharedPreferences(TAG, MODE_PRIVATE);
    	// Requires a non-empty class list; the first class is shown until the user picks another.
    	currClassId = app.getClassList().get(0).getClassId();
    	currClazz = (ClazzModel) app.getClassList().get(0);
    	class_name = (TextView)findViewById(R.id.class_name);
      class_img = (ImageView)findViewById(R.id.class_img_tab);
      class_button = (LinearLayout)findViewById(R.id.class_button);
    	viewPager = (MyViewPager) findViewById(R.id.viewPager);
		classesIsShowing = false;
		// The dropdown arrow and a clickable class button appear only when there is more than one
		// class; with a single class there is nothing to switch to.
		if(app.getClassList().size()>1){
			setClassSelectState(0);
			class_img.setVisibility(View.VISIBLE);
			class_button.setClickable(true);
		}else{
			class_img.setVisibility(View.GONE);
			class_button.setClickable(false);
		}
		// Popup content is inflated without a parent; class_select_outside is the area around the
		// list that buttonClick uses to close the popup.
		View classView = getLayoutInflater().inflate(R.layout.class_select_list, null);
		classpopListView = (ListView)classView.findViewById(R.id.class_list);
		classOutside = (TextView)classView.findViewById(R.id.class_select_outside);
	    classpopAdapter =new SelectClassPopAdapter(this);
	    classpopListView.setAdapter(classpopAdapter);
		// Full-screen focusable popup, so it takes touches until it is dismissed.
		classSelectionWindow = new PopupWindow(classView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		classSelectionWindow.setTouchable(true);
		classSelectionWindow.setTouchInterceptor(new View.OnTouchListener() {

			// A touch left of the threshold and above the popup's top edge (negative y) finishes
			// the activity. The threshold is one sixth of the first value returned by
			// Util.getRealScreenSize(); if that value were 1080 the threshold would be 180, so a
			// touch at x 100, y -20 closes the screen.
			public boolean onTouch(View v, MotionEvent event) {
				
				// 点击返回按钮所在区域时直接关闭界面
				int y = (Util.getRealScreenSize()[0])/6;
				if(event.getX()<y && event.getY()<0)
				{
					LearningAnalysisView.this.finish();
					return true;
				}
				// Any other touch resets the open flag and arrow icon, and returning false lets
				// the popup handle the event normally.
				classesIsShowing=false;
                class_img.setBackgroundResource(R.drawable.group_ico_more_white);
				return false;
				
			}
		});
		classSelectionWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_background1));
	    // Re-selecting the current class only dismisses the popup. Any other choice updates
	    // currClassId and currClazz first, because changeClass and the loaders it calls read
	    // currClassId for cache keys and request parameters.
	    classpopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
                    class_img.setBackgroundResource(R.drawable.group_ico_more_white);
                    classesIsShowing=false;
					if(position == classCurrPos)
						classSelectionWindow.dismiss();
					else
					{
						// Position of the previously shown class in the class list, found by
						// lastIndexOf, so its selected flag can be cleared.
						int p = app.getClassList().lastIndexOf(currClazz);
	                    currClassId = app.getClassList().get(position).getClassId();
	                    currClazz = (ClazzModel) app.getClassList().get(position);
						app.getClassList().get(p).setSelected(false);
						app.getClassList().get(position).setSelected(true);
						changeClass(position);
					}
				}
			
		});
      // classCurrPos is still 0 here, so the first class's name is shown.
      class_name.setText(app.getClassList().get(classCurrPos).getClassName());
	  // Each label's index equals its page index in viewList below.
	  analysisAppData.add(" 教学通 ");
	  analysisAppData.add(getResources().getString(R.string.homework_arrange_title));
	  analysisAppData.add("英语早晚听");
	  analysisAppData.add("智能错题本");
	  appListView = (HorizontalListView)findViewById(R.id.app_list);
	  appAdapter = new LearningAnalysisAdapter(LearningAnalysisView.this, analysisAppData);
	  appListView.setAdapter(appAdapter);
	  // Ignores taps on the tab already selected. Otherwise it marks the tab, repaints the tab
	  // strip, switches the page with a left-in animation and scrolls both usage pages back to the
	  // top.
	  appListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		  @Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		   if(appAdapter.getSelectedPosition()!=position){
			   appAdapter.setSelectedPosition(position);
			   mHandler.sendEmptyMessage(REFRESH_APP_ADAPTER);
				viewPager.setCurrentItem(position);
				Animation animation = AnimationUtils.loadAnimation(LearningAnalysisView.this,
						R.anim.view_left_in);
				viewPager.setAnimation(animation);
				eclassScroll.smoothScrollTo(0, 0);
				listeningScroll.smoothScrollTo(0, 0);
		   }
		}
	  });

	  // Pages are added to viewList only after all four are initialised, in the same order as the
	  // tab labels.
	  viewList = new ArrayList<View>();
	  LayoutInflater mInflater = LayoutInflater.from(this);
	  View view1 =mInflater.inflate(R.layout.learning_analysis_eclass_page, null);
	  initEclassUI(view1);
	  View view2 =mInflater.inflate(R.layout.learning_analysis_homework_page, null);
		homeworkNoData = (LinearLayout)view2.findViewById(R.id.analysis_homework_no_data);
		homeWorkLoadFailure = (LinearLayout)view2.findViewById(R.id.homework_load_failure);
	  homeworkHeaderView = view2.findViewById(R.id.homework_header_view);
	  analysis_homework_list = (ListView) view2.findViewById(R.id.analysis_homework_list);
	  homeworkAdapter = new AnalysisHomeworkAdapter(this,analysisHomeworks);
      analysis_homework_list.setAdapter(homeworkAdapter);
      // Homework types 0 and 1 open HomeworkAnalysisDetailView2, with the assignment id passed as
      // is. Every other type opens HomeworkReportActivity, which takes different extra keys and
      // the id converted to a String, plus EXTRA_CLASS_FROM set to true.
      analysis_homework_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			if(analysisHomeworks.get(position).getType()==1||analysisHomeworks.get(position).getType()==0){
				intent.setClass(LearningAnalysisView.this, HomeworkAnalysisDetailView2.class);
				intent.putExtra("EXTRA_CLASS_ID",currClassId);
			     intent.putExtra("EXTRA_HOMEWORK_ID",analysisHomeworks.get(position).getHomework_assign_id());
				intent.putExtra("EXTRA_HOMEWORK_TITLE",analysisHomeworks.get(position).getTitle());
				intent.putExtra("EXTRA_DEAD_TIME",analysisHomeworks.get(position).getDeadLine());
			}else{
				intent.setClass(LearningAnalysisView.this, HomeworkReportActivity.class);
				intent.putExtra("class_id", currClassId);
			     intent.putExtra("homework_id",String.valueOf(analysisHomeworks.get(position).getHomework_assign_id()));
			     intent.putExtra("EXTRA_CLASS_FROM", true);
			     intent.putExtra("homework_title", analysisHomeworks.get(position).getTitle());
			     intent.putExtra("EXTRA_DEAD_TIME", analysisHomeworks.get(position).getDeadLine());
			}
			startActivity(intent);
		}
      });
	  View view3 =mInflater.inflate(R.layout.learning_analysis_listening_page, null);
	  initListeningUI(view3);
	  View view4 =mInflater.inflate(R.layout.mistake_range_view, null);
	  initView(view4);
	  viewList.add(view1);
	  viewList.add(view2);
	  viewList.add(view3);
	  viewList.add(view4);
	  // The pager adapter serves the fixed viewList, so page count and order are decided entirely
	  // by the four add calls above.
	  MyPagerAdapter mPagerAdapter = new MyPagerAdapter();
	  viewPager.setAdapter(mPagerAdapter);
	  viewPager.setScanScroll(false);
	  // The initial load runs one path per page: cache or request for the resource library, a
	  // request for homework with its loading header shown, cache or request for listening, and a
	  // request for mistake rankings.
	  getEclassCacheData();
	  homeworkHeaderView.setVisibility(View.VISIBLE);
	  getHomeWorkAnalysisData(userId,currClassId);
	  getListenCacheData();
	  getDetailInfo();
  }
  /**
   * Serves a fixed set of pre-built page views; each position always maps to the same View object,
   * which is also the key returned from instantiateItem.
   */
  class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view from the container; it stays in viewList, so re-attaching it
			// keeps its widgets and data.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}
	}
    /**
     * Builds the mistake-book page: two ranking lists toggled by the upload and share tabs, plus a
     * subject grid. The list objects are created before the adapters so that getDetailInfo can
     * fill them later. The listeners read shareRank and nonData, which are assigned further down;
     * that is safe because the listeners run only on a later click.
     */
    private void initView(View view) {
        mistakeRankUploadModels = new ArrayList<MistakeRankModel>();
        mistakeRankShareModels = new ArrayList<MistakeRankModel>();
        subjNumModels = new ArrayList<MistakeSubjNumModel>();
		mistakeShareRangeList = (MyListView) view.findViewById(R.id.mistake_share_list);
	    mistakeUploadRangeList = (MyListView) view.findViewById(R.id.mistake_upload_list);
	    mistakeTotalLayout = (LinearLayout) view.findViewById(R.id.mistake_num_layout);
	    uploadRank = (TextView) view.findViewById(R.id.mistake_upload);
	    mistakeTotal = (TextView)view.findViewById(R.id.mistake_total_num);
	    subjGridView = (MyGridView) view.findViewById(R.id.subj_gridview);
	    // Shows the upload ranking and disables its own tab to mark it as current; the notice text
	    // swaps to the upload wording when that list is empty.
	    uploadRank.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mistakeShareRangeList.setVisibility(View.GONE);
	        mistakeUploadRangeList.setVisibility(View.VISIBLE);
	        shareRank.setEnabled(true);
	        uploadRank.setEnabled(false);
	        if (mistakeRankUploadModels.size()<1) {
	        	nonData.setText(getResources().getText(R.string.non_upload_info));
	        	nonData.setVisibility(View.VISIBLE);
			}else{
				nonData.setVisibility(View.GONE);
			}
		}
		});
	    shareRank = (TextView) view.findViewById(R.id.mistake_share);
	    // Mirror of the upload tab: shows the share ranking and shows the share notice when that
	    // ranking is empty.
	    shareRank.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mistakeShareRangeList.setVisibility(View.VISIBLE);
			mistakeUploadRangeList.setVisibility(View.GONE);
			shareRank.setEnabled(false);
			uploadRank.setEnabled(true);
			if (mistakeRankShareModels.size()<1) {
				nonData.setText(getResources().getText(R.string.non_share_info));
				nonData.setVisibility(View.VISIBLE);
			}else{
				nonData.setVisibility(View.GONE);
			}
		}
		});
	    nonData = (TextView) view.findViewById(R.id.non_data);
	    // The last constructor argument is 0 for the upload adapter and 1 for the share adapter;
	    // both share the MistakeRankAdapter class.
	    mistakeUploadAdapter = new MistakeRankAdapter(this,mistakeRankUploadModels,0);
	    mistakeUploadRangeList.setAdapter(mistakeUploadAdapter);
	    mistakeShareAdapter = new MistakeRankAdapter(this,mistakeRankShareModels,1);
	    mistakeShareRangeList.setAdapter(mistakeShareAdapter);
	    mistakeSubAdapter = new MistakeSubAdapter(this, subjNumModels);
	    subjGridView.setAdapter(mistakeSubAdapter);
	}
    
    /**
     * Click handler for the buttons on these pages. Every action needs the network except back:
     * without the network, back still finishes the screen and every other id shows the no-network
     * toast.
     */
    public void buttonClick(View v) {
  		if(Util.isNetOn())
  		{
  			switch(v.getId()) {
  			case R.id.back:
  				finish();
  				break;
  			case R.id.class_button:
	  				// Both branches continue to showAsDropDown below, so the popup is shown after
	  				// either branch; only the flag and the arrow icon alternate.
	  				if(!classesIsShowing) 
	               	{
	               		class_img.setBackgroundResource(R.drawable.group_ico_packup_white);
	               		classesIsShowing=true;
	               	
	               	}
	               else
	               {
	            	   class_img.setBackgroundResource(R.drawable.group_ico_more_white);
	            	   classSelectionWindow.dismiss();
	            	   classesIsShowing=false;
	               }
	               // Makes the area around the list visible; tapping it reaches the
	               // class_select_outside case, which hides it and dismisses the popup.
	               classOutside.setVisibility(View.VISIBLE);
	               View view = findViewById(R.id.back);
	               classSelectionWindow.showAsDropDown(view, 0, 0);
	               break;
	               
			// Closes the popup from the area around the list and resets the arrow and the open
			// flag.
			case R.id.class_select_outside:
				classOutside.setVisibility(View.GONE);
				class_img.setBackgroundResource(R.drawable.group_ico_more_white);
				classesIsShowing = false;
				classSelectionWindow.dismiss();
				break;
				//  以下是资源库的按钮点击事件
				//累计时长升序降序切换
			case R.id.eclass_use_time_order://资源库累计时长排序按钮
				// Toggles the sort direction of the displayed ranking. For durations [5, 30, 10]
				// shown descending as [30, 10, 5], one press gives [5, 10, 30] with the up arrow,
				// and the next press restores descending order.
				if (eclasOrderByDown) {
					eclasOrderByDown = false;
					eclass_order_img.setBackgroundResource(R.drawable.anlysis_order_arrow_down);
					// The sort returns a new list, so its contents are copied back into
					// eclassUsedTimeModels, the list object the adapter holds.
					ArrayList<AnalysisUseModel> eclassUsedTimeModels_new = sortUsedTimeByDown(eclassUsedTimeModels);
					eclassUsedTimeModels.clear();
					eclassUsedTimeModels.addAll(eclassUsedTimeModels_new);
					mHandler.sendEmptyMessage(REFRESH_ECLTIME_ADAPTER);

				}else {
					eclasOrderByDown = true;
					eclass_order_img.setBackgroundResource(R.drawable.anlysis_order_arrow_up);
					ArrayList<AnalysisUseModel> eclassUsedTimeModels_new = sortUsedTimeByUp(eclassUsedTimeModels);
					eclassUsedTimeModels.clear();
					eclassUsedTimeModels.addAll(eclassUsedTimeModels_new);
					mHandler.sendEmptyMessage(REFRESH_ECLTIME_ADAPTER);
				}
				break;
				// A disabled tab text marks the current period, so a tap on the current tab
				// changes nothing. Otherwise the highlight moves, the order resets to descending
				// because eclassDay is stored that way, and setEclassUsedTimeList recalculates
				// list height, load-more and the no-data text for the new size.
				case R.id.eclass_yesterday_analysis://最近一天的累积时长排名
					if(eclass_yesterday_txt.isEnabled()){
						eclass_yesterday_txt.setEnabled(false);
						eclass_yesterday_line.setVisibility(View.VISIBLE);
						eclass_last_week_txt.setEnabled(true);
						eclass_last_week_line.setVisibility(View.GONE);
						eclass_last_thirty_txt.setEnabled(true);
						eclass_last_thirty_line.setVisibility(View.GONE);
						eclasOrderByDown = false;
						eclass_order_img.setBackgroundResource(R.drawable.anlysis_order_arrow_down);
						eclassUsedTimeModels.clear();
						eclassUsedTimeModels.addAll(eclassDay);
						setEclassUsedTimeList();
						mHandler.sendEmptyMessage(REFRESH_ECLTIME_ADAPTER);
					}
					isEclassYes = true;
					break;
				// Same switch as the yesterday tab, but it loads the week copy.
				case R.id.eclass_last_week_analysis://最近一周累积时长排名
					if(eclass_last_week_txt.isEnabled()){
						eclass_yesterday_txt.setEnabled(true);
						eclass_yesterday_line.setVisibility(View.GONE);
						eclass_last_week_txt.setEnabled(false);
						eclass_last_week_line.setVisibility(View.VISIBLE);
						eclass_last_thirty_txt.setEnabled(true);
						eclass_last_thirty_line.setVisibility(View.GONE);
						eclasOrderByDown = false;
						eclass_order_img.setBackgroundResource(R.drawable.anlysis_order_arrow_down);
						eclassUsedTimeModels.clear();
						eclassUsedTimeModels.addAll(eclassWeek);
						setEclassUsedTimeList();
						mHandler.sendEmptyMessage(REFRESH_ECLTIME_ADAPTER);
					}
					isEclassYes = false;
					break;
				// Same switch again, loading the thirty-day copy.
				case R.id.eclass_last_thirty_day: //最近三十天累积时长排名
					if(eclass_last_thirty_txt.isEnabled()){
						eclass_yesterday_txt.setEnabled(true);
						eclass_yesterday_line.setVisibility(View.GONE);
						eclass_last_week_txt.setEnabled(true);
						eclass_last_week_line.setVisibility(View.GONE);
						eclass_last_thirty_txt.setEnabled(false);
						eclass_last_thirty_line.setVisibility(View.VISIBLE);
						eclasOrderByDown = false;
						eclass_order_img.setBackgroundResource(R.drawable.anlysis_order_arrow_down);
						eclassUsedTimeModels.clear();
						eclassUsedTimeModels.addAll(eclassMonth);
						setEclassUsedTimeList();
						mHandler.sendEmptyMessage(REFRESH_ECLTIME_ADAPTER);
					}
					isEclassYes = false;
					break;
				// Expands or collapses the duration list height. The helper gets false when
				// expanding and true when collapsing, the same flags setEclassUsedTimeList uses
				// for lists of at most 10 and of more than 10 rows.
				case R.id.eclass_load_more://资源库累积时长的加载更多按钮
					if (!eclassisShowing) {
						ListUtils.setListViewHeightBasedOnChildren(eclassListView,false,10);
						eclass_load_more_img.setImageResource(R.drawable.archive_up_more);
						eclass_load_more_txt.setText(R.string.archive_up_more);
						eclassisShowing = true;
					}else {
						ListUtils.setListViewHeightBasedOnChildren(eclassListView,true,10);
						eclass_load_more_img.setImageResource(R.drawable.archive_down_more);
						eclass_load_more_txt.setText(R.string.archive_down_more);
						eclassisShowing = false;
					}
					break;
				// Expanding copies the whole full list into the display list; collapsing copies
				// back only the first 10. setEclassUnusedList makes this button visible only when
				// the full list has more than 10 entries.
				case R.id.eclass_unused_more: //资源库未使用的加载更多按钮
					if (!eclassUnusedShowing) {
						eclassUnusedData.clear();
						eclassUnusedData.addAll(tempeclassUnusedData);
						mHandler.sendEmptyMessage(REFRESH_ECLUNUSED_ADAPTER);
						eclass_unused_more_img.setImageResource(R.drawable.archive_up_more);
						eclass_unused_more_txt.setText(R.string.archive_up_more);
						eclassUnusedShowing = true;
					}else {
						eclassUnusedData.clear();
						for (int i = 0; i < 10; i++) {
							eclassUnusedData.add(tempeclassUnusedData.get(i));
						}
						mHandler.sendEmptyMessage(REFRESH_ECLUNUSED_ADAPTER);
						eclass_unused_more_img.setImageResource(R.drawable.archive_down_more);
						eclass_unused_more_txt.setText(R.string.archive_down_more);
						eclassUnusedShowing = false;
					}
					break;

			//下面为听力王（英语早晚听）时长+未使用列表
			case R.id.listening_use_time_order:
				if (listeningOrderByDown) {
					listeningOrderByDown = false;
					listening_order_img.setBackgroundResource(R.drawable.anlysis_order_arrow_down);
					ArrayList<AnalysisUseModel> listeningUsedTimeModels_new = sortUsedTimeByDown(usedTimeModels);
					usedTimeModels.clear();
					usedTimeModels.addAll(listeningUsedTimeModels_new);
					mHandler.sendEmptyMessage(REFRESH_LISTIME_ADAPTER);
				}else {
					listeningOrderByDown = true;
					listening_order_img.setBackgroundResource(R.drawable.anlysis_order_arrow_up);
					ArrayList<AnalysisUseModel> listeningUsedTimeModels_new = sortUsedTimeByUp(usedTimeModels);
					usedTimeModels.clear();
					usedTimeModels.addAll(listeningUsedTimeModels_new);
					mHandler.sendEmptyMessage(REFRESH_LISTIME_ADAPTER);

				}
				break;
				// Current-tab check and descending reset work as in the resource-library yesterday
				// tab, here using listeningDay.
				case R.id.listening_yesterday_analysis://最近一天的累积时长排名
					if(listening_yesterday_txt.isEnabled()){
						listening_yesterday_txt.setEnabled(false);
						listening_yesterday_line.setVisibility(View.VISIBLE);
						listening_last_week_txt.setEnabled(true);
						listening_last_week_line.setVisibility(View.GONE);
						listening_last_thirty_txt.setEnabled(true);
						listening_last_thirty_line.setVisibility(View.GONE);
						listeningOrderByDown = false;
						listening_order_img.setBackgroundResource(R.drawable.anlysis_order_arrow_down);
						usedTimeModels.clear();
						usedTimeModels.addAll(listeningDay);
						setListenUsedTimeList();
						mHandler.sendEmptyMessage(REFRESH_LISTIME_ADAPTER);
					}
					isListenYes = true;
					break;
				case R.id.listening_last_week_analysis://最近一周累积时长排名
					if(listening_last_week_txt.isEnabled()){
						listening_yesterday_txt.setEnabled(true);
						listening_yesterday_line.setVisibility(View.GONE);
						listening_last_week_txt.setEnabled(false);
						listening_last_week_line.setVisibility(View.VISIBLE);
						listening_last_thirty_txt.setEnabled(true);
						listening_last_thirty_line.setVisibility(View.GONE);
						listeningOrderByDown = false;
						listening_order_img.setBackgroundResource(R.drawable.anlysis_order_arrow_down);
						usedTimeModels.clear();
						usedTimeModels.addAll(listeningWeek);
						setListenUsedTimeList();
						mHandler.sendEmptyMessage(REFRESH_LISTIME_ADAPTER);
					}
					isListenYes = false;
					break;
				case R.id.listening_last_thirty_day:
					if(listening_last_thirty_txt.isEnabled()){
						listening_yesterday_txt.setEnabled(true);
						listening_yesterday_line.setVisibility(View.GONE);
						listening_last_week_txt.setEnabled(true);
						listening_last_week_line.setVisibility(View.GONE);
						listening_last_thirty_txt.setEnabled(false);
						listening_last_thirty_line.setVisibility(View.VISIBLE);
						listeningOrderByDown = false;
						listening_order_img.setBackgroundResource(R.drawable.anlysis_order_arrow_down);
						usedTimeModels.clear();
						usedTimeModels.addAll(listeningMonth);
						setListenUsedTimeList();
						mHandler.sendEmptyMessage(REFRESH_LISTIME_ADAPTER);
					}
					isListenYes = false;
					break;
				// Same height toggle as the resource-library load-more, applied to
				// listeningListView.
				case R.id.listening_load_more://听力王累积时长的加载更多按钮
					if (!listeningisShowing) {
						ListUtils.setListViewHeightBasedOnChildren(listeningListView,false,10);
						listening_load_more_img.setImageResource(R.drawable.archive_up_more);
						listening_load_more_txt.setText(R.string.archive_up_more);
						listeningisShowing = true;
					}else {
						ListUtils.setListViewHeightBasedOnChildren(listeningListView,true,10);
						listening_load_more_img.setImageResource(R.drawable.archive_down_more);
						listening_load_more_txt.setText(R.string.archive_down_more);
						listeningisShowing = false;
					}
					break;
				// Same 10-entry collapse and full expansion as the resource-library grid, backed
				// by tempListenUnusedData.
				case R.id.listening_unused_more: //听力王未使用的加载更多按钮
					if (!listenUnusedShowing) {
						listenUnusedData.clear();
						listenUnusedData.addAll(tempListenUnusedData);
						mHandler.sendEmptyMessage(REFRESH_LISUNUSED_ADAPTER);
						listening_unused_more_img.setImageResource(R.drawable.archive_up_more);
						listening_unused_more_txt.setText(R.string.archive_up_more);
						listenUnusedShowing = true;
					}else {
						listenUnusedData.clear();
						for (int i = 0; i < 10; i++) {
							listenUnusedData.add(tempListenUnusedData.get(i));
						}
						mHandler.sendEmptyMessage(REFRESH_LISUNUSED_ADAPTER);
						listening_unused_more_img.setImageResource(R.drawable.archive_down_more);
						listening_unused_more_txt.setText(R.string.archive_down_more);
						listenUnusedShowing = false;
					}
					break;
  		}
  	}else{
  		if(v.getId()==R.id.back)
  		{
  			finish();
  		}else{
  			NetAlertEnum.NO_NET.showToast();
  		}
	  }

  	}
    /**
     * With the network on, it records the new position, shows each page's loading header, hides
     * content, failure and no-data views, and moves both period tabs back to yesterday. It then
     * empties every ranking and homework list and reloads all four pages the same way onCreate
     * does. Without the network it only shows a toast.
     */
    public void changeClass(int position)
    {
    	if(Util.isNetOn()){
    	classCurrPos = position;
		classSelectionWindow.dismiss();
	    class_name.setText(app.getClassList().get(position).getClassName());
	    //设定分析界面的数据
		eclassHeaderView.setVisibility(View.VISIBLE);
		homeworkHeaderView.setVisibility(View.VISIBLE);
		listeningHeaderView.setVisibility(View.VISIBLE);
    	listeningScroll.setVisibility(View.GONE);
    	eclassScroll.setVisibility(View.GONE);
    	analysis_homework_list.setVisibility(View.GONE);
    	eclassLoadFailure.setVisibility(View.GONE);
    	listeningLoadFailure.setVisibility(View.GONE);
    	homeWorkLoadFailure.setVisibility(View.GONE);
    	eclassNoData.setVisibility(View.GONE);
    	listeningNoData.setVisibility(View.GONE);
    	homeworkNoData.setVisibility(View.GONE);
    	eclassUnusedYesterday.setVisibility(View.VISIBLE);
    	//资源库最近一天按钮标亮
    	eclass_yesterday_txt.setEnabled(false);
		eclass_yesterday_line.setVisibility(View.VISIBLE);
		eclass_last_week_txt.setEnabled(true);
		eclass_last_week_line.setVisibility(View.GONE);
		eclass_last_thirty_txt.setEnabled(true);
		eclass_last_thirty_line.setVisibility(View.GONE);
    	listenUnusedYesterday.setVisibility(View.VISIBLE);

    	//听力王最近一天按钮标亮
    	listening_yesterday_txt.setEnabled(false);
		listening_yesterday_line.setVisibility(View.VISIBLE);
		listening_last_week_txt.setEnabled(true);
		listening_last_week_line.setVisibility(View.GONE);
		listening_last_thirty_txt.setEnabled(true);
		listening_last_thirty_line.setVisibility(View.GONE);
    	// The period copies are emptied so that a tab tap before the new data arrives shows
    	// nothing instead of the previous class's rankings.
    	eclassUsedTimeModels.clear();
    	usedTimeModels.clear();
    	eclassWeek.clear();
    	eclassDay.clear();
    	eclassMonth.clear();
    	listeningDay.clear();
    	listeningWeek.clear();
    	listeningMonth.clear();
    	analysisHomeworks.clear();
    	// Repaints the homework list right after clearing it, so the old class's rows disappear
    	// before the request returns.
    	mHandler.sendEmptyMessage(REFRESH_HOMEWORK_ADAPTER);
    	getEclassCacheData();
    	getListenCacheData();
    	homeworkHeaderView.setVisibility(View.VISIBLE);
	  getHomeWorkAnalysisData(userId,currClassId);
	  // getDetailInfo appends to these lists, so they must be emptied first or the old class's
	  // ranks would remain above the new ones.
	  mistakeRankShareModels.clear();
	  mistakeRankUploadModels.clear();
	  subjNumModels.clear();
	  mHandler.sendEmptyMessage(REFRESH_MISSHARE_ADAPTER);
	  mHandler.sendEmptyMessage(REFRESH_MISUPLOAD_ADAPTER);
	  getDetailInfo();
    	}else{
    		NetAlertEnum.NO_NET.showToast();
    	}
	}
    /**
     * Binds the resource-library page widgets. The grid adapter gets the display list
     * eclassUnusedData, and the duration list adapter gets eclassUsedTimeModels; this must run
     * before getEclassCacheData, which writes into these views.
     */
    private void initEclassUI(View eclasslayout) {
    	//资源库界面的ui初始化
		eclassGridView = (MyGridView)eclasslayout.findViewById(R.id.eclass_unused_gridView);
		eclassUnusedAdapter = new AnalysisUnusedAdapter(this, eclassUnusedData);
		eclassGridView.setAdapter(eclassUnusedAdapter);
		eclass_yesterday_txt = (TextView)eclasslayout.findViewById(R.id.eclass_yesterday_txt);
		eclass_yesterday_line = (ImageView)eclasslayout.findViewById(R.id.eclass_yesterday_line);
		eclass_last_week_txt = (TextView)eclasslayout.findViewById(R.id.eclass_last_week_txt);
		eclass_last_week_line = (ImageView)eclasslayout.findViewById(R.id.eclass_last_week_line);
		eclass_last_thirty_txt = (TextView)eclasslayout.findViewById(R.id.eclass_last_thirty_txt);
		eclass_last_thirty_line = (ImageView)eclasslayout.findViewById(R.id.eclass_last_thirty_day_line);
		eclassNoData  = (LinearLayout)eclasslayout.findViewById(R.id.analysis_eclass_no_data);
    	eclassScroll = (ScrollView)eclasslayout.findViewById(R.id.analysis_eclass_lay);
		eclass_total_user = (TextView)eclasslayout.findViewById(R.id.eclass_total_user);
		ecalss_use_time = (TextView)eclasslayout.findViewById(R.id.eclass_avg_use_time);
		eclass_order_img = (ImageView)eclasslayout.findViewById(R.id.eclass_order_img);
		eclass_load_more = (LinearLayout)eclasslayout.findViewById(R.id.eclass_load_more);
		eclass_load_more_txt = (TextView)eclasslayout.findViewById(R.id.eclass_load_more_txt);
		eclass_load_more_img = (ImageView)eclasslayout.findViewById(R.id.eclass_load_more_img);
		eclass_yesterday_no_data  = (TextView)eclasslayout.findViewById(R.id.eclass_yesterday_no_data);
		eclassLoadFailure= (LinearLayout)eclasslayout.findViewById(R.id.eclass_load_failure);
		eclassHeaderView= eclasslayout.findViewById(R.id.eclass_header_view);
		eclassUnusedYesterday = (LinearLayout)eclasslayout.findViewById(R.id.eclass_yesterday_unstudy);
		eclass_unused_more = (LinearLayout)eclasslayout.findViewById(R.id.eclass_unused_more);
		eclass_unused_more_txt = (TextView)eclasslayout.findViewById(R.id.eclass_unused_more_txt);
		eclass_unused_more_img = (ImageView)eclasslayout.findViewById(R.id.eclass_unused_more_img);
		eclassListView = (ListView)eclasslayout.findViewById(R.id.eclass_used_time_list);
		eclassUsedTimeAdapter = new AnalysisUsedTimeAdapter(LearningAnalysisView.this,eclassUsedTimeModels);
		eclassListView.setAdapter(eclassUsedTimeAdapter);
	}

	/**
	 * Listening counterpart of initEclassUI; it must run before getListenCacheData.
	 */
	private void initListeningUI(View listenlayout) {
		//听力王的ui初始化
		listenGridView = (MyGridView)listenlayout.findViewById(R.id.listening_unused_gridView);
		listenUnusedAdapter = new AnalysisUnusedAdapter(this, listenUnusedData);
		listenGridView.setAdapter(listenUnusedAdapter);
		listening_yesterday_txt = (TextView)listenlayout.findViewById(R.id.listening_yesterday_txt);
		listening_yesterday_line = (ImageView)listenlayout.findViewById(R.id.listening_yesterday_line);
		listening_last_week_txt = (TextView)listenlayout.findViewById(R.id.listening_last_week_txt);
		listening_last_week_line = (ImageView)listenlayout.findViewById(R.id.listening_last_week_line);
		listening_last_thirty_txt = (TextView)listenlayout.findViewById(R.id.listening_last_thirty_txt);
		listening_last_thirty_line = (ImageView)listenlayout.findViewById(R.id.listening_last_thirty_day_line);
		listeningNoData  = (LinearLayout)listenlayout.findViewById(R.id.analysis_listening_no_data);
		listeningScroll = (ScrollView)listenlayout.findViewById(R.id.analysis_listening_lay);
		listening_total_user = (TextView)listenlayout.findViewById(R.id.listening_total_user);
		listening_use_time = (TextView)listenlayout.findViewById(R.id.listening_avg_use_time);
		listening_order_img = (ImageView)listenlayout.findViewById(R.id.listening_order_img);
		listening_load_more = (LinearLayout)listenlayout.findViewById(R.id.listening_load_more);
		listening_load_more_txt = (TextView)listenlayout.findViewById(R.id.listening_load_more_txt);
		listening_load_more_img = (ImageView)listenlayout.findViewById(R.id.listening_load_more_img);
		listening_yesterday_no_data  = (TextView)listenlayout.findViewById(R.id.listening_yesterday_no_data);
		listeningLoadFailure= (LinearLayout)listenlayout.findViewById(R.id.listening_load_failure);
		listeningHeaderView= listenlayout.findViewById(R.id.listening_header_view);
		listenUnusedYesterday = (LinearLayout)listenlayout.findViewById(R.id.listening_yesterday_unstudy);
		listening_unused_more = (LinearLayout)listenlayout.findViewById(R.id.listening_unused_more);
		listening_unused_more_txt = (TextView)listenlayout.findViewById(R.id.listening_unused_more_txt);
		listening_unused_more_img = (ImageView)listenlayout.findViewById(R.id.listening_unused_more_img);
		listeningListView = (ListView)listenlayout.findViewById(R.id.listening_used_time_list);
		listeningUsedTimeAdapter = new AnalysisUsedTimeAdapter(LearningAnalysisView.this,usedTimeModels);
		listeningListView.setAdapter(listeningUsedTimeAdapter);
	}
    /**
     * Only classId is sent. The userId argument is used only inside onSuccess, where it forms the
     * cache key together with the currClassId field. When the app has no token for this URL the
     * method returns after a toast, and the loading header stays as it was.
     */
    private void getHomeWorkAnalysisData(String userId,String classId){
  	  RequestParams params = new RequestParams();
  	  params.add("classId",classId);
  	  String url = UrlConfig.ANALYSIS_GET_HOMEWORK;
  	  if(app.getToken(url) == null) {
			ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
			return;
  	  }
  		// The list is cleared before sending, so onFailure shows the list only if something
  		// refilled it meanwhile; the listening request's failure handler can redraw homework from
  		// cache.
  		analysisHomeworks.clear();
      LogUtil.debug("urlurlurlurl", url + "&" + params);
  	  app.getClient().get(LearningAnalysisView.this,url,params,new TextHttpResponseHandler(){
  		  // A failure keeps whatever rows are present, and shows the load-failure view only when
  		  // there are none.
  		  public void onFailure(int error, Throwable ex) {
  			  NetAlertEnum.showHttpFailureToast(error);
  				if(homeworkHeaderView.getVisibility()==View.VISIBLE){
  					homeworkHeaderView.setVisibility(View.GONE);
  				}
  					if(analysisHomeworks.size()>0){
  						analysis_homework_list.setVisibility(View.VISIBLE);
  						homeworkNoData.setVisibility(View.GONE);
  						homeWorkLoadFailure.setVisibility(View.GONE);
  					}else{
  						analysis_homework_list.setVisibility(View.GONE);
  						homeworkNoData.setVisibility(View.GONE);
  						homeWorkLoadFailure.setVisibility(View.VISIBLE);
  					}
  			}
  			@Override
  			public void onSuccess(int statusCode, String content) {
  				if(homeworkHeaderView.getVisibility()==View.VISIBLE){
  					homeworkHeaderView.setVisibility(View.GONE);
  				}
  				try{
  				homeWorkListFromJson(content);
                  // The body and today's day stamp are cached only after the parse returns. A
                  // runtime exception thrown by the parse reaches the catch below and skips
                  // caching, so an unreadable body never becomes the cached copy.
                  sp.edit().putString(userId + currClassId + "_homework",content).commit(); //缓存作业数据
                  sp.edit().putString(userId + currClassId + "_homework_lastest_time",timeShow(System.currentTimeMillis())).commit(); //缓存作业刷新时间
  				mHandler.sendEmptyMessage(REFRESH_HOMEWORK_ADAPTER);
  				}catch (Exception e) {
  					e.printStackTrace();
  				}

  			}
  	  });
  }

	/**
	 * Day stamp in yyyy-MM-dd format in the default time zone. A cached body counts as fresh only
	 * while this string equals the one stored with it, so the cache expires at local midnight, not
	 * after 24 hours.
	 */
	private String timeShow(long millis) {
		Date date = new Date(millis);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * Reads the result field of the body as a JSON array of LearningAnalysisHomeworkModel and
	 * converts each entry into the AnalysisHomeworkModel the adapter expects. Afterwards it sets
	 * the homework page's list or no-data view; an empty array shows the no-data view.
	 */
	private void homeWorkListFromJson(String content)
 {
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<LearningAnalysisHomeworkModel>>() {
		}.getType();
		try {
			analysisHomeworks.clear();
			JSONObject js = new JSONObject(content);
			String json = js.getString("result");
			ArrayList<LearningAnalysisHomeworkModel> data = (ArrayList<LearningAnalysisHomeworkModel>) gson.fromJson(json, type);
			for (int i = 0; i < data.size(); i++) {
				LearningAnalysisHomeworkModel dataSrc = data.get(i);
				AnalysisHomeworkModel analysisHomeworkModel = new AnalysisHomeworkModel();
				analysisHomeworkModel.setTitle(dataSrc.getTitle());
				analysisHomeworkModel.setHomework_assign_id(dataSrc.getId());
				AnalysisHomeworkModel.CommitState commitState = analysisHomeworkModel.new CommitState();
				commitState.setCommitCount(dataSrc.getCommitCount());
				// With no deadline, the delayed count is set to -1 instead of the server's value,
				// and the deadline string below becomes "" instead of null.
				if(StringUtils.isEmpty(dataSrc.getDeadline())){
					commitState.setDelayCommitCount(-1);
				}else {
					commitState.setDelayCommitCount(dataSrc.getDelayCommitCount());
				}
				commitState.setUnCommitCount(dataSrc.getUnCommitCount());
				analysisHomeworkModel.setCommitState(commitState);
				analysisHomeworkModel.setType(dataSrc.getType());
				AnalysisHomeworkModel.Statistic statistic = analysisHomeworkModel.new Statistic();
				statistic.setAppraiseStatistic(null);
				statistic.setAverageTimeCost(dataSrc.getAvgTimeCost());
				statistic.setAverageDifficulty(dataSrc.getAvgDifficulty());
				statistic.setAverageAmount(dataSrc.getAvgAmount());
				analysisHomeworkModel.setStatstic(statistic);
				analysisHomeworkModel.setDeadLine(dataSrc.getDeadline() != null ? dataSrc.getDeadline() : "");
				analysisHomeworks.add(analysisHomeworkModel); 
			}
			} catch (JSONException e) { 
				e.printStackTrace();
			}
		mHandler.sendEmptyMessage(REFRESH_HOMEWORK_ADAPTER);
	  			if(analysisHomeworks.size()>0){
	  				analysis_homework_list.setVisibility(View.VISIBLE);
	  				homeworkNoData.setVisibility(View.GONE);
	  				homeWorkLoadFailure.setVisibility(View.GONE);
				}else{
		  			analysis_homework_list.setVisibility(View.GONE);
		  			homeworkNoData.setVisibility(View.VISIBLE);
		  			homeWorkLoadFailure.setVisibility(View.GONE);
			}
	}

    /**
     * Three paths. With no cached body, it requests. With a body whose stamp is missing or not
     * today, it also requests, and the stale body is not shown meanwhile. Only a body stamped
     * today is parsed without any network call. The header view is the loading indicator, hidden
     * when data is drawn.
     */
    private void getEclassCacheData() {
        String eclasscontent = sp.getString(userId + currClassId + "_eclass","**NO CONTENT**");
        String eclassTimeCache = sp.getString(userId + currClassId + "_eclass_day_time","**NO CONTENT**");
        if (eclasscontent.equals("**NO CONTENT**")) {
			eclassHeaderView.setVisibility(View.VISIBLE);
			getEclassAnalysisData(userId,currClassId,0);
		} else if (eclassTimeCache.equals("**NO CONTENT**") || !eclassTimeCache.equals(timeShow(System.currentTimeMillis()))){
			eclassHeaderView.setVisibility(View.VISIBLE);
			getEclassAnalysisData(userId,currClassId,0);
		} else {
				try{
					eclassHeaderView.setVisibility(View.GONE);
					eclassFromJson(eclasscontent);
		    		mHandler.sendEmptyMessage(REFRESH_ECLTIME_ADAPTER);
				}catch (Exception e) {
					e.printStackTrace();
				}
		}

	}
  /**
   * Unlike the resource-library path, a cached body is drawn immediately even when stale, and a
   * refresh request follows when its stamp is missing or not today, so the user sees old data
   * until the new data arrives.
   */
  private void getListenCacheData() {
	    String listencontent = sp.getString(userId + currClassId + "_listening","**NO CONTENT**");
	    String listenTimeCache = sp.getString(userId + currClassId + "_listening_day_time","**NO CONTENT**");
	    if (listencontent.equals("**NO CONTENT**")) {
			listeningHeaderView.setVisibility(View.VISIBLE);
			getListeningAnalysisData(userId,currClassId,0);
		} else {
			listeningHeaderView.setVisibility(View.GONE);
			listeningFromJson(listencontent);
    		mHandler.sendEmptyMessage(REFRESH_LISTIME_ADAPTER);
			if (listenTimeCache.equals("**NO CONTENT**") || !listenTimeCache.equals(timeShow(System.currentTimeMillis()))){
				listeningHeaderView.setVisibility(View.VISIBLE);
				getListeningAnalysisData(userId,currClassId,0);
			}
			}
}
  /**
   * The same URL serves both usage pages; appType 0 selects resource-library data here and 1
   * selects listening data. Both callers pass 0 for intervalType.
   */
  private void getEclassAnalysisData(String userId, String classId, int lastest) {
    	RequestParams params = new RequestParams();
    	params.add("userId", userId);
    	params.add("classId", classId);
    	params.add("intervalType", String.valueOf(lastest));
    	params.add("appType", String.valueOf(0));
    	String url = UrlConfig.ANALYSIS_GET_URL;
    	if(app.getToken(url) == null) {
  			ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
			return;

    	}
    	

        LogUtil.debug("urlu", url + "&" + params);
        // Cleared before sending, so a failure shows the failure view unless the list is refilled
        // meanwhile.
        eclassUsedTimeModels.clear();
    	app.getClient().get(LearningAnalysisView.this,url,params,new TextHttpResponseHandler(){
    		
    		// On failure the header is hidden, and the scroll view is kept only when rankings are
    		// already present.
    		public void onFailure(int error, Throwable ex) {
    			NetAlertEnum.showHttpFailureToast(error);
    			if(eclassHeaderView.getVisibility()==View.VISIBLE){
    				eclassHeaderView.setVisibility(View.GONE);
    			}
    				if(eclassUsedTimeModels.size()>0){
    					eclassScroll.setVisibility(View.VISIBLE);
    					eclassNoData.setVisibility(View.GONE);
    					eclassLoadFailure.setVisibility(View.GONE);
    				}else{
    					eclassScroll.setVisibility(View.GONE);
    					eclassNoData.setVisibility(View.GONE);
    					eclassLoadFailure.setVisibility(View.VISIBLE);
    				}
    			
    		}
    		@Override
    		public void onSuccess(int statusCode, String content) {
    			if(eclassHeaderView.getVisibility()==View.VISIBLE){
    				eclassHeaderView.setVisibility(View.GONE);
    			}
        		try{
        			eclassFromJson(content);
                    // Caching follows the parse, so a body that fails to parse is neither drawn
                    // nor cached.
                    sp.edit().putString(userId + currClassId + "_eclass",content).commit();//缓存资源库数据
        			sp.edit().putString(userId + currClassId + "_eclass_day_time",timeShow(System.currentTimeMillis())).commit();//缓存资源库刷新时间
            		mHandler.sendEmptyMessage(REFRESH_ECLTIME_ADAPTER);
        		}catch (Exception e) {
					e.printStackTrace();
        		}
    			
    		}
    	});
    }
    /**
     * Parses the whole body as StatisticEclassModel. It fills the displayed ranking and the three
     * period copies, writes the total-user and average-time texts, and refreshes the unused grid.
     * It then shows the scroll view or the no-data view: with totalUsed 0 and 3 unused entries the
     * scroll view is shown with the duration list hidden; with totalUsed 0 and no unused entries
     * the no-data view is shown.
     */
    private void eclassFromJson(String content) { //解析资源库数据
    	Gson gson = new Gson();
    	Type type = new TypeToken<StatisticEclassModel>() {
        }.getType();
        eclassModel = new StatisticEclassModel();
        eclassModel = gson.fromJson(content, type);
        eclassUsedTimeModels.clear();
        eclassDay.clear();
        eclassWeek.clear();
        eclassMonth.clear();
        // The yesterday ranking is sorted once, then shared as both the displayed list and the
        // eclassDay copy, which matches the yesterday tab being selected after a load.
        eclassUsedTimeModels.addAll(sortUsedTimeByDown((ArrayList<AnalysisUseModel>)eclassModel.getRankListYes()));
        eclassDay.addAll(eclassUsedTimeModels);
        eclassWeek.addAll(sortUsedTimeByDown((ArrayList<AnalysisUseModel>) (eclassModel.getRankListWeek())));
        eclassMonth.addAll(sortUsedTimeByDown((ArrayList<AnalysisUseModel>) (eclassModel.getRankListMonth())));
        // totalUsed fills the user_count format; averageTime goes through getTime before filling
        // use_time.
        String userCount = String.format(getResources().getString(R.string.user_count), eclassModel.getTotalUsed());
        eclass_total_user.setText(userCount);
        String useTime = String.format(getResources().getString(R.string.use_time), getTime(eclassModel.getAverageTime()));
        ecalss_use_time.setText(useTime);
            // tempeclassUnusedData must be filled before setEclassUnusedList, which sizes and
            // trims from it.
            eclassUnusedData.clear();
            tempeclassUnusedData.clear();
            eclassUnusedData.addAll(eclassModel.getUnUsedList());
            tempeclassUnusedData.addAll(eclassUnusedData);
			setEclassUnusedList(); //超过10个时只显示前10个并显示加载更多
    		mHandler.sendEmptyMessage(REFRESH_ECLUNUSED_ADAPTER);
			if (eclassModel.getTotalUsed() > 0) {
				eclassScroll.setVisibility(View.VISIBLE);
				eclassNoData.setVisibility(View.GONE);
    			eclassLoadFailure.setVisibility(View.GONE);
			} else {
			if (eclassModel.getUnUsedList().size()>0) {
				eclassScroll.setVisibility(View.VISIBLE);
				eclassListView.setVisibility(View.GONE);
				eclassNoData.setVisibility(View.GONE);
    			eclassLoadFailure.setVisibility(View.GONE);
			}else {
				eclassScroll.setVisibility(View.GONE);
				eclassNoData.setVisibility(View.VISIBLE);
    			eclassLoadFailure.setVisibility(View.GONE);
			}
		}

		// Runs after the page-level visibility, so it decides whether the duration list or its
		// no-data text is shown, based on the yesterday ranking now displayed.
		setEclassUsedTimeList();
		mHandler.sendEmptyMessage(REFRESH_ECLTIME_ADAPTER);
    }

    /**
     * Listening counterpart of getEclassAnalysisData, using appType 1 and the _listening cache
     * keys.
     */
    private void getListeningAnalysisData(String userId, String classId, int lastest) {
    	RequestParams params = new RequestParams();
    	params.add("userId", userId);
    	params.add("classId", classId);
    	params.add("intervalType", String.valueOf(lastest));
    	params.add("appType", String.valueOf(1));
    	String url = UrlConfig.ANALYSIS_GET_URL;
    	if(app.getToken(url) == null) {
  			ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
			return;

    	}
        
    	usedTimeModels.clear();
    	app.getClient().get(LearningAnalysisView.this,url,params,new TextHttpResponseHandler(){
    		
    		public void onFailure(int error, Throwable ex) {

				// The listening page always shows its list or its failure view. This handler also
				// checks the homework cache: when the homework body and its day stamp are present
				// and the stamp is today, the homework page is redrawn from the cached body.
				String homeworkcontent = sp.getString(userId + currClassId + "_homework","**NO CONTENT**");
				String homeworkTimeCache = sp.getString(userId + currClassId + "_homework_lastest_time","**NO CONTENT**");
					NetAlertEnum.showHttpFailureToast(error);
					if(listeningHeaderView.getVisibility()==View.VISIBLE){
						listeningHeaderView.setVisibility(View.GONE);
					}
					if(usedTimeModels.size()>0){
						listeningScroll.setVisibility(View.VISIBLE);
						listeningNoData.setVisibility(View.GONE);
						listeningLoadFailure.setVisibility(View.GONE);
					}else{
						listeningScroll.setVisibility(View.GONE);
						listeningNoData.setVisibility(View.GONE);
						listeningLoadFailure.setVisibility(View.VISIBLE);
					}
				// Redraws homework only when the cached homework body exists and its stamp equals
				// today's timeShow value; a body stamped on an earlier day, or with no stamp, is
				// ignored.
				if (!(homeworkcontent.equals("**NO CONTENT**") || (homeworkTimeCache.equals("**NO CONTENT**") || !homeworkTimeCache.equals(timeShow(System.currentTimeMillis()))))) {
					try{
						homeworkHeaderView.setVisibility(View.GONE);
						homeWorkListFromJson(homeworkcontent);
						mHandler.sendEmptyMessage(REFRESH_HOMEWORK_ADAPTER);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}

    		}
    		@Override
    		public void onSuccess(int statusCode, String content) {
    			if(listeningHeaderView.getVisibility()==View.VISIBLE){
    				listeningHeaderView.setVisibility(View.GONE);
    			}
        		try{
            		listeningFromJson(content);
                    // As on the resource-library path, caching happens only after a successful
                    // parse.
                    sp.edit().putString(userId + currClassId + "_listening",content).commit();//缓存英语早晚听数据
                    sp.edit().putString(userId + currClassId + "_listening_day_time",timeShow(System.currentTimeMillis())).commit();//缓存英语早晚听的刷新时间
            		mHandler.sendEmptyMessage(REFRESH_LISTIME_ADAPTER);
        		}catch (Exception e) {
					e.printStackTrace();
        		}
    			
    		}
    	});
    }

    /**
     * Listening counterpart of eclassFromJson. It refreshes the unused grid before writing the
     * totals and choosing page visibility, and it finishes with setListenUsedTimeList.
     */
    private void listeningFromJson(String content) {
    	Gson gson = new Gson();
    	Type type = new TypeToken<StatisticListeningModel>() {
        }.getType();
        listenModel = new StatisticListeningModel();
        listenModel = gson.fromJson(content, type);
        usedTimeModels.clear();
        listeningDay.clear();
        listeningWeek.clear();
        listeningMonth.clear();
        // The sorted yesterday ranking becomes both the displayed list and the listeningDay copy.
        usedTimeModels.addAll(sortUsedTimeByDown((ArrayList<AnalysisUseModel>)listenModel.getRankListYes()));
        listeningDay.addAll(usedTimeModels);
        listeningWeek.addAll(sortUsedTimeByDown((ArrayList<AnalysisUseModel>) (listenModel.getRankListWeek())));
        listeningMonth.addAll(sortUsedTimeByDown((ArrayList<AnalysisUseModel>) (listenModel.getRankListMonth())));
        listenUnusedData.clear();
        tempListenUnusedData.clear();
        listenUnusedData.addAll(listenModel.getUnUsedList());
        tempListenUnusedData.addAll(listenUnusedData);
        setListenUnusedList(); //超过10个时只显示前10个并显示加载更多
		mHandler.sendEmptyMessage(REFRESH_LISUNUSED_ADAPTER);
        String userCount = String.format(getResources().getString(R.string.user_count), listenModel.getTotalUsed());
        listening_total_user.setText(userCount);
        String useTime = String.format(getResources().getString(R.string.use_time), getTime(listenModel.getAverageTime()));
        listening_use_time.setText(useTime);
		if (listenModel.getTotalUsed() > 0) {
			listeningScroll.setVisibility(View.VISIBLE);
			listeningNoData.setVisibility(View.GONE);
			listeningLoadFailure.setVisibility(View.GONE);
		} else {
			if (listenModel.getUnUsedList().size()>0) {
				listeningScroll.setVisibility(View.VISIBLE);
				listeningListView.setVisibility(View.GONE);
				listeningNoData.setVisibility(View.GONE);
				listeningLoadFailure.setVisibility(View.GONE);
			}else {
				listeningScroll.setVisibility(View.GONE);
				listeningNoData.setVisibility(View.VISIBLE);
				listeningLoadFailure.setVisibility(View.GONE);
			}
		}
		setListenUsedTimeList();
		mHandler.sendEmptyMessage(REFRESH_LISTIME_ADAPTER);
    }
	/**
	 * Takes milliseconds and truncates them to whole seconds. From 60 seconds up it returns hours
	 * (only when at least one) and minutes and drops the seconds; below 60 it returns only the
	 * seconds. Examples: 3,725,000 ms gives 3725 s, so 1 hour 2 minutes; 120,000 gives 2 minutes
	 * with no hour part; 45,000 gives 45 seconds.
	 */
	public static String getTime(long time) {
		time = time/1000;
		int s = (int) (time%60);
		int m = (int) (time/60%60);
		int h1 = (int) (time/3600);
		String strH = h1>0?h1+"小时":"";
		String strM = m>=0?m+"分钟":"";
		String strS = s>=0?s+"秒":"";
		String str = "";

		if (time >= 60) {
			str = strH + strM;
		}else {
			str = strS;
		}

		return str;
	}

	/**
	 * Selection sort into a new list, leaving the input list unchanged. Each pass takes the
	 * not-yet-taken entry with the largest duration; the strict comparison keeps equal durations
	 * in their input order. Example: durations [5, 30, 10] are taken as 30, then 10, then 5.
	 * Because each pass starts from -1, durations are expected to be at least 0; an empty input
	 * gives an empty list.
	 */
	public ArrayList<AnalysisUseModel> sortUsedTimeByDown(ArrayList<AnalysisUseModel> arrays){
    	ArrayList<AnalysisUseModel> data = new ArrayList<AnalysisUseModel>();
    	boolean[] tag = new boolean[arrays.size()];
    	long storeTime = 0;
    	int mark = -1;
		for (int i = 0; i < arrays.size(); i++) {
			storeTime = -1;
			for (int j = 0; j < arrays.size(); j++) {
				long currTime = arrays.get(j).getDurTime();
				if (!tag[j] && currTime > storeTime) {
					storeTime = currTime;
					mark = j;
				}
			}
			tag[mark] = true;
			data.add(arrays.get(mark));
		}
			return data;
    }
    /**
     * Ascending counterpart of sortUsedTimeByDown. Each pass starts from 20 days in milliseconds
     * (1,728,000,000) and takes the smallest remaining duration below it, keeping ties in input
     * order, so [5, 30, 10] becomes [5, 10, 30]. Durations are expected to stay below that 20-day
     * bound.
     */
    public ArrayList<AnalysisUseModel> sortUsedTimeByUp(ArrayList<AnalysisUseModel> arrays){
    	ArrayList<AnalysisUseModel> data = new ArrayList<AnalysisUseModel>();
    	boolean[] tag = new boolean[arrays.size()];
    	long storeTime = 0;
    	int mark = -1;
		for (int i = 0; i < arrays.size(); i++) {
			storeTime = 20 * 86400000l;
			for (int j = 0; j < arrays.size(); j++) {
				long currTime = arrays.get(j).getDurTime();
				if (!tag[j] && currTime < storeTime) {
					storeTime = currTime;
					mark = j;
				}
			}
			tag[mark] = true;
			data.add(arrays.get(mark));
		}
			return data;

    }
    /**
     * Sets the listening ranking's visibility from its size. With 0 rows only the no-data text
     * shows. With 1 to 10 rows the list gets the full-height call and no load-more. With more than
     * 10 rows it gets the collapsed call and a load-more button labelled to expand. In both
     * non-empty cases a first duration of 0 shows the no-data text instead. The list is descending
     * when this runs, so a zero at the top means every row is zero.
     */
    private void setListenUsedTimeList() {
		int size = usedTimeModels.size();
		if (size == 0) {
			listeningListView.setVisibility(View.GONE);
			listening_load_more.setVisibility(View.GONE);
			listening_yesterday_no_data.setVisibility(View.VISIBLE);
		}else if (size > 0 && size <= 10) {
			ListUtils.setListViewHeightBasedOnChildren(listeningListView,false,10);
			listening_load_more.setVisibility(View.GONE);
			if (usedTimeModels.get(0).getDurTime() > 0) {
				listening_yesterday_no_data.setVisibility(View.GONE);
				listeningListView.setVisibility(View.VISIBLE);
			}else {
				listening_yesterday_no_data.setVisibility(View.VISIBLE);
				listeningListView.setVisibility(View.GONE);
			}

		}else if(10 < size){
			ListUtils.setListViewHeightBasedOnChildren(listeningListView,true,10);
			if (usedTimeModels.get(0).getDurTime() > 0) {
				listeningListView.setVisibility(View.VISIBLE);
				listening_load_more.setVisibility(View.VISIBLE);
				listening_load_more_img.setImageResource(R.drawable.archive_down_more);
				listening_load_more_txt.setText(R.string.archive_down_more);
				listening_yesterday_no_data.setVisibility(View.GONE);
			}else {
				listeningListView.setVisibility(View.GONE);
				listening_load_more.setVisibility(View.GONE);
				listening_load_more_img.setImageResource(R.drawable.archive_down_more);
				listening_load_more_txt.setText(R.string.archive_down_more);
				listening_yesterday_no_data.setVisibility(View.VISIBLE);
			}

		}

	}
    /**
     * Same size and top-duration rules as setListenUsedTimeList, applied to the resource-library
     * ranking and its load-more and no-data views.
     */
    private void setEclassUsedTimeList() {
		int size = eclassUsedTimeModels.size();
		if (size == 0) {
			eclassListView.setVisibility(View.GONE);
			eclass_load_more.setVisibility(View.GONE);
			eclass_yesterday_no_data.setVisibility(View.VISIBLE);
		}else if (size > 0 && size <= 10) {
			ListUtils.setListViewHeightBasedOnChildren(eclassListView,false,10);
			if (eclassUsedTimeModels.get(0).getDurTime() > 0) {
				eclassListView.setVisibility(View.VISIBLE);
				eclass_load_more.setVisibility(View.GONE);
				eclass_yesterday_no_data.setVisibility(View.GONE);
			}else {
				eclassListView.setVisibility(View.GONE);
				eclass_load_more.setVisibility(View.GONE);
				eclass_yesterday_no_data.setVisibility(View.VISIBLE);
			}

		}else if(10 < size){
			ListUtils.setListViewHeightBasedOnChildren(eclassListView,true,10);
			if (eclassUsedTimeModels.get(0).getDurTime() > 0) {
				eclassListView.setVisibility(View.VISIBLE);
				eclass_load_more.setVisibility(View.VISIBLE);
				eclass_load_more_img.setImageResource(R.drawable.archive_down_more);
				eclass_load_more_txt.setText(R.string.archive_down_more);
				eclass_yesterday_no_data.setVisibility(View.GONE);
			}else {
				eclassListView.setVisibility(View.GONE);
				eclass_load_more.setVisibility(View.GONE);
				eclass_load_more_img.setImageResource(R.drawable.archive_down_more);
				eclass_load_more_txt.setText(R.string.archive_down_more);
				eclass_yesterday_no_data.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Uses the size of the full list. With 0 entries the whole unused section is hidden. With 1 to
	 * 10 entries the grid shows them all and the more button is hidden. With more than 10 the
	 * display list is cut to the first 10 and the more button appears, labelled to expand.
	 * Example: 15 unused entries show 10 in the grid, and tapping more shows all 15.
	 */
	private void setListenUnusedList() {
    	int size = tempListenUnusedData.size();
    	listenUnusedYesterday.setVisibility(View.VISIBLE);
    	if (size == 0) {
			listenUnusedYesterday.setVisibility(View.GONE);
		}else if (size > 0 && size <= 10) {
			listening_unused_more.setVisibility(View.GONE);
			listenGridView.setVisibility(View.VISIBLE);
		}else if (10 < size) {
			listenUnusedData.clear();
			for (int i = 0; i < 10; i++) {
				listenUnusedData.add(tempListenUnusedData.get(i));
			}
    		mHandler.sendEmptyMessage(REFRESH_LISUNUSED_ADAPTER);

			listenGridView.setVisibility(View.VISIBLE);
			listening_unused_more.setVisibility(View.VISIBLE);
			listening_unused_more_img.setImageResource(R.drawable.archive_down_more);
			listening_unused_more_txt.setText(R.string.archive_down_more);
		}
	}
	/**
	 * Resource-library counterpart of setListenUnusedList, using the same 0, 1 to 10 and
	 * more-than-10 cases.
	 */
	private void setEclassUnusedList() {
    	int size = tempeclassUnusedData.size();
    	eclassUnusedYesterday.setVisibility(View.VISIBLE);
    	if (size == 0) {
    		eclassUnusedYesterday.setVisibility(View.GONE);
		}else if (size > 0 && size <= 10) {
			eclassGridView.setVisibility(View.VISIBLE);
			eclass_unused_more.setVisibility(View.GONE);
		}else if (10 < size) {
			eclassUnusedData.clear();
			for (int i = 0; i < 10; i++) {
				eclassUnusedData.add(tempeclassUnusedData.get(i));
			}
    		mHandler.sendEmptyMessage(REFRESH_ECLUNUSED_ADAPTER);

			eclassGridView.setVisibility(View.VISIBLE);
			eclass_unused_more.setVisibility(View.VISIBLE);
			eclass_unused_more_img.setImageResource(R.drawable.archive_down_more);
			eclass_unused_more_txt.setText(R.string.archive_down_more);
		}
	}
    /**
     * Marks only index p as selected and clears every other class's flag; an index outside the
     * list leaves every class unselected.
     */
    private void setClassSelectState(int p)
    {
    	for(int i=0;i<app.getClassList().size();i++)
    	{
    		if(i!=p) 
    			app.getClassList().get(i).setSelected(false);
    		else
    			app.getClassList().get(i).setSelected(true);
    	}
    }

    /**
     * 获取智能错题本信息
     */
    private void getDetailInfo() {
    	 // Fetches the mistake-book rankings for currClassId. A failed request leaves the lists as
    	 // the caller left them, with no message. Results are appended to the existing lists, so
    	 // callers clear them first, as changeClass does.
    	 RequestParams params = new RequestParams();
         params.add("classId", currClassId);
         params.add("queryType", "0");
    	  String url = UrlConfig.GET_MISTAKE_RANK;
          if(app.getToken(url) == null) {
      		ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
              return;
          }
          LogUtil.debug(TAG, url + "&" + params);
          app.getClient().get(LearningAnalysisView.this,url,params,new TextHttpResponseHandler(){
              @Override
              public void onFailure(int statusCode, Throwable error) {

              }
              @Override
              public void onSuccess(int statusCode, String content) {
                  MistakeDetailModel mistakeDetailModel;
                  try {
                      Gson gson = new Gson();
                      Type type = new TypeToken<MistakeDetailModel> () {
                      }.getType();
                      mistakeDetailModel = gson.fromJson(content,type);
                  }
                  catch (Exception e) {
                      // An unparseable body is replaced by a freshly constructed
                      // MistakeDetailModel, so the ranking code below still runs.
                      mistakeDetailModel = new MistakeDetailModel();
                      e.printStackTrace();
                  }
                  // 错题数相同的并列同一名次，最多取前10名
                  int m = 1;
                  // Ranking is dense and follows the server's order: a row moves to the next rank
                  // only when its count is lower than the previous row's. Counts [9, 9, 7, 5] get
                  // ranks 1, 1, 2, 3. Rows with a count of 0 are skipped, and rows whose rank
                  // would pass 10 are not added.
                  for (int i = 0; i < mistakeDetailModel.getShareRanking().size(); i++) {
                	  if (mistakeDetailModel.getShareRanking().get(i).getMistakeCount() != 0) {
                		  if (m <= 10) {
                			  if (i==0) {
                				  mistakeDetailModel.getShareRanking().get(i).setRank(m);
                				  mistakeRankShareModels.add(mistakeDetailModel.getShareRanking().get(i));
                			  }else {
                                  if (mistakeDetailModel.getShareRanking().get(i).getMistakeCount() < mistakeDetailModel.getShareRanking().get(i - 1).getMistakeCount()) {
                                	  m = m + 1;
                                  }
                                  
                            	  mistakeDetailModel.getShareRanking().get(i).setRank(m);
                            	  if (m <= 10) {
                				  mistakeRankShareModels.add(mistakeDetailModel.getShareRanking().get(i));
                            	  }
                			  }
						}
					}

				}
				// The share notice is set first and the upload notice then overwrites nonData.
				// That ordering is needed because the upload tab is made current below, so the
				// final notice must describe the upload list.
				mHandler.sendEmptyMessage(REFRESH_MISSHARE_ADAPTER);
				if (mistakeRankShareModels.size() < 1) {
					nonData.setText(getResources().getText(R.string.non_share_info));
					nonData.setVisibility(View.VISIBLE);
				} else {
					nonData.setVisibility(View.GONE);
				}
				
				int k = 1;
				// Applies the same dense ranking of counts to the upload ranking.
				for (int j = 0; j < mistakeDetailModel.getUploadRanking().size(); j++) {
					if (mistakeDetailModel.getUploadRanking().get(j).getMistakeCount() != 0) {
                          if (k<=10) {
                        	  if (j==0) {
                   				mistakeDetailModel.getUploadRanking().get(j).setRank(k);
   								mistakeRankUploadModels.add(mistakeDetailModel.getUploadRanking().get(j));
							  }else {
                                    if (mistakeDetailModel.getUploadRanking().get(j).getMistakeCount() < mistakeDetailModel.getUploadRanking().get(j - 1).getMistakeCount()) {
                                  	  k = k + 1;
                                    }
								  
   								  mistakeDetailModel.getUploadRanking().get(j).setRank(k);
   								mistakeRankUploadModels.add(mistakeDetailModel.getUploadRanking().get(j));
							  }
							}
						
					}
				}
				mHandler.sendEmptyMessage(REFRESH_MISUPLOAD_ADAPTER);
				if (mistakeRankUploadModels.size() < 1) {
					nonData.setText(getResources().getText(R.string.non_upload_info));
					nonData.setVisibility(View.VISIBLE);
				} else {
					nonData.setVisibility(View.GONE);
				}
				// After each load the page opens on the upload ranking, with its tab disabled to
				// mark it as current.
				mistakeUploadRangeList.setVisibility(View.VISIBLE);
				mistakeShareRangeList.setVisibility(View.GONE);
				shareRank.setEnabled(true);
				uploadRank.setEnabled(false);
				// The total is the sum of all subject counts; for subject counts 3, 4 and 0 the
				// mistake_num text receives 7.
				subjNumModels.addAll(mistakeDetailModel.getClassMistakeCount());
				int subTotal = 0;
				for (int i = 0; i < subjNumModels.size(); i++) {
				    subTotal += subjNumModels.get(i).getMistakeCount();
				}
				mistakeTotalLayout.setVisibility(View.VISIBLE);
                mistakeTotal.setText(getResources().getString(R.string.mistake_num,subTotal));
				mHandler.sendEmptyMessage(REFRESH_MISSUB_ADAPTER);
              }

  		});
    }

}
