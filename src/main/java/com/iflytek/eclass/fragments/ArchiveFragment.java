/*
 * Shows one student's archive screen, with a header of student details, a growth timeline tab and
 * a term tab that holds an appraisal pie chart, a per-subject score chart and list, and remarks.
 * onCreateView runs init to wire the views and then initData, which takes the first addon student
 * and calls getUserInfo. Its success handler calls getArchiveData, which picks a term from the
 * grade list and sends the growth, appraise, remark and score requests. Each response sets its own
 * done flag and calls judgeDone. Growth entries live in the parallel lists growth and growthType,
 * paged ten at a time. EventBus events from upload, playback and download tasks update those
 * lists, and adapters are refreshed through mHandler.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.adapters.ArchivGrowthAdapter;
import com.iflytek.eclass.adapters.ArchiveClassroomTestsAdapter;
import com.iflytek.eclass.adapters.ArchiveSendWordAdapter;
import com.iflytek.eclass.adapters.ArchiveTestAdapter;
import com.iflytek.eclass.common.ShowFrom;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.db.upload.EclassDbManager;
import com.iflytek.eclass.events.ArchiveEvents;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.AppraiseGetModel;
import com.iflytek.eclass.models.AppraiseItemGetModel;
import com.iflytek.eclass.models.ArchiveUserModel;
import com.iflytek.eclass.models.DataInfoModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.GradeInfoModel;
import com.iflytek.eclass.models.RemarkModel;
import com.iflytek.eclass.models.ScoreGetModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.ListUtils;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.AlbumView;
import com.iflytek.eclass.views.ArchivePerformanceView;
import com.iflytek.eclass.views.ArchiveSendWordView;
import com.iflytek.eclass.widget.ArchiveHeadView;
import com.iflytek.eclass.widget.PieDataView;
import com.iflytek.utilities.ArchiveChartView;
import com.iflytek.utilities.ArchiveListView;
import com.iflytek.utilities.ArchivePieView;
import com.iflytek.utilities.ArchiveScrollView;
import com.iflytek.utilities.MyListView;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.archivepulltorefresh.PullToRefreshBase;
import com.iflytek.utilities.archivepulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.iflytek.utilities.archivepulltorefresh.PullToRefreshScrollView;
import com.torrevio.view.BaseActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered on the default EventBus from onCreateView until onDestroy, so onEventMainThread
 * receives BaseEvents posted elsewhere in the app.
 */
public class ArchiveFragment extends BaseFragment {
	private static String TAG = "ArchiveFragment";

	private EClassApplication app;
	public ArchiveScrollView refreshScrollView;

	public PullToRefreshScrollView archiveScrollView;
	private View headerView;

	private LinearLayout layout_left;
	private LinearLayout layout_middle;
	private ArchiveHeadView archiveHeadView;
	private Button archive_tab_button1;
	private Button archive_tab_button2;
	private ImageView archive_tab_bg1;
	private ImageView archive_tab_bg2;
	/**
	 * Index into app.getAddonList() of the student shown; initData resets it to 0 and nothing else
	 * in this class changes it.
	 */
	private int studentNum = 0;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Screen width in pixels from Util.getRealScreenSize()[0]; stays 0 if that call throws. It
	 * sizes the subject tabs, centres the selected tab and is handed to the line chart.
	 */
	private int screenW = 0;
	/**
	 * Self reference set in onAttach and passed to lineChartView.setParam.
	 */
	public ArchiveFragment fragment;
	/**
	 * Index into termData of the term on screen. getUserInfo sets it to the last index, the arrow
	 * buttons keep it within 0..size-1, and the remark button shows only while it equals the last
	 * index.
	 */
	private int termNum = 0;
	private ArrayList<GradeInfoModel> termData = new ArrayList<GradeInfoModel>();

	/**
	 * Score groups from the score endpoint, one per subject, in the same order as subjects,
	 * testScores, scoreName and scoreTimes.
	 */
	ArrayList<ScoreGetModel> sgm = new ArrayList<ScoreGetModel>();
	/**
	 * Backing list of sendwordAdapter. It is only ever cleared, filled or prepended in place, so
	 * the adapter keeps seeing the same list object.
	 */
	ArrayList<RemarkModel> remarks = new ArrayList<RemarkModel>();

	private String mUserId;
	private String mStudentId;
	private int mYear;
	private int mTerm;
	private String mClassId;

	private boolean isFirst = true;

	/**
	 * Parallel per-subject lists: outer index is the subject position and the inner lists hold
	 * paper names, dates and scores in matching order. All four are cleared and rebuilt together
	 * on each score response.
	 */
	ArrayList<ArrayList<String>> scoreName = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> scoreTimes = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<Float>> testScores = new ArrayList<ArrayList<Float>>();
	ArrayList<String> subjects = new ArrayList<String>();

	private HorizontalScrollView mHorizontalScrollView;
	private ArchiveChartView lineChartView;
	RelativeLayout performance_details;
	ArchiveListView classroomtestlist;
	ArchiveListView testscoreList;
	MyListView sendwordlist;
	ArchiveClassroomTestsAdapter classroomTestAdapter;
	ArchiveTestAdapter testAdapter;
	ArchiveSendWordAdapter sendwordAdapter;
	LinearLayout subjects_content;

	/**
	 * Position of the selected subject tab; setTermChangeData resets it to 0 before fetching a new
	 * term.
	 */
	private int columnSelectIndex = 0;
	/**
	 * While false, which is the only value assigned in this class, getArchiveData also requests
	 * growth, appraise and remark data besides scores.
	 */
	private boolean isChangingArchive = false;
	/**
	 * True while the score list is expanded past its first two rows; decides what the next tap on
	 * the more button does.
	 */
	private boolean testisShowing = false;

	TextView archive_term_name;
	ImageView archive_term_pre;
	ImageView archive_term_next;
	ArchiveUserModel usermodel;
	/**
	 * Raw maps of the latest growth page only; getGrowthData clears it before each request.
	 */
	private ArrayList<Map<String, Object>> growthData = new ArrayList<Map<String, Object>>();
	private ListView grothLsitView;
	private RelativeLayout layoutTitle;

	private ArchivGrowthAdapter archivGrowthAdapter;
	int correctNum = 0;

	private Context context;
	private View fragmentview;

	/**
	 * Type code for each entry in growth at the same index: "0" marks the header placeholder at
	 * index 0, and "1" to "4" mark appraise, score, remark and feed entries. Any insert or removal
	 * must touch both lists.
	 */
	private ArrayList<String> growthType = new ArrayList<String>();
	private ArrayList growth = new ArrayList();

	private PieDataView pieDataView;
	ArchivePieView pieView;
	AppraiseGetModel appraiseGetModel;

	/**
	 * Next growth page to request, starting at 1. It grows by one only when a page comes back with
	 * exactly 10 entries, and updateGrowth and updateArchive reset it to 1.
	 */
	private int pageAll = 1;
	LinearLayout test_loadmore;
	ImageView test_loadmore_img;
	TextView test_loadmore_txt;

	/**
	 * 0 and 1 follow the gender returned by the server; any other value is stored as 2 and gets
	 * the same images as 1.
	 */
	private int studentGender = 1;
	/**
	 * True when the last growth page was full, so a pull-up may fetch the next one.
	 * growthALLLoadMore clears it before sending, so a second pull-up during the request is
	 * ignored.
	 */
	private boolean getSuccess = false;
	/**
	 * Cleared by archiveWithoutData; the term tab then reloads the whole archive through
	 * getArchiveData once the network is back.
	 */
	private boolean isWithNetWork = true;

	private boolean pushGetSuccess = false;
	/**
	 * Request code for the remark editor; onActivityResult only handles results that carry it.
	 */
	public static final int SENDWORD_REQUESTCODE = 20;

	RelativeLayout write_send_word_lay;
	LinearLayout write_send_word_btn;
	private int upLoadStatus = 2;

	ImageView testFailure;
	ImageView growthFailure;
	ImageView growthNoDataImg;
	ImageView performanceFailure;
	ImageView sendWordFailure;
	ImageView performanceNoData;
	ImageView testNoData;
	ImageView sendWordNoData;
	ImageView archiveSsendWordbg;

	/**
	 * Height last returned by ListUtils.setListViewHeightBasedOnChildren for the growth list, fed
	 * back into the next call; full refreshes reset it to 0.
	 */
	private int oldHeight = 0;
	/**
	 * False until a growth response has been handled. While false, the height helper is given 0 as
	 * its third argument; afterwards it gets the count of entries that were already present before
	 * the page.
	 */
	private boolean is_first_loaidng_growth;
	/**
	 * Set by getGrowthData: true after any successful response, false after a failure. Refresh
	 * paths use it to choose between a full reload and a retry of the first load.
	 */
	private boolean isGrowthGetSuccess;
	/**
	 * Completion flags for the growth, appraise, score and remark requests; judgeDone waits for
	 * all four and then clears them.
	 */
	private boolean isGrowthDown;
	private boolean isAppraiseDone;
	private boolean isTestDone;
	private boolean isRemarkDone;

	private EclassDbManager mDBManager;
	FeedModel feedFrom;
	/**
	 * Copy of a feed the user just posted, taken from an ARCHIVE_GROWTH_UPDATE event with its
	 * status forced to 2. jsonFeedModel puts it in place of the server entry with the same id, and
	 * refreshGrowthList keeps its status current.
	 */
	FeedModel feedModel;
	FeedModel feedType;
	/**
	 * Set when the update event carried a "from" value; jsonFeedModel then swaps in the local copy
	 * once and clears the flag.
	 */
	private boolean isFromVideo;

	/**
	 * Stores the self reference before any view is built.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.fragment = this;
	}

	/**
	 * Sets the host activity tint to 0 while this screen is shown; onDestroy restores the theme
	 * colour.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseActivity) getActivity()).setTintColor(0);
	}

	/**
	 * Inflates the layout, registers for events and then runs init before initData, because
	 * initData writes into views that init looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragmentview = inflater.inflate(R.layout.archive_fragment, container, false);
		context = inflater.getContext();
		app = (EClassApplication) context.getApplicationContext();
		// Guarded so a recreated view does not register the same subscriber twice, which EventBus
		// rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		init(fragmentview);
		initData();
		return fragmentview;
	}

	/**
	 * Looks up every view, attaches the click and pull-to-refresh listeners and creates the growth
	 * and remark adapters. The growth adapter is created only when the addon list has entries;
	 * otherwise the list gets a null adapter.
	 */
	public void init(View view) {
		archive_tab_button1 = (Button) view.findViewById(R.id.archive_tab_button1);
		archive_tab_button1.setOnClickListener(buttonClick);
		archive_tab_button2 = (Button) view.findViewById(R.id.archive_tab_button2);
		archive_tab_button2.setOnClickListener(buttonClick);
		layout_left = (LinearLayout) view.findViewById(R.id.layout_left);
		layout_middle = (LinearLayout) view.findViewById(R.id.layout_middle);
		archiveHeadView = (ArchiveHeadView) view.findViewById(R.id.archive_head_view);

		archive_tab_bg1 = (ImageView) view.findViewById(R.id.archive_tab_bg1);
		archive_tab_bg2 = (ImageView) view.findViewById(R.id.archive_tab_bg2);

		archiveScrollView = (PullToRefreshScrollView) view.findViewById(us.zoom.videomeetings.R.id.scrollView);

		// Header shown as the loading state until the first user-info or growth response hides it;
		// pull-down refresh is refused while it is visible.
		headerView = view.findViewById(R.id.list_header_view);
		headerView.setVisibility(View.VISIBLE);

		layoutTitle = (RelativeLayout) view.findViewById(R.id.layoutTitle);
		// consumes clicks on the title bar
		layoutTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		view.findViewById(R.id.header_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes this screen by popping the fragment back stack of the activity.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		grothLsitView = (ListView) view.findViewById(R.id.growth_listview_all);
		// Class id comes from the first class in the app's list; if that id is null, the host id
		// is used instead. It is passed to the growth and score adapters.
		mClassId = app.getClassList().get(0).getClassId();
		if (mClassId == null) {
			mClassId = AppContext.getInstance().getHost().getId();
		}
		if (app.getAddonList()!=null&&app.getAddonList().size()>0) {
			archivGrowthAdapter = new ArchivGrowthAdapter(context, growthType, growth,
					app.getAddonList().get(studentNum).getUserName(), app, mClassId);
		}
		grothLsitView.setAdapter(archivGrowthAdapter);
		// Sizes the empty growth list once before any data arrives, passing 0 as the third
		// argument.
		oldHeight = ListUtils.setListViewHeightBasedOnChildren(grothLsitView, oldHeight, 0);
		is_first_loaidng_growth = false;

		// Pull-down reloads everything only when online and the loading header is already gone.
		// Pull-up loads the next growth page, or retries the first load when the timeline is
		// empty. Every refused path calls onRefreshComplete so the spinner stops.
		archiveScrollView.setOnRefreshListener(new OnRefreshListener2<ArchiveScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ArchiveScrollView> refreshView) {
				if (Util.isNetOn() && headerView.getVisibility() == View.GONE) {
					oldHeight = 0;
					is_first_loaidng_growth = false;
					updateArchive();
				} else {
					if (!Util.isNetOn()) {
						NetAlertEnum.NO_NET.showToast();
					}
					archiveScrollView.onRefreshComplete();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ArchiveScrollView> refreshView) {
				if (Util.isNetOn()) {
					if (growth.size() > 0) {
						growthALLLoadMore();
					} else {
						getGrowthDataAgain();
					}
				} else {
					NetAlertEnum.NO_NET.showToast();
					archiveScrollView.onRefreshComplete();
				}
			}

		});

		// Inner scroll view used for every scroll back to the top.
		refreshScrollView = archiveScrollView.getRefreshableView();
		performance_details = (RelativeLayout) view.findViewById(R.id.archive_perf_details_rl);
		// Opens the performance detail screen with the student name and the last appraise model;
		// it returns early with a notice when the addon list is empty.
		performance_details.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(app.getApplicationContext(), ArchivePerformanceView.class);
				if (CollectionUtils.isEmpty(app.getAddonList())) {
					UIhelper.showAddonListException(app.getApplicationContext());
					return;
				}
				intent.putExtra("studentName", app.getAddonList().get(studentNum).getUserName());
				intent.putExtra("appraise", appraiseGetModel);
				startActivity(intent);
			}
		});

		archive_term_pre = (ImageView) view.findViewById(R.id.archive_term_pre);
		archive_term_pre.setOnClickListener(buttonClick);
		archive_term_next = (ImageView) view.findViewById(R.id.archive_term_next);
		archive_term_next.setOnClickListener(buttonClick);
		archive_term_name = (TextView) view.findViewById(R.id.archive_term_name);
		pieView = (ArchivePieView) view.findViewById(R.id.pieView);
		pieDataView = (PieDataView) view.findViewById(R.id.pie_data_view);
		testscoreList = (ArchiveListView) view.findViewById(R.id.test_list);
		// The score "more" row and the write-remark button share loadmoreClick, which tells them
		// apart by view id.
		test_loadmore = (LinearLayout) view.findViewById(R.id.archive_test_score_more);
		test_loadmore.setOnClickListener(loadmoreClick);
		test_loadmore_img = (ImageView) view.findViewById(R.id.archive_test_score_more_img);
		test_loadmore_txt = (TextView) view.findViewById(R.id.archive_test_score_more_txt);

		write_send_word_lay = (RelativeLayout) view.findViewById(R.id.archive_write_send_word);
		write_send_word_btn = (LinearLayout) view.findViewById(R.id.writer_send_word_btn);
		write_send_word_btn.setOnClickListener(loadmoreClick);
		sendwordlist = (MyListView) view.findViewById(R.id.send_word_list);
		// The adapter holds the remarks list itself, so later in-place changes only need a notify.
		sendwordAdapter = new ArchiveSendWordAdapter(app.getApplicationContext(), remarks);
		sendwordlist.setAdapter(sendwordAdapter);

		// If the screen size can't be read, screenW stays at its previous value, which is 0 on
		// first use.
		try {
			screenW = Util.getRealScreenSize()[0];
		} catch (Exception e) {
			LogUtil.error(TAG, "getActivity失败，取消操作");
		}
		// Resets the archive and score-expansion flags each time the views are rebuilt.
		isChangingArchive = false;
		testisShowing = false;

		lineChartView = (ArchiveChartView) view.findViewById(R.id.lineView);
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.subjectsScrollView);
		subjects_content = (LinearLayout) view.findViewById(R.id.subject_contents);

		performanceNoData = (ImageView) view.findViewById(R.id.performance_no_data);
		testNoData = (ImageView) view.findViewById(R.id.test_no_data);
		sendWordNoData = (ImageView) view.findViewById(R.id.sendword_no_data);
		archiveSsendWordbg = (ImageView) view.findViewById(R.id.archive_send_word_bg);

		growthNoDataImg = (ImageView) view.findViewById(R.id.growth_no_data_img);

		performanceFailure = (ImageView) view.findViewById(R.id.performance_load_failure);
		testFailure = (ImageView) view.findViewById(R.id.test_load_failure);
		sendWordFailure = (ImageView) view.findViewById(R.id.sendword_load_failure);
		growthFailure = (ImageView) view.findViewById(R.id.growth_load_failure);

	}

	/**
	 * Starts loading for the first addon student. When there are no addon students it shows a
	 * notice and returns. When offline it shows the failure state without sending any request.
	 */
	private void initData() {
		studentNum = 0;
		mUserId = app.getCurrentUser().getUserId();
		mDBManager = EclassDbManager.getDbManager(context);

		if(CollectionUtils.isEmpty(app.getAddonList())){
			UIhelper.showAddonListException(app.getApplicationContext());
			return;
		}

		if (app.getAddonList().size() > 0) {
			archiveHeadView.setClassInfo(app.getAddonList().get(studentNum).getClassName());
			archiveHeadView.setHeadName(app.getAddonList().get(studentNum).getUserName());
			// Appending "" turns the user id into the String form that the request parameters
			// take.
			mStudentId = app.getAddonList().get(studentNum).getUserId() + "";
			if(Util.isNetOn()){
				getUserInfo(mStudentId);
			}else{
				NetAlertEnum.NO_NET.showToast();
				archiveWithoutData();
				return;
			}

		}
	}

	/**
	 * Moves to the term at termNum, updates the label and fetches appraise, score and remark data
	 * for it; the growth timeline does not change with the term. For mYear = Y, term 1 is labelled
	 * Y-(Y+1), and any other term is labelled (Y-1)-Y.
	 */
	private void setTermChangeData() {
		mYear = termData.get(termNum).getYear();
		mTerm = termData.get(termNum).getTerm();
		columnSelectIndex = 0;
		if(Util.isNetOn()){
			if (mTerm == 1) {
				String archive_term_text = getString(R.string.archive_last_semester, mYear+"-"+(mYear+1));
				archive_term_name.setText(archive_term_text);
			} else {
				String archive_term_text =getString(R.string.archive_next_semester, (mYear-1)+"-"+mYear);
				archive_term_name.setText(archive_term_text);
			}
			getAppraiseData(mStudentId, mYear, mTerm,false);
			getTestScoreData(mStudentId, mYear, mTerm);
			getRemarkData(mStudentId, mYear, mTerm);
		}else{
			NetAlertEnum.NO_NET.showToast();
			archiveWithoutData();
			return;
		}
	}

	/**
	 * Fetches the student's profile and grade list. The role sent is "student" when the host is a
	 * student, and otherwise the current user's role. On success the term lists and growth lists
	 * are reset and the archive load begins; with no token it only shows an error.
	 */
	private void getUserInfo(String studentId) {
		final RequestParams rp = new RequestParams();
		rp.add("userId", studentId);
		if (AppContext.getInstance().getHost().isStudent()) {
			rp.add("roleName", "student");
		} else {
			rp.add("roleName", app.getCurrentUser().getRoleName());
		}
		rp.add("parentId", studentId);
		String url = UrlConfig.ARCHIVE_GET_USERINFO;
		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(context, context.getResources().getString(R.string.info_token_fail));
			return;
		}
		app.getClient().get(getActivity(), url, rp, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error) {
				archiveHeadView.setDefaultData();
				headerView.setVisibility(View.GONE);
				archiveScrollView.onRefreshComplete();
				NetAlertEnum.showHttpFailureToast(statusCode);
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				Gson gson = new Gson();
				Type type = new TypeToken<ArchiveUserModel>() {
				}.getType();
				usermodel = new ArchiveUserModel();
				usermodel = gson.fromJson(responseString, type);
				
				// An unparseable or empty body leaves the screen as it is, including the loading
				// header.
				if(usermodel==null){
					return;
				}

				app.setStudentUser(usermodel);

				// Starts on the last entry of the grade list before getArchiveData reads it.
				termNum = usermodel.getGradeInfoList().size() - 1;
				termData.clear();

				// Growth lists are emptied before getArchiveData so that the new first page starts
				// a fresh timeline.
				growthData.clear();
				growth.clear();
				growthType.clear();

				getArchiveData();
				archiveHeadView.initData(app,usermodel);
				growthFailure.setVisibility(View.GONE);

				// Gender 0 picks the girl placeholders; 1 and any other value pick the boy ones.
				if (usermodel.getGender() == 0) {
					studentGender = 0;
					growthNoDataImg.setBackgroundResource(R.drawable.archive_growth_girl);
					performanceNoData.setBackgroundResource(R.drawable.arvhive_perf_empty_girl);
					testNoData.setBackgroundResource(R.drawable.arvhive_test_empty_girl);
					sendWordNoData.setBackgroundResource(R.drawable.arvhive_send_word_empty_girl);
				} else if (usermodel.getGender() == 1) {
					studentGender = 1;
					growthNoDataImg.setBackgroundResource(R.drawable.archive_growth_boy);
					performanceNoData.setBackgroundResource(R.drawable.arvhive_perf_empty_boy);
					testNoData.setBackgroundResource(R.drawable.arvhive_test_empty_boy);
					sendWordNoData.setBackgroundResource(R.drawable.arvhive_send_word_empty_boy);
				} else {
					studentGender = 2;
					growthNoDataImg.setBackgroundResource(R.drawable.archive_growth_boy);
					performanceNoData.setBackgroundResource(R.drawable.arvhive_perf_empty_boy);
					testNoData.setBackgroundResource(R.drawable.arvhive_test_empty_boy);
					sendWordNoData.setBackgroundResource(R.drawable.arvhive_send_word_empty_boy);
				}

			}
		});
	}

	/**
	 * Loads the term at termNum when the user has grade info. termData becomes the user model's
	 * own list, so the two refer to one list. Without grade info, every section shows its no-data
	 * placeholder rather than the failure images, the loading header is hidden and the refresh
	 * ends.
	 */
	private void getArchiveData(){
		if(Util.isNetOn()){
			if (usermodel != null && usermodel.getGradeInfoList() != null && usermodel.getGradeInfoList().size() > 0) {
				termData = (ArrayList<GradeInfoModel>) usermodel.getGradeInfoList();
				mTerm = usermodel.getGradeInfoList().get(termNum).getTerm();
				mYear = usermodel.getGradeInfoList().get(termNum).getYear();
				// Scores are requested on every call; growth, appraise and remarks only while
				// isChangingArchive is false.
				if (!isChangingArchive) {
					getGrowthData(mUserId, mStudentId, mYear, mTerm, pageAll, 10);
					getAppraiseData(mStudentId, mYear, mTerm,false);
					getRemarkData(mStudentId, mYear, mTerm);
				}
				getTestScoreData(mStudentId, mYear, mTerm);
				if (mTerm == 1) {
					String archive_term_text = app.getString(R.string.archive_last_semester,mYear+"-"+(mYear+1));
					archive_term_name.setText(archive_term_text);
				} else {
					String archive_term_text = app.getString(R.string.archive_next_semester,(mYear-1)+"-"+mYear);
					archive_term_name.setText(archive_term_text);
				}
			}else{
				testScores.clear();
				subjects.clear();
				scoreName.clear();
				scoreTimes.clear();
				remarks.clear();
				testscoreList.setVisibility(View.GONE);
				test_loadmore.setVisibility(View.GONE);
				pieView.setVisibility(View.GONE);
				lineChartView.setVisibility(View.GONE);
				mHorizontalScrollView.setVisibility(View.GONE);
				sendwordlist.setVisibility(View.GONE);
				testNoData.setVisibility(View.VISIBLE);
				testFailure.setVisibility(View.GONE);
				
				performanceNoData.setVisibility(View.VISIBLE);
				performance_details.setVisibility(View.GONE);
				performanceFailure.setVisibility(View.GONE);
				sendWordNoData.setVisibility(View.VISIBLE);
				sendWordFailure.setVisibility(View.GONE);
				
				archiveSsendWordbg.setVisibility(View.GONE);
				growthNoDataImg.setVisibility(View.VISIBLE);
				growthFailure.setVisibility(View.GONE);
				
				pieDataView.setPosNegVisibility();
				// The term label is only set here for term 1 or 2, and only if term data was
				// loaded earlier.
				if(termData.size()>0&&mTerm == 1){
					archive_term_name.setText(app.getString(R.string.archive_last_semester,mYear+"-"+(mYear+1)));
				}else if(termData.size()>0&&mTerm == 2){
					archive_term_name.setText(app.getString(R.string.archive_next_semester,(mYear-1)+"-"+mYear));
				}
				if(headerView.getVisibility()==View.VISIBLE){
					headerView.setVisibility(View.GONE);
				}
				archiveScrollView.onRefreshComplete();
				return;
			}
		}else{
			NetAlertEnum.NO_NET.showToast();
			archiveWithoutData();
			return;
		}
	}

	/**
	 * Offline state: clears the per-subject and remark data and shows the failure images for
	 * tests, performance and remarks. The growth failure image appears only when the timeline is
	 * empty, so entries already loaded stay on screen. isWithNetWork is set false so that the term
	 * tab reloads later.
	 */
	private void archiveWithoutData(){
		testScores.clear();
		subjects.clear();
		scoreName.clear();
		scoreTimes.clear();
		remarks.clear();
		isWithNetWork = false;
		testscoreList.setVisibility(View.GONE);
		test_loadmore.setVisibility(View.GONE);
		pieView.setVisibility(View.GONE);
		lineChartView.setVisibility(View.GONE);
		pieDataView.setPosNegVisibility();
		mHorizontalScrollView.setVisibility(View.GONE);
		sendwordlist.setVisibility(View.GONE);
		testNoData.setVisibility(View.GONE);
		testFailure.setVisibility(View.VISIBLE);
		
		performanceNoData.setVisibility(View.GONE);
		performance_details.setVisibility(View.GONE);
		performanceFailure.setVisibility(View.VISIBLE);
		
		sendWordNoData.setVisibility(View.GONE);
		sendWordFailure.setVisibility(View.VISIBLE);
		
		archiveSsendWordbg.setVisibility(View.GONE);
		headerView.setVisibility(View.GONE);
		growthNoDataImg.setVisibility(View.GONE);
		// Keeps an existing timeline visible instead of covering it with the failure image.
		if(growth.size()==0){
			growthFailure.setVisibility(View.VISIBLE);
		}
		// Any term other than 1 is labelled with the (Y-1)-Y form.
		if(termData.size()>0&&mTerm == 1){
			archive_term_name.setText(getString(R.string.archive_last_semester,mYear+"-"+(mYear+1)));
		}else if(termData.size()>0){
			archive_term_name.setText(getString(R.string.archive_next_semester,(mYear-1)+"-"+mYear));
		}
		archiveScrollView.onRefreshComplete();
		return;
	}

	/**
	 * Handles the score "more" row and the remark button, and ignores both while offline. For a
	 * subject with more than two scores the row toggles the list: passing false shows every row
	 * and swaps in the "up" icon, while passing true goes back to two rows. For example, with 5
	 * scores the first tap shows all 5 and the second shows 2 again.
	 */
	private OnClickListener loadmoreClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(Util.isNetOn()){
				switch (v.getId()) {
				case R.id.archive_test_score_more:
					// Ignores the tap when the selected index is outside the score lists, such as
					// before any score data has arrived.
					if (columnSelectIndex < 0 || columnSelectIndex >= testScores.size()) {
						break;
					}
					if (testScores.get(columnSelectIndex).size() > 2) {
						if (!testisShowing) {
							ListUtils.setListViewHeightBasedOnChildren(testscoreList, false, 2);
							test_loadmore_img.setImageResource(R.drawable.archive_up_more);
							test_loadmore_txt.setText(R.string.archive_up_more);
							testisShowing = true;
						} else {
							ListUtils.setListViewHeightBasedOnChildren(testscoreList, true, 2);
							test_loadmore_img.setImageResource(R.drawable.archive_down_more);
							test_loadmore_txt.setText(R.string.archive_down_more);
							testisShowing = false;
						}
						break;
					}
					// with two or fewer scores this falls through to the send-word action
				case R.id.writer_send_word_btn:
					Intent intent = new Intent();
					intent.setClass(app.getApplicationContext(), ArchiveSendWordView.class);
					// The editor opens only while the write button is visible, which getRemarkData
					// allows for the last term only.
					if (write_send_word_btn.getVisibility() == View.VISIBLE) {
						startActivityForResult(intent, SENDWORD_REQUESTCODE);
					}
					break;
				}
			}else{
				NetAlertEnum.NO_NET.showToast();
				return;
			}
		}
	}; 

	/**
	 * Switches between the growth tab and the term tab and moves between terms. Tab 2 reloads the
	 * whole archive once if the last load ended in the offline state, then retries growth if
	 * needed. The term arrows refuse to go past either end of termData and show a notice instead.
	 */
	private OnClickListener buttonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.archive_tab_button1:
					archive_tab_button1.setEnabled(false);
					archive_tab_button2.setEnabled(true);
					archive_tab_button1.setTextColor(context.getResources().getColor(R.color.archive_tab_color));
					archive_tab_button2.setTextColor(context.getResources().getColor(R.color.color_999));
					layout_left.setVisibility(View.VISIBLE);
					layout_middle.setVisibility(View.GONE);
					archive_tab_bg1.setVisibility(View.VISIBLE);
					archive_tab_bg2.setVisibility(View.GONE);
					// The growth tab only retries the growth load when it has not yet succeeded,
					// then scrolls to the top.
					getGrowthDataAgain();
					refreshScrollView.smoothScrollTo(0, 0);
					break;
				case R.id.archive_tab_button2:
					archive_tab_button1.setEnabled(true);
					archive_tab_button2.setEnabled(false);
					archive_tab_button1.setTextColor(context.getResources().getColor(R.color.color_999));
					archive_tab_button2.setTextColor(context.getResources().getColor(R.color.archive_tab_color));
					layout_left.setVisibility(View.GONE);
					layout_middle.setVisibility(View.VISIBLE);
					archive_tab_bg1.setVisibility(View.GONE);
					archive_tab_bg2.setVisibility(View.VISIBLE);
					if(Util.isNetOn()){
						if(!isWithNetWork){
							getArchiveData();
							isWithNetWork = true;
						}
						getGrowthDataAgain();
						refreshScrollView.smoothScrollTo(0, 0);
					}else{
						NetAlertEnum.NO_NET.showToast();
						archiveWithoutData();
						return;
					}
					break;
				case R.id.archive_head_image:
					Intent intent = new Intent(context, AlbumView.class);
					intent.putExtra("from", 4);
					intent.putExtra("maxnum", 1);
					ArchiveFragment.this.startActivity(intent);
					break;
				case R.id.archive_term_pre:
					if(Util.isNetOn()){
						// The earlier term needs termNum above 0 and loaded term data.
						if (termNum > 0&&termData.size()>0) {
							termNum--;
							setTermChangeData();
						} else {
							ToastUtil.showNoticeToast(context,
									context.getResources().getString(R.string.archive_no_preterm));
						}
					}else{
						NetAlertEnum.NO_NET.showToast();
						return;
					}
					break;
				case R.id.archive_term_next:
					if(Util.isNetOn()){
						// The later term needs termNum below the last index; an empty termData
						// also ends here, since 0 is not below -1.
						if (termNum < termData.size() - 1) {
							termNum++;
							setTermChangeData();
						} else {
							ToastUtil.showNoticeToast(context,
									context.getResources().getString(R.string.archive_no_nextterm));
						}
					}else{
						NetAlertEnum.NO_NET.showToast();
						return;
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Unregisters from EventBus and gives the activity its theme tint back.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		((BaseActivity) getActivity()).setTintColor(app.getResources().getColor(R.color.theme_color));
	}

	/**
	 * Fetches the appraisal for one term and shows it as a pie. Year and term are sent with a
	 * leading "0", so term 1 goes out as "01". Success and failure both set isAppraiseDone and
	 * call judgeDone; when isPushing is true the parsed model is also posted on EventBus, but
	 * every call in this class passes false.
	 */
	private void getAppraiseData(final String studentId, int year, int term,final boolean isPushing) {
		RequestParams rp = new RequestParams();
		rp.add("userId", studentId);
		rp.add("year", "0"+year);
		rp.add("term", "0"+term);
		rp.add("parentId", studentId);
		String url = UrlConfig.ARCHIVE_GET_APPRAISE;
		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(context, context.getResources().getString(R.string.info_token_fail));
			return;
		}
		app.getClient().get(getActivity(), url, rp, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable error) {
				performanceNoData.setVisibility(View.GONE);
				performanceFailure.setVisibility(View.VISIBLE);
				performance_details.setVisibility(View.GONE);
				pieView.setVisibility(View.GONE);
				
				isAppraiseDone = true;
				pieDataView.setPosNegVisibility();
				judgeDone();
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				Type type = new TypeToken<AppraiseGetModel>() {
				}.getType();
				appraiseGetModel = new AppraiseGetModel();
				appraiseGetModel = gson.fromJson(responseString, type);
				if (appraiseGetModel != null) {
					// pieDataView decides whether the model holds anything to draw: callBack shows
					// the pie and the detail link, and callBackNone shows the empty placeholder.
					PieDataView.PieViewCallBack back = new PieDataView.PieViewCallBack() {

						@Override
						public void callBack(ArrayList<Integer> pieData,
								ArrayList<Integer> pieDataColor) {
							performanceNoData.setVisibility(View.GONE);
							performanceFailure.setVisibility(View.GONE);
							pieView.setVisibility(View.VISIBLE);
							performance_details.setVisibility(View.VISIBLE);
							pieView.setData(pieData, pieDataColor);
						}

						@Override
						public void callBackNone() {
							pieView.setVisibility(View.GONE);
							performanceNoData.setVisibility(View.VISIBLE);
							performance_details.setVisibility(View.GONE);
							performanceFailure.setVisibility(View.GONE);
						}
					};
					pieDataView.loadPieView(appraiseGetModel, back);
					if (isPushing) {
						EventBus.getDefault().post(new ArchiveEvents(1285, appraiseGetModel));
					}
				}
				// A null model leaves the section as it was but still counts as done.
				isAppraiseDone = true;
				judgeDone();
			}
		});
	}

	/**
	 * Fetches the scores for one term and rebuilds the per-subject lists, the tabs, the chart and
	 * the list for the selected subject. Success and failure both set isTestDone and call
	 * judgeDone.
	 */
	private void getTestScoreData(String studentId, int year, int term) {
		RequestParams rp = new RequestParams();
		rp.add("userId", studentId);
		rp.add("year", "0"+year);
		rp.add("term", "0"+term);
		rp.add("parentId", studentId);
		String url = UrlConfig.ARCHIVE_GET_SCORE;
		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(context, context.getResources().getString(R.string.info_token_fail));
			return;
		}
		app.getClient().get(getActivity(), url, rp, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable error) {
				mHorizontalScrollView.setVisibility(View.GONE);
				lineChartView.setVisibility(View.GONE);
				testscoreList.setVisibility(View.GONE);
				test_loadmore.setVisibility(View.GONE);
				testNoData.setVisibility(View.GONE);
				testFailure.setVisibility(View.VISIBLE);
				
				isTestDone = true;
				judgeDone();
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				Type type = new TypeToken<ArrayList<ScoreGetModel>>() {
				}.getType();
				sgm = gson.fromJson(responseString, type);

				// All four parallel lists are cleared together so their indices stay aligned with
				// sgm.
				subjects.clear();
				scoreName.clear();
				scoreTimes.clear();
				testScores.clear();
				if (sgm.size() > 0) {
					for (int i = 0; i < sgm.size(); i++) {
						subjects.add(sgm.get(i).getSubjectName());
						ArrayList<Float> vag = new ArrayList<Float>();
						ArrayList<String> paperNames = new ArrayList<String>();
						ArrayList<String> paperTimes = new ArrayList<String>();
						// scores are stored newest first; collect them oldest first
						for (int j = sgm.get(i).getScoreList().size() - 1; j >= 0; j--) {
							vag.add(sgm.get(i).getScoreList().get(j).getScore());
							paperNames.add(sgm.get(i).getScoreList().get(j).getPaperName());
							paperTimes.add(DateUtil.getDate(sgm.get(i).getScoreList().get(j).getCreateTime()));
						}
						testScores.add(vag);
						scoreName.add(paperNames);
						scoreTimes.add(paperTimes);
					}
					// selectTab records the index, and initSubjects then builds the tabs with that
					// index marked as selected.
					selectTab(columnSelectIndex);
					initSubjects();

					lineChartView.setParam(fragment, isFirst, testScores.get(columnSelectIndex),
							scoreTimes.get(columnSelectIndex), lineChartView.getHeight(), screenW);

					// The list adapter gets the subject's score list in server order, while the
					// chart gets the reversed lists built above.
					testAdapter = new ArchiveTestAdapter(app.getApplicationContext(), 
							(ArrayList) sgm.get(columnSelectIndex).getScoreList(),mClassId);
					testscoreList.setAdapter(testAdapter);

					// Zero scores hide the list and the tab strip. One or two scores show every
					// row with no more button. Three or more collapse the list to two rows and
					// show the "down" more button; with 4 scores, 2 rows show until the button is
					// tapped.
					int testSize = testScores.get(columnSelectIndex).size();
					if (testSize == 0) {
						testscoreList.setVisibility(View.GONE);
						test_loadmore.setVisibility(View.GONE);
						mHorizontalScrollView.setVisibility(View.GONE);
					} else if (testSize > 0 && testSize < 3) {
						ListUtils.setListViewHeightBasedOnChildren(testscoreList, false, 2);
						lineChartView.setVisibility(View.VISIBLE);
						testscoreList.setVisibility(View.VISIBLE);
						mHorizontalScrollView.setVisibility(View.VISIBLE);
						test_loadmore.setVisibility(View.GONE);
						testNoData.setVisibility(View.GONE);
					} else if (3 <= testSize) {
						ListUtils.setListViewHeightBasedOnChildren(testscoreList, true, 2);
						test_loadmore.setVisibility(View.VISIBLE);
						test_loadmore_img.setImageResource(R.drawable.archive_down_more);
						test_loadmore_txt.setText(R.string.archive_down_more);
						lineChartView.setVisibility(View.VISIBLE);
						testscoreList.setVisibility(View.VISIBLE);
						mHorizontalScrollView.setVisibility(View.VISIBLE);
						testNoData.setVisibility(View.GONE);
					}
					testFailure.setVisibility(View.GONE);
				}else{
					mHorizontalScrollView.setVisibility(View.GONE);
					lineChartView.setVisibility(View.GONE);
					testscoreList.setVisibility(View.GONE);
					test_loadmore.setVisibility(View.GONE);
					testNoData.setVisibility(View.VISIBLE);
					testFailure.setVisibility(View.GONE);
				}
				isTestDone = true;
				judgeDone();
			}
		});
	}

	/**
	 * Fetches the remarks for one term into the shared list. With at least one remark the list is
	 * shown; otherwise the no-data image appears. The write button is shown only for the last
	 * term, which reads usermodel's grade list, so usermodel must already be set. Both outcomes
	 * set isRemarkDone.
	 */
	private void getRemarkData(String studentId, int year, int term) {
		RequestParams rp = new RequestParams();
		rp.add("userId", studentId);
		rp.add("year", "0"+year);
		rp.add("term", "0"+term);
		rp.add("parentId", studentId);
		String url = UrlConfig.ARCHIVE_GET_REMARK;
		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(context, context.getResources().getString(R.string.info_token_fail));
			return;
		}

		app.getClient().get(getActivity(), url, rp, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable error) {
				sendWordNoData.setVisibility(View.GONE);
				sendWordFailure.setVisibility(View.VISIBLE);
				
				write_send_word_btn.setVisibility(View.GONE);
				archiveSsendWordbg.setVisibility(View.GONE);
				sendwordlist.setVisibility(View.GONE);
				
				isRemarkDone = true;
				judgeDone();
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				Type type = new TypeToken<ArrayList<RemarkModel>>() {
				}.getType();
				// Clearing and refilling in place keeps the adapter's list object; a null parse
				// simply leaves the list empty.
				remarks.clear();
				ArrayList<RemarkModel> rl = gson.fromJson(responseString, type);
				if (rl != null) {
					remarks.addAll(rl);
				}
				if(remarks.size()>0){
					processRemarks();
					refreshScrollView.smoothScrollTo(0, 0);
				}else{
					sendwordlist.setVisibility(View.GONE);
					sendWordNoData.setVisibility(View.VISIBLE);
					sendWordFailure.setVisibility(View.GONE);
					archiveSsendWordbg.setVisibility(View.GONE);
				}
				// only the latest term accepts new remarks
				if(termNum<(usermodel.getGradeInfoList().size()-1)){
					write_send_word_btn.setVisibility(View.GONE);
				}else{
					write_send_word_btn.setVisibility(View.VISIBLE);
				}
				isRemarkDone = true;
				judgeDone();
			}
		});
	}

	/**
	 * When the remark editor returns text, it is sent to the server and a local RemarkModel is put
	 * at the top of the list at once. writeSendWord only logs the outcome, so the local entry
	 * stays until the next reload whether or not the post succeeded. A null Intent, as on cancel,
	 * adds nothing.
	 */
	@Override
	public  void  onActivityResult(int  requestCode, int  resultCode, Intent  data){
		super.onActivityResult(requestCode, resultCode, data);
		if(Util.isNetOn()){
			if(data==null){
				return;
			}
			if (requestCode==SENDWORD_REQUESTCODE) {
				String sendWordContent = data.getStringExtra("send_word_content");
				writeSendWord(mUserId, sendWordContent,mStudentId);
				RemarkModel r=new RemarkModel();
				r.setRemarkName(sendWordContent);
				r.setOwnerName(app.getCurrentUser().getUserName());
				r.setCreateTime(new Timestamp(System.currentTimeMillis()));
				r.setAvatar(app.getCurrentUser().getAvatar());
				remarks.add(0, r);
				processRemarks();
			}
		}else{
			NetAlertEnum.NO_NET.showToast();
			return;
		}
	}


	/**
	 * Rebuilds one text tab per subject. Up to four tabs share screenW - 40 equally; with more,
	 * each gets a quarter of it and the strip scrolls. With screenW 1080, 3 subjects get 346 px
	 * each and 6 subjects get 260 px each.
	 */
	private void initSubjects() {
		subjects_content.removeAllViews();

		final int size = subjects.size();
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams params;
			if(size<=4){
				params = new LayoutParams((screenW - 40) / subjects.size(), LayoutParams.WRAP_CONTENT);
			}else{
				params = new LayoutParams((screenW - 40) / 4, LayoutParams.WRAP_CONTENT);
			}
			final TextView view = new TextView(context);
			final Drawable drawable = getResources().getDrawable(R.drawable.archive_subject_underline);
			// The underline drawable is 60 px wide; only the selected tab carries it.
			drawable.setBounds(0, 0, 60, drawable.getMinimumHeight());
			
			if (i == columnSelectIndex) {
				view.setTextAppearance(context, R.style.selctet_scroll_view_item_text);
				view.setCompoundDrawables(null, null, null, drawable);
			}
			
			if (i != columnSelectIndex) {
				view.setTextAppearance(context, R.style.unselctet_scroll_view_item_text);
			}
			view.setGravity(Gravity.CENTER);
			// The view id is the subject position, and the click handler passes v.getId() to
			// selectTab as the index, so ids must match child positions.
			view.setId(i);
			view.setText(subjects.get(i));
			view.setPadding(0, 10, 0, 0);
			view.setCompoundDrawablePadding(6);
			if (columnSelectIndex == i) {
				view.setSelected(true);
			}

			// A tap clears every other tab, marks this one, and rebuilds the chart and score list
			// for that subject. With three or more scores it also resets the list to its collapsed
			// two-row state and clears testisShowing.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < subjects_content.getChildCount(); i++) {
						TextView tabView = (TextView) subjects_content.getChildAt(i);
						if (tabView != v) {
							tabView.setSelected(false);
							tabView.setCompoundDrawables(null, null, null, null);
						} else {
							tabView.setSelected(true);
							tabView.setCompoundDrawables(null, null, null, drawable);
							((TextView) v).setTextAppearance(app.getApplicationContext(),
									R.style.selctet_scroll_view_item_text);
							selectTab(v.getId());
							isFirst = true;

							lineChartView.setParam(fragment, isFirst, testScores.get(columnSelectIndex),
									scoreTimes.get(columnSelectIndex), lineChartView.getHeight(), screenW);

							testAdapter = new ArchiveTestAdapter(app.getApplicationContext(),
									(ArrayList) sgm.get(columnSelectIndex).getScoreList(), mClassId);
							testscoreList.setAdapter(testAdapter);

							int testSize = testScores.get(columnSelectIndex).size();
							if (testSize == 0) {
								testscoreList.setVisibility(View.GONE);
								test_loadmore.setVisibility(View.GONE);
							} else if (testSize > 0 && testSize < 3) {
								ListUtils.setListViewHeightBasedOnChildren(testscoreList, false, 2);
								test_loadmore.setVisibility(View.GONE);
							} else if (3 <= testSize) {
								test_loadmore_img.setImageResource(R.drawable.archive_down_more);
								test_loadmore_txt.setText(R.string.archive_down_more);
								testisShowing = false;
								ListUtils.setListViewHeightBasedOnChildren(testscoreList, true, 2);
								test_loadmore.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});

			subjects_content.addView(view, i, params);
		}
	}

	/**
	 * Stores the selected index, scrolls the strip so that tab is centred, and restyles every tab.
	 * With left 520, width 260 and screenW 1080, scrollX = 520 + 130 - 540 = 110. Both loops run
	 * only when tabs exist, so on the first score response, before initSubjects has added tabs,
	 * only the index is stored.
	 */
	private void selectTab(int item) {
		columnSelectIndex = item;

		// scroll so that the selected subject is centered
		for (int i = 0; i < subjects_content.getChildCount(); i++) {
			View checkView = subjects_content.getChildAt(item);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = left + width / 2 - screenW / 2;
			mHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}

		for (int i = 0; i < subjects_content.getChildCount(); i++) {
			View tabView = subjects_content.getChildAt(i);
			boolean isSel = false;
			if (i == item) {
				isSel = true;
				((TextView) tabView).setTextAppearance(context, R.style.selctet_scroll_view_item_text);
			} else {
				((TextView) tabView).setTextAppearance(context, R.style.unselctet_scroll_view_item_text);
			}

			tabView.setSelected(isSel);
		}
	}

	/**
	 * Shows the remark list and its background, hides both placeholders and asks mHandler to
	 * refresh the remark adapter.
	 */
	private void processRemarks() {
		if (remarks.size() == 0) {
			sendwordlist.setVisibility(View.GONE);
		}
		sendwordlist.setVisibility(View.VISIBLE);
		sendWordNoData.setVisibility(View.GONE);
		sendWordFailure.setVisibility(View.GONE);
		archiveSsendWordbg.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessage(KEY_REFRESH_SENDWORD_ADAPTER);
	}

	/**
	 * Posts a new remark owned by the current user for the student; the response is only logged
	 * and nothing on screen changes.
	 */
	private void writeSendWord(String curUserId, String content,String studentId) {
		RequestParams rp = new RequestParams();
		rp.add("ownerId", curUserId);
		rp.add("content", content);
		rp.add("studentId", studentId);
		rp.add("parentId", curUserId);
		String url = UrlConfig.ARCHIVE_ADD_REMARK;
		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(context, context.getResources().getString(R.string.info_token_fail));
			return;
		}
		app.getClient().get(getActivity(), url, rp, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error) {
				LogUtil.debug("remarkResult", "failure");
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				LogUtil.debug("remarkResult", "success");
			}
		});

	}

	/**
	 * Shows or hides the new-message marker in the inflated layout; fragmentview must exist, so
	 * this works only after onCreateView.
	 */
	public void hasNewMessage(boolean flag) {
		View messageView = fragmentview.findViewById(R.id.new_message);
		if (flag) {
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests one growth page and appends its typed entries to growth and growthType. On the
	 * first page it adds the header placeholder, sizes the list, and decides from the raw page
	 * size whether another page exists. Success and failure both set isGrowthDown, call judgeDone
	 * and end any pull refresh.
	 */
	private void getGrowthData(String curUserId, String studentId, int year, int term, final int page,
			final int limit) {
		growthData.clear();
		RequestParams rp = new RequestParams();
		rp.add("curUserId", curUserId);
		rp.add("studentId", studentId);
		rp.add("page", page + "");
		rp.add("limit", limit + "");
		rp.add("parentId", curUserId);
		String url = UrlConfig.ARCHIVE_GET_GROWTH;
		if(app.getToken(url)==null){
			ToastUtil.showErrorToast(context, context.getResources().getString(R.string.info_token_fail));
			return;
		}
		LogUtil.error("getGrowthData", url + "&" + rp);
		app.getClient().get(getActivity(), url, rp, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error) {
				// On failure, an existing timeline only gets a toast; an empty one shows the
				// failure image.
				if (headerView.getVisibility() == View.VISIBLE){
					headerView.setVisibility(View.GONE);
				}
				growthNoDataImg.setVisibility(View.GONE);
				if (growth.size() > 0) {
					NetAlertEnum.showHttpFailureToast(statusCode);
				} else {
					growthFailure.setVisibility(View.VISIBLE);
				}
				isGrowthDown = true;
				isGrowthGetSuccess = false;
				judgeDone();
				archiveScrollView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				// correctNum counts how many entries this page adds, so the list height can be
				// computed from the entries that were present before it.
				correctNum = 0;
				isGrowthGetSuccess = true;
				if (headerView.getVisibility() == View.VISIBLE){
					headerView.setVisibility(View.GONE);
				}
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				ArrayList<Map<String, Object>> growth1 = gson.fromJson(responseString,
						new TypeToken<ArrayList<Map<String, Object>>>() {
						}.getType());
				growthData.addAll(growth1);
				ArrayList<Map<String, Object>> getGrowth = new ArrayList<Map<String, Object>>();
				// Snapshot of the raw page, used below to test for a full page of 10.
				getGrowth.addAll(growthData);
				// "type" selects the model: 1 appraise, 2 score, 3 remark, 4 feed
				for (int i = 0; i < growthData.size(); i++) {
					// Empty maps are skipped. The "data" value is serialised back to JSON and
					// parsed again into the model that the "type" value selects, because the first
					// parse left it as plain maps and lists.
					if (growthData.get(i).size() > 0) {
						Type growthType = new TypeToken<Object>() {
						}.getType();
						String jsonData = gson.toJson(growthData.get(i).get("data"), growthType).toString();
						if (growthData.get(i).get("type").equals("1")) {
							AppraiseItemGetModel result1 = gson.fromJson(jsonData,
									new TypeToken<AppraiseItemGetModel>() {
									}.getType());
							getGrowthModel(result1, "1", result1.getAppraiseItemName());
						} else if (growthData.get(i).get("type").equals("2")) {
							ScoreGetModel result2 = gson.fromJson(jsonData,
									new TypeToken<ScoreGetModel>() {
									}.getType());
							getGrowthModel(result2, "2", result2.getSubjectName());
						} else if (growthData.get(i).get("type").equals("3")) {
							RemarkModel result3 = gson.fromJson(jsonData,
									new TypeToken<RemarkModel>() {
									}.getType());
							getGrowthModel(result3, "3", result3.getRemarkName());
						} else if (growthData.get(i).get("type").equals("4")) {
							FeedModel result4 = gson.fromJson(jsonData,
									new TypeToken<FeedModel>() {
									}.getType());
							jsonFeedModel(result4);
						}
					}
				}
				if (growthData.size() > 0) {
					// Inserts the "0" placeholder at index 0 only when it is not already there.
					// The first page finds growthType empty and adds it; later pages find "0" at
					// index 0 and skip.
					if ((growthType.size() > 0 && !growthType.get(0).equals("0"))||growthType.size()==0) {
						growth.add(0, "");
						growthType.add(0, "0");
					}
					// The first load passes 0. Later pages pass the count of entries present
					// before this page: with the placeholder plus 10 entries, a new page of 10
					// gives 21 - 10 = 11.
					oldHeight = ListUtils.setListViewHeightBasedOnChildren(grothLsitView,
							oldHeight, (is_first_loaidng_growth ? growth.size()
									- correctNum : 0));
					mHandler.sendEmptyMessage(KEY_REFRESH_ADAPTER);
					// A full page of 10 raw entries means another may follow, so pageAll advances
					// (1 to 2) and pull-up is allowed; 7 entries end paging. Entries filtered out
					// by getGrowthModel still count toward the 10.
					if (getGrowth.size() == 10) {
						pageAll = pageAll + 1;
						getSuccess = true;
					} else {
						getSuccess = false;
					}
					if (is_first_loaidng_growth == false) {
						is_first_loaidng_growth = true;
					}
					pushGetSuccess = getSuccess;
					isGrowthDown = true;
					judgeDone();
				} else {
					// An empty page adds the placeholder only when the timeline is still empty,
					// and always stops further paging.
					if (growth.size() == 0) {
						growth.add(0, "");
						growthType.add(0, "0");
						oldHeight = ListUtils.setListViewHeightBasedOnChildren(grothLsitView,
								oldHeight, 0);
						mHandler.sendEmptyMessage(KEY_REFRESH_ADAPTER);
					}
					getSuccess = false;
					if (is_first_loaidng_growth == false) {
						is_first_loaidng_growth = true;
					}
					pushGetSuccess = getSuccess;
					isGrowthDown = true;
					judgeDone();
				}
				archiveScrollView.onRefreshComplete();
			}
		});
	}


	/**
	 * Requests the next page only after a full page; otherwise it just stops the spinner. The year
	 * and term passed come from the first grade entry.
	 */
	private void growthALLLoadMore() {
		if (getSuccess) {
			getSuccess = false;
			getGrowthData(mUserId, mStudentId,usermodel.getGradeInfoList().get(0).getYear(),usermodel.getGradeInfoList().get(0).getTerm(), pageAll, 10);
		} else {
			archiveScrollView.onRefreshComplete();
		}
	}

	/**
	 * Feeds with extension info are first processed by GroupUtil according to typeExt 1 or 2, then
	 * added. Other feeds are replaced by the local posted copy when the ids match: always once
	 * after a video post, or else when the server status is 2 or 3. They then go through
	 * modifyUploadStatus. Any exception is printed and that entry is skipped, while the page loop
	 * goes on.
	 */
	private void jsonFeedModel(FeedModel result4){
		try {
			if (!StringUtils.isEmpty(result4.getInfoExt())) {
				if (result4.getTypeExt() == 1) {
					GroupUtil.peiHeJieKou1(result4);
				} else if (result4.getTypeExt() == 2) {
					GroupUtil.peiHeJieKou2(result4);
				}
				getGrowthModel(result4, "4", "feed");
			} else {
				if (feedModel != null && result4.getId() == feedModel.getId()) {
					if (isFromVideo) {
						result4 = feedModel;
						isFromVideo = false;
					} else {
						if (result4.getStatus() == 2 || result4.getStatus() == 3) {
							result4 = feedModel;
						}
					}
				}
				modifyUploadStatus(result4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Status 2 feeds are kept only when the local upload database has a record for them. If that
	 * record's status is 2 or 3 it is copied, and any other value leaves the feed at 2. Feeds with
	 * other statuses are added as they are.
	 */
	private void modifyUploadStatus(FeedModel feedModel2) {
		if (feedModel2.getStatus() == 2) {
			if (mDBManager.queryTweetInfo(feedModel2.getId()) != null) {
				switch (mDBManager.queryTweetInfo(feedModel2.getId()).getStatus()) {
					case 2:
						feedModel2.setStatus(2);
						break;
					case 3:
						feedModel2.setStatus(3);
						break;
					default:
						break;
				}
				getGrowthModel(feedModel2, "4", "feed");
			}
		} else {
			getGrowthModel(feedModel2, "4", "feed");
		}
	}

	/**
	 * Called on the main thread by EventBus for each BaseEvents post. Upload-task events delete a
	 * feed or set its status to 0 after a successful retry or to 3 after a failed one. A growth
	 * update either reloads the first page or retries the first load. The playback and download
	 * events drive the audio views.
	 */
	public void onEventMainThread(BaseEvents baseEvent) {
		switch (baseEvent.getType()) {
			case EventsConfig.TASK_DELETE_UPLOADFAILTASK :
				deleteGrowthList((Integer) baseEvent.getData());
				break;
			case EventsConfig.TASK_RETRY_UPLOADFAILTASK_SUCCESS :
				refreshGrowthList(0, (Integer) baseEvent.getData());
				break;
			case EventsConfig.TASK_RETRY_UPLOADFAILTASK_FAIL :
				refreshGrowthList(3, (Integer) baseEvent.getData());
				break;
			case EventsConfig.REFRESH_AVATAR :
				archiveHeadView.updateHeadImg(app,app.getStudentUser().isActive());
				break;
			case EventsConfig.ARCHIVE_CONTENT_UPDATE:
				break;
			case EventsConfig.ARCHIVE_GROWTH_UPDATE:
				// The event data is a map carrying the new feed under "data", plus "type" and
				// "from"; a non-null "from" marks a video post.
				HashMap<String, Object> date = (HashMap<String, Object>) baseEvent.getData();
				feedModel = (FeedModel) date.get("data");
				feedModel.setStatus(2);
				feedType = (FeedModel) date.get("type");
				feedFrom = (FeedModel) date.get("from");
				// Resets the list height state, since the timeline is about to be rebuilt from the
				// first page.
				oldHeight = 0;
				is_first_loaidng_growth = false;
				// With a loaded timeline and a network, the first page is reloaded; otherwise the
				// first load is retried.
				if(isGrowthGetSuccess&&Util.isNetOn()){
					if(feedFrom==null){
						isFromVideo = false;
					}else{
						isFromVideo = true;
					}
					updateGrowth();
				}else{
					getGrowthDataAgain();
				}
				break;
			case EventsConfig.FINISH_PLAY :
				// Clears the adapter's progress and playing feed id with -1, then redraws the
				// list.
				archivGrowthAdapter.notifyPercent(-1);
				archivGrowthAdapter.setIsPlayingFeedId(-1);
				mHandler.sendEmptyMessage(KEY_REFRESH_ADAPTER);
				break;
			case EventsConfig.BEGIN_DOWNLOAD_RECORD:
				DataInfoModel model = (DataInfoModel) baseEvent.getData();
				// Download events from other screens are ignored; only those marked ShowFrom.Arch
				// are handled here.
				if(model.getFrom()!=ShowFrom.Arch){
					return;
				}
				if(model.getView()!=null){
					model.getView().beginDownload();
				}
				break;
			case EventsConfig.END_DOWNLOAD_RECORD:
				DataInfoModel model2 = (DataInfoModel) baseEvent.getData();
				if(model2.getFrom()!=ShowFrom.Arch){
					return;
				}
				if(model2.getView()!=null){
					model2.getView().downLoadDone();
				}
				// After a download that asked to play, the mp3 is looked up under
				// RECORD_DOWNLOAD_PATH with the file name plus ".mp3"; if it is missing a notice
				// is shown and nothing plays.
				if (model2.getPlayFlag()) {
					if (!new File(AppConstants.RECORD_DOWNLOAD_PATH + model2.getFileName() + ".mp3").exists()) {
						ToastUtil.showNoticeToast(context, "文件不存在");
						return;
					} 
					PlayAudioManager.getInstance().playAudio(AppConstants.RECORD_DOWNLOAD_PATH + model2.getFileName() + ".mp3",model2.getFrom());
				}
				break;
			case EventsConfig.DOWNLOAD_RECORD_WITHOUT_NET:
				NetAlertEnum.NO_NET.showToast();
				break;
		}
	}

	// scrolls to the top once all four sections have finished loading
	private void judgeDone() {
		if (isAppraiseDone && isTestDone && isGrowthDown && isRemarkDone) {
			// Clearing all four flags means the next scroll to the top waits until every section
			// has reported again.
			isGrowthDown = false;
			isTestDone = false;
			isAppraiseDone = false;
			isRemarkDone = false;
			refreshScrollView.smoothScrollTo(0, 0);
		}
	}

	/**
	 * Message codes for mHandler: one redraws the growth list and the other the remark list.
	 */
	public static final int KEY_REFRESH_ADAPTER = 0X01;
	public static final int KEY_REFRESH_SENDWORD_ADAPTER = 0X02;


	/**
	 * Adapter refreshes go through this Handler, so they run on the thread that created the
	 * fragment. Growth uses notifyDataSetInvalidated and remarks use notifyDataSetChanged.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case KEY_REFRESH_ADAPTER:
					archivGrowthAdapter.notifyDataSetInvalidated();
					break;
				case KEY_REFRESH_SENDWORD_ADAPTER:
					sendwordAdapter.notifyDataSetChanged();
					break;
			}
		}
	};
	/**
	 * Retries the first load only while growth has never succeeded and the network is on: it uses
	 * getArchiveData when the user model exists and getUserInfo otherwise. In every other case it
	 * just ends the refresh, with a toast when offline.
	 */
	private void getGrowthDataAgain(){
		if(isGrowthGetSuccess||!Util.isNetOn()){
			if(!Util.isNetOn()){
				NetAlertEnum.NO_NET.showToast();
			}
			archiveScrollView.onRefreshComplete();
		}else{
			if(usermodel!=null){
				getArchiveData();
			}else{
				getUserInfo(mStudentId);
			}
		}
	}
	/**
	 * Drops the timeline and reloads it from page 1 without touching the term sections.
	 */
	private void updateGrowth(){
		pageAll = 1;
		growth.clear();
		growthType.clear();
		getGrowthData(mUserId, mStudentId,usermodel.getGradeInfoList().get(0).getYear(),usermodel.getGradeInfoList().get(0).getTerm(), pageAll, 10);
	}
	/**
	 * Pull-down refresh: once growth has loaded, it reloads growth from page 1 and the appraise,
	 * remark and score data for the current term. Otherwise it falls back to the first-load retry.
	 */
	private void updateArchive(){
		if(isGrowthGetSuccess&&Util.isNetOn()){
			pageAll = 1;
			growth.clear();
			growthType.clear();
			getGrowthData(mUserId, mStudentId,usermodel.getGradeInfoList().get(0).getYear(),usermodel.getGradeInfoList().get(0).getTerm(), pageAll, 10);
			getAppraiseData(mStudentId, mYear, mTerm,false);
			getRemarkData(mStudentId, mYear, mTerm);
			getTestScoreData(mStudentId, mYear, mTerm);
		}else{
			getGrowthDataAgain();
		}
		
	}
	/**
	 * Adds an entry and its type code together and counts it in correctNum; entries with an empty
	 * name are dropped and not counted.
	 */
	private <T> void getGrowthModel(T result1, String type, String name) {
		if (!TextUtils.isEmpty(name)) {
			growth.add(result1);
			growthType.add(type);
			correctNum = correctNum + 1;
		}
	}
	/**
	 * Sets the status of the first feed entry with this id and redraws the list. It also updates
	 * the local posted copy, so that a later reload does not bring back an old status.
	 */
	private void refreshGrowthList(int s, int feedId) {
		for (int i = 0; i < growth.size(); i++) {
			if (growthType.get(i).equals("4") && ((FeedModel) growth.get(i)).getId() == feedId) {
				((FeedModel) growth.get(i)).setStatus(s);
				archivGrowthAdapter.notifyDataSetChanged();
				break;
			}
		}
		if (feedModel != null && feedModel.getId() == feedId) {
			feedModel.setStatus(s);
		}
	}

	/**
	 * Removes the first feed entry with this id from both parallel lists at the same index, so
	 * their alignment holds, then redraws the list.
	 */
	private void deleteGrowthList(int feedId) {
		for (int i = 0; i < growth.size(); i++) {
			if (growthType.get(i).equals("4") && ((FeedModel) growth.get(i)).getId() == feedId) {
				growth.remove(i);
				growthType.remove(i);
				archivGrowthAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
