/*
 * Shows a course-election screen: a term picker in the header, a row of time-slot tabs above a
 * ViewPager of course pages, a countdown to the election's start or end, and a rules dialog.
 * Loading begins in getTermList, whose success picks the first term and fires getCourseList and
 * getElectiveDynamic. The course list builds the tabs and pages; the dynamic call stores the
 * election window in CourseElectiveConstants and calls afterGetServerTime, which sets status and
 * starts the countdown. Picking a term, tab or page changes curSelectedKnotId and refreshes both
 * requests. Close to a deadline, a scheduler asks for server time every minute.
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseElectiveConstants;
import cn.com.belterix.courseelective.bean.CourseListBean;
import cn.com.belterix.courseelective.bean.CourseListResult;
import cn.com.belterix.courseelective.bean.ElectiveDynamicBean;
import cn.com.belterix.courseelective.bean.ElectiveDynamicResult;
import cn.com.belterix.courseelective.bean.ElectiveTermListResult;
import cn.com.belterix.courseelective.bean.ElectiveTermListResult.DataBean;
import cn.com.belterix.courseelective.bean.KontInfoBean;
import cn.com.belterix.courseelective.bean.RequireBean;
import cn.com.belterix.courseelective.bean.RequireItemBean;
import cn.com.belterix.courseelective.bean.ServerTimeResult;
import cn.com.belterix.courseelective.utils.CourseElectiveHelper;
import cn.com.belterix.courseelective.widget.CourseElectiveConfirmDialog;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CourseElectiveCourseListActivity extends BaseActivity {

	/**
	 * Used by TimeCount.onTick to split the remaining seconds; e.g. 90061 seconds gives 1 day
	 * (86400), then 3661 left makes 1 hour, 1 minute and 1 second.
	 */
	private static final long ONE_DAY_SECONDS = 86400L;
	private static final long ONE_HOUR_SECONDS = 3600L;

	@Bind(R.id.tv_time_status)
	TextView tvTimeStatus;
	@Bind(R.id.tv_time_left)
	TextView tvTimeLeft;
	@Bind(R.id.ll_time_container)
	LinearLayout llTimeContainer;
	@Bind(R.id.iv_tips)
	ImageView ivTips;
	@Bind(R.id.iv_tips_notread)
	ImageView ivTipNotRead;
	/**
	 * Holds the time-slot tab TextViews. Each child's tag is its classTimeId, so taps and page
	 * changes can match tabs against curSelectedKnotId.
	 */
	LinearLayout llKont;
	@Bind(R.id.view_time_finish)
	View viewTimeFinish;
	/**
	 * Scrolls the tab row; onPageSelected centres the chosen tab in it, and a term switch scrolls
	 * it back to the left edge.
	 */
	HorizontalScrollView hsKont;
	private ViewPager viewPager;
	@Bind(R.id.empty_view)
	View empty_view;
	@Bind(R.id.widget_header_back)
	RotateImageView headerBack;
	@Bind(R.id.widget_header_tweet_text_operate)
	TextView headerOperate;
	@Bind(R.id.widget_header_title)
	TextView tvTitle;

	private AppContext appContext;
	private Activity ctx;
	private Resources res;

	/**
	 * Pages shown by the ViewPager. It is replaced on each course-list load, and reduced to a
	 * single result fragment once the election is over.
	 */
	private List<BaseFragment> listfrag = new ArrayList<BaseFragment>();
	/**
	 * Kept in the same order as listfrag and the children of llKont, so one index addresses a
	 * slot, its page and its tab.
	 */
	private List<KontInfoBean> kontList = new ArrayList<KontInfoBean>();
	private Map<String, List<CourseBean>> courseListMap = new HashMap<String, List<CourseBean>>();// <classTimeId,CourseList>
	private List<DataBean> termList = new ArrayList<DataBean>();
	/**
	 * Maps a term id to true once the rules dialog's positive button was pressed for that term.
	 * Such terms get no automatic rules dialog and no unread marker.
	 */
	private Map<String, Boolean> showTipsMap = new HashMap<String, Boolean>();
	/**
	 * Copied from each successful course-list result; when it is 1, every course fragment built
	 * gets showStuNum(false).
	 */
	private int switchNumber = -1;

	private long curTimeStamp;// 当前服务端时间戳
	private int status = 0;// 所处的选课时间状态：0：未开始；1：进行中；2：已结束
	/**
	 * In milliseconds, 10 * 60 * 1000 = 600000; afterGetServerTime compares the countdown length
	 * against it.
	 */
	private long crucialTimeDuration = 10 * 60 * 1000;// 剩余时间小于该时长时定时向服务端请求数据
	private boolean showOneCourseDialogFirst = false;// 切换学年学期后优先判断是否显示选课提示对话框
	/**
	 * onPageSelected skips a page equal to this value. Resetting it to -1 makes the next page
	 * selection always refresh.
	 */
	private int tempVpCurrentPostion = -1;// 当前ViewPager的页码
	private String curSelectedKnotId;// 当前选择的时间点Id

	/**
	 * Private and never reassigned in this class, so every getCourseList call sends 0 as its
	 * status argument.
	 */
	private int curSelectedFilter = 0;// 当前筛选状态
	/**
	 * Index into termList of the chosen term. The picker highlights this row, and refreshData and
	 * TimeCount read the term id through it.
	 */
	private int curSelectedFilterIndex = 0;

	/**
	 * Current countdown; afterGetServerTime cancels it before creating another.
	 */
	private TimeCount timeCounter;

	private CourseElectiveApiImpl api = new CourseElectiveApiImpl();

	// scheduler 数据请求定时器
	private ScheduledExecutorService dataScheduledService;
	// 数据请求task
	private BaseTask<Void, CourseListResult> getCourseListTask;
	private BaseTask<Void, ServerTimeResult> getServerTimeTask;
	private BaseTask<Void, ElectiveTermListResult> getTermListTask;
	private BaseTask<Void, ElectiveDynamicResult> getElectiveDynamicTask;

	private LoadingWindow mLoading;

	/**
	 * Set when only one term exists, or once the multi-term notice is confirmed or cancelled.
	 * While it is false, the first dynamic load shows the multi-term notice in place of the rules
	 * dialog.
	 */
	private boolean showMutiCourseElectiveDialog = false;
	private String currentTermId;
	private String currentVersionNum;
	/**
	 * Term for which the rules dialog was last shown automatically, so the same term does not get
	 * it twice in a row.
	 */
	private String lastTermId;

	/**
	 * The rules text parts are rebuilt in getElectiveDynamic. showOneCourseElectiveDialog joins
	 * them when no custom content is present.
	 */
	private String requireTitleString = "";
	private List<String> requireItemString = new ArrayList<String>();
	private String defineContentString = "";
	/**
	 * True when the server's define flag is "1"; the rules dialog then hides its status image.
	 */
	private boolean isDefineFlag = false;
	/**
	 * Raw status string from the dynamic result; "1" makes the rules dialog show the yes icon.
	 */
	private String statusOk;

	/**
	 * Creates the loading window on first use, attached to the decor view, and reuses it
	 * afterwards. getTermList and getElectiveDynamic show it, and their listeners hide it.
	 */
	public void showLoadingDialog() {
		if (mLoading == null) {
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		}
		mLoading.show();
	}

	public void hideLoadingDialog() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_elective_course_list_layout);

		// Must run before any @Bind field is touched, starting with initHeader below.
		ButterKnife.bind(this);

		ctx = this;
		appContext = AppContext.getInstance();
		res = getResources();

		// Device time until a server time arrives; afterGetServerTime compares this value with the
		// election window.
		curTimeStamp = System.currentTimeMillis();

		initHeader();

		// These three views carry no @Bind annotation, so they are looked up by hand.
		hsKont = (HorizontalScrollView) findViewById(R.id.hs_kont);
		llKont = (LinearLayout) findViewById(R.id.ll_kont);
		viewPager = (ViewPager) findViewById(R.id.viewpager_course);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		// The screen starts in its empty state; the term-list success handler reveals the content
		// views.
		viewPager.setVisibility(View.GONE);
		empty_view.setVisibility(View.VISIBLE);
		hsKont.setVisibility(View.GONE);
		llTimeContainer.setVisibility(View.GONE);
		viewTimeFinish.setVisibility(View.GONE);
		ivTips.setVisibility(View.GONE);
		ivTipNotRead.setVisibility(View.GONE);
		getTermList();

		// Opens the rules dialog on demand with the current status and custom text, whatever
		// showTipsMap holds for the term.
		ivTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOneCourseElectiveDialog(status,
						"1".equals(statusOk) ? true : false, defineContentString);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Wires the header: the back icon closes the screen and the text button opens the term picker.
	 */
	private void initHeader() {
		headerOperate.setText("切换");
		headerBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerOperate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterWindow();
			}
		});
	}

	/**
	 * Builds a popup list over termList in which the row at curSelectedFilterIndex is tinted and
	 * check-marked. Picking a row makes that term current and reloads its courses and dynamic
	 * info.
	 */
	private void showFilterWindow() {
		final PopupListWindow filterWindow = new PopupListWindow(ctx);
		QuickAdapter<DataBean> filterAdapter = new QuickAdapter<DataBean>(
				appContext, R.layout.item_list_popup, termList) {
			@Override
			protected void convert(BaseAdapterHelper helper, DataBean item) {
				helper.setText(R.id.text, item.getStudyYear()
						+ item.getStudyTerm() + item.getStudyLevel());
				helper.setImageDrawable(R.id.img, getResources().getDrawable(
						R.drawable.icon_courseelective_gou));
				if (helper.getPosition() == curSelectedFilterIndex) {
					helper.setTextColor(R.id.text, getResources().getColor(
							R.color.courseelective_color));
					helper.setVisible(R.id.img, true);
				} else {
					helper.setTextColor(R.id.text, getResources().getColor(
							R.color.black));
					helper.setVisible(R.id.img, false);
				}
			}
		};
		filterWindow.setAdapter(filterAdapter);

		// -1 equals the MATCH_PARENT layout constant, so the list spans the full width.
		filterWindow.setWidth(-1);
		filterWindow.setFixHeight(getResources().getDimensionPixelSize(
				R.dimen.popup_list_height));

		// Restores full window alpha when the popup closes, undoing the 0.6 dim applied just
		// before it is shown.
		filterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				filterWindow.setWindowAlpha(1.0f);
			}
		});
		filterWindow.setSelector(R.drawable.dialog_item_selector);
		filterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				filterWindow.dismiss();
				curSelectedFilterIndex = position;
				/**
				 * 切换入口
				 */
				tempVpCurrentPostion = -1;
				// Clearing the slot here makes the next course-list success select the first slot
				// of the new term.
				curSelectedKnotId = null;
				tvTitle.setText(termList.get(position).getStudyYear()
						+ termList.get(position).getStudyTerm()
						+ termList.get(position).getStudyLevel());
				currentTermId = termList.get(position).getTermId();
				currentVersionNum = termList.get(position).getVersionNum();
				// Lets the coming dynamic load decide whether the rules dialog or the multi-term
				// notice appears for the new term.
				showOneCourseDialogFirst = true;
				getCourseList(curSelectedFilter, termList
						.get(curSelectedFilterIndex).getTermId());
				getElectiveDynamic(termList.get(curSelectedFilterIndex)
						.getTermId());
				// Posted so the scroll runs on a later pass of the UI loop, returning the tab row
				// to its left edge.
				hsKont.post(new Runnable() {
					@Override
					public void run() {
						hsKont.fullScroll(View.FOCUS_LEFT);
					}
				});
			}
		});

		filterWindow.setWindowAlpha(0.6f);
		filterWindow.showAsDropDown(headerBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reloads courses and dynamic info for the term at curSelectedFilterIndex. It is used on tab
	 * taps, on page changes and when the countdown reaches the start. Both calls index termList,
	 * so a loaded, non-empty term list is a precondition.
	 */
	public void refreshData() {
		getCourseList(curSelectedFilter, termList.get(curSelectedFilterIndex)
				.getTermId());
		getElectiveDynamic(termList.get(curSelectedFilterIndex).getTermId());
	}

	/**
	 * Changes the version number handed to the course fragments built by later getCourseList
	 * successes.
	 */
	public void refreshVersionNum(String currentVersionNum) {
		this.currentVersionNum = currentVersionNum;
	}

	/**
	 * Puts the screen back in its empty state, forgets the chosen term and slot, and starts over
	 * from getTermList. showTipsMap and showMutiCourseElectiveDialog are left untouched, so terms
	 * already acknowledged stay quiet.
	 */
	public void restore() {
		viewPager.setVisibility(View.GONE);
		empty_view.setVisibility(View.VISIBLE);
		hsKont.setVisibility(View.GONE);
		llTimeContainer.setVisibility(View.GONE);
		viewTimeFinish.setVisibility(View.GONE);
		ivTips.setVisibility(View.GONE);
		ivTipNotRead.setVisibility(View.GONE);

		currentTermId = null;
		currentVersionNum = null;
		lastTermId = null;
		curSelectedFilterIndex = 0;
		tempVpCurrentPostion = -1;
		curSelectedKnotId = null;

		getTermList();
	}

	/**
	 * 获取所有选课学期列表
	 */
	private void getTermList() {
		// Fetches all election terms. A null result or data closes the screen, an empty list keeps
		// the empty state, and otherwise the first term becomes current.
		showLoadingDialog();
		// Cancels a running earlier request before the field is replaced, so the field always
		// refers to the latest one.
		if (getTermListTask != null
				&& getTermListTask.getStatus() == Status.RUNNING) {
			getTermListTask.cancel(true);
		}
		getTermListTask = new BaseTask<Void, ElectiveTermListResult>() {
			@Override
			protected ElectiveTermListResult doInBackground(Void... params) {
				try {
					return api.getElectiveTermList();
				} catch (Exception e) {
					// Errors are wrapped in an HttpConnectException and published instead of
					// thrown, and the task yields null.
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		getTermListTask
				.setTaskListener(new TaskListener<ElectiveTermListResult>() {
					@Override
					public void onSuccess(ElectiveTermListResult result) {
						hideLoadingDialog();
						if (result != null && result.getData() != null) {
							viewPager.setVisibility(View.VISIBLE);
							empty_view.setVisibility(View.GONE);
							hsKont.setVisibility(View.VISIBLE);
							llTimeContainer.setVisibility(View.VISIBLE);
							viewTimeFinish.setVisibility(View.VISIBLE);
							ivTips.setVisibility(View.VISIBLE);
							ivTipNotRead.setVisibility(View.VISIBLE);
							termList = result.getData();
							if (termList.size() > 0) {
								// With exactly one term, the switch button is hidden and
								// showMutiCourseElectiveDialog is set at once, so the dynamic load
								// goes straight to the rules dialog. With more terms, the
								// multi-term notice comes first.
								if (termList.size() == 1) {
									headerOperate.setVisibility(View.GONE);
									showOneCourseDialogFirst = true;
									showMutiCourseElectiveDialog = true;
								} else {
									headerOperate.setVisibility(View.VISIBLE);
									showOneCourseDialogFirst = true;
								}
								getCourseList(curSelectedFilter, termList.get(0)
										.getTermId());
								currentTermId = termList.get(0).getTermId();
								currentVersionNum = termList.get(0)
										.getVersionNum();
								getElectiveDynamic(termList.get(0).getTermId());
								tvTitle.setText(termList.get(0).getStudyYear()
										+ termList.get(0).getStudyTerm()
										+ termList.get(0).getStudyLevel());
							} else {
								viewPager.setVisibility(View.GONE);
								empty_view.setVisibility(View.VISIBLE);
								hsKont.setVisibility(View.GONE);
								llTimeContainer.setVisibility(View.GONE);
								viewTimeFinish.setVisibility(View.GONE);
								ivTips.setVisibility(View.GONE);
								ivTipNotRead.setVisibility(View.GONE);
							}
						} else {
							finish();
						}
					}

					@Override
					public void onFailed(HttpConnectException e) {
						hideLoadingDialog();
						FoxToast.showException(appContext, e.getMessage(),
								Toast.LENGTH_SHORT);
						// Failing to load terms shows the error and closes the screen, as a null
						// result does.
						finish();
					}
				});
		getTermListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 获取选课列表
	 */

	private void getCourseList(final int status, final String termId) {
		if (getCourseListTask != null
				&& getCourseListTask.getStatus() == Status.RUNNING) {
			getCourseListTask.cancel(true);
		}
		getCourseListTask = new BaseTask<Void, CourseListResult>() {
			@Override
			protected CourseListResult doInBackground(Void... params) {
				try {
					return api.getCourseList(status, termId);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
					return null;
				}
			}
		};
		getCourseListTask.setTaskListener(new TaskListener<CourseListResult>() {
			@Override
			public void onSuccess(CourseListResult result) {
				viewPager.setVisibility(View.VISIBLE);
				empty_view.setVisibility(View.GONE);
				// Decided from the result's own start, end and server times; when it is true, the
				// whole list is replaced by the result fragment.
				boolean isOverTime = CourseElectiveHelper.isOverTime(
						result.getStartTime(), result.getEndTime(),
						result.getServerTime());
				if (isOverTime) {
					showElectiveEndDialog(termId);
				} else {
					llTimeContainer.setVisibility(View.VISIBLE);
					viewTimeFinish.setVisibility(View.GONE);
					if (result.isSuccess()) {
						switchNumber = result.getSwitchNumber();
						CourseElectiveConstants.oddFlag = result.isOddFlag();
						List<CourseListBean> courseLists = result.getData();

						// All three collections and the pager's views are cleared before
						// refilling, keeping slots, courses and pages in step.
						kontList.clear();
						listfrag.clear();
						courseListMap.clear();
						viewPager.removeAllViewsInLayout();

						// Each entry adds one slot to kontList and maps its classTimeId to its
						// courses. A repeated classTimeId overwrites the earlier courses in the
						// map, so both tabs would get the later list.
						for (CourseListBean courseListBean : courseLists) {
							courseListBean.setKontInfoIntoCouseList();
							kontList.add(courseListBean.getKontInfo());
							courseListMap.put(courseListBean.getKontInfo()
									.getClassTimeId(), courseListBean
									.getCourseInfo());
						}

						List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
						int dataIndex = 0;
						// One fragment per slot, in kontList order. The slot matching
						// curSelectedKnotId gives dataIndex and is marked selected; the others are
						// cleared.
						for (int i = 0; i < kontList.size(); i++) {
							CourseElectiveCourseItemFragment f = CourseElectiveCourseItemFragment
									.newInstance(courseListMap.get(kontList
											.get(i).getClassTimeId()), termId,
											result.getServerTime());
							f.showVersionNum(currentVersionNum);
							if (switchNumber == 1){
								f.showStuNum(false);
							}
							fragmentList.add(f);
							if (curSelectedKnotId != null
									&& curSelectedKnotId.equals(kontList
											.get(i).getClassTimeId())) {
								dataIndex = i;
								kontList.get(i).setSelected(true);
							} else {
								kontList.get(i).setSelected(false);
							}
						}
						listfrag = fragmentList;
						// With no slot chosen yet, as after a term switch or the first load, the
						// first slot is selected. If curSelectedKnotId names a slot absent from
						// the new list, dataIndex stays 0 but no slot is marked selected.
						if (curSelectedKnotId == null && !kontList.isEmpty()) {
							curSelectedKnotId = kontList.get(0).getClassTimeId();
							dataIndex = 0;
							kontList.get(0).setSelected(true);
						}
						// A fresh adapter every time; because getItemPosition returns
						// POSITION_NONE, the pager drops the old pages rather than reusing them.
						SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(
								getSupportFragmentManager(), listfrag);
						viewPager.setAdapter(mSectionsPagerAdapter);
						// The bounds check skips the jump when the term has no slots; smooth
						// scrolling is off so the page appears directly.
						if (listfrag.size() > 0
								&& dataIndex < listfrag.size()) {
							viewPager.setCurrentItem(dataIndex, false);
						}

						float textsize = res
								.getDimensionPixelSize(R.dimen.font_h4);
						int margin_small = res
								.getDimensionPixelSize(R.dimen.padding_small);
						int margin_medium = res
								.getDimensionPixelSize(R.dimen.padding_medium);
						llKont.removeAllViews();
						// Margins: the first tab gets a medium left margin, the last a small left
						// and medium right margin, and the rest a small left margin. A single tab
						// takes the i == 0 branch, so it has no right margin.
						for (int i = 0; i < kontList.size(); i++) {
							LayoutParams tvParams = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.MATCH_PARENT);
							if (i == 0) {
								tvParams.setMargins(margin_medium, 0, 0, 0);
							} else if (i == kontList.size() - 1) {
								tvParams.setMargins(margin_small, 0,
										margin_medium, 0);
							} else {
								tvParams.setMargins(margin_small, 0, 0, 0);
							}
							final KontInfoBean kont = kontList.get(i);
							TextView tv = new TextView(ctx);
							tv.setGravity(Gravity.CENTER);
							tv.setLayoutParams(tvParams);
							tv.setBackgroundDrawable(res
									.getDrawable(R.drawable.bg_underline_blue));
							tv.setTextColor(res.getColor(R.color.main_text));
							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
							tv.setPadding(margin_medium, 0, margin_medium, 0);
							tv.setText(kont.getClassTimeName());
							// The tag holds the classTimeId that the click and page-change
							// handlers compare with curSelectedKnotId.
							tv.setTag(kont.getClassTimeId());
							tv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// A tap records the slot and reloads the term, whose
									// course-list success rebuilds the pager on that slot. The
									// loop below recolours the tabs right away.
									curSelectedKnotId = kont.getClassTimeId();
									refreshData();
									int childCount = llKont.getChildCount();
									for (int i = 0; i < childCount; i++) {
										TextView childTv = (TextView) llKont
												.getChildAt(i);
										if (curSelectedKnotId.equals(childTv
												.getTag())) {
											tempVpCurrentPostion = i;
											childTv.setSelected(true);
											childTv.setTextColor(res
													.getColor(R.color.courseelective_color));
										} else {
											tempVpCurrentPostion = -1;
											childTv.setSelected(false);
											childTv.setTextColor(res
													.getColor(R.color.main_text));
										}
									}
								}
							});
							// The tab's initial look follows the selection flag set in the
							// fragment loop above.
							if (kont.isSelected()) {
								tv.setSelected(true);
								tv.setTextColor(res
										.getColor(R.color.courseelective_color));
							} else {
								tv.setSelected(false);
								tv.setTextColor(res
										.getColor(R.color.main_text));
							}
							llKont.addView(tv);
						}
						hsKont.setVisibility(View.VISIBLE);
					} else {
						// An unsuccessful result clears all slots and tabs and installs an empty
						// adapter so the pager drops its fragments. It then shows the empty view
						// with the server's message.
						kontList.clear();
						listfrag.clear();
						courseListMap.clear();
						llKont.removeAllViews();
						viewPager.removeAllViewsInLayout();
						SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(
								getSupportFragmentManager(), listfrag);
						viewPager.setAdapter(mSectionsPagerAdapter);
						viewPager.setVisibility(View.GONE);
						empty_view.setVisibility(View.VISIBLE);
						FoxToast.showException(appContext, result.getMessage(),
								Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// Same reset as an unsuccessful result, but showing the exception's message.
				kontList.clear();
				listfrag.clear();
				courseListMap.clear();
				llKont.removeAllViews();
				viewPager.removeAllViewsInLayout();
				SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(
						getSupportFragmentManager(), listfrag);
				viewPager.setAdapter(mSectionsPagerAdapter);
				viewPager.setVisibility(View.GONE);
				empty_view.setVisibility(View.VISIBLE);
				FoxToast.showException(appContext, e.getMessage(),
						Toast.LENGTH_SHORT);
			}
		});
		getCourseListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 获取服务器时间
	 */
	private void getServerTime() {
		if (getServerTimeTask != null
				&& getServerTimeTask.getStatus() == Status.RUNNING) {
			getServerTimeTask.cancel(true);
		}
		getServerTimeTask = new BaseTask<Void, ServerTimeResult>() {

			@Override
			protected ServerTimeResult doInBackground(Void... params) {
				try {
					return api.getServerTime();
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
					return null;
				}
			}
		};
		getServerTimeTask
				.setTaskListener(new TaskListener<ServerTimeResult>() {

					@Override
					public void onSuccess(ServerTimeResult result) {
						SimpleDateFormat formater = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String st = result.getServerTime();
						try {
							curTimeStamp = formater.parse(st).getTime();
						} catch (Exception e) {
							curTimeStamp = System.currentTimeMillis();
						}
						afterGetServerTime();
					}

					@Override
					public void onFailed(HttpConnectException e) {
						FoxToast.showException(appContext, e.getMessage(),
								Toast.LENGTH_SHORT);
					}
				});
		getServerTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sets status from curTimeStamp against the election window and counts down to the next
	 * boundary: to the start before it opens, to the end while it is open, otherwise none.
	 * Example: start at 1,000,000 ms and now at 700,000 gives status 0 and a 300,000 ms countdown.
	 * That is under ten minutes, so polling also starts.
	 */
	private void afterGetServerTime() {
		String courseElectiveStart = res.getString(R.string.see_course_list);
		long counterTime;
		if (curTimeStamp < CourseElectiveConstants.startTimeStamp) {
			llTimeContainer.setVisibility(View.VISIBLE);
			tvTimeStatus.setText(R.string.status_start);
			counterTime = CourseElectiveConstants.startTimeStamp
					- curTimeStamp;
			status = 0;
		} else if (curTimeStamp < CourseElectiveConstants.endTimeStamp) {
			tvTimeStatus.setText(R.string.status_end);
			llTimeContainer.setVisibility(View.VISIBLE);
			counterTime = CourseElectiveConstants.endTimeStamp
					- curTimeStamp;
			courseElectiveStart = res.getString(R.string.course_elective_start);
			status = 1;
		} else {
			llTimeContainer.setVisibility(View.GONE);
			viewTimeFinish.setVisibility(View.VISIBLE);
			status = 2;
			courseElectiveStart = res.getString(R.string.see_course_result);
			counterTime = -1;
		}

		// The earlier countdown is cancelled first, so two timers never write tvTimeLeft at once.
		shutDownTimer();
		// A countdown of ten minutes or more stops polling; a shorter one starts polling if it is
		// not running yet. With counterTime -1 neither branch runs, so polling that is already
		// running keeps going.
		if (counterTime > 0) {
			timeCounter = new TimeCount(counterTime, 1000L);
			timeCounter.start();
			if (counterTime < crucialTimeDuration) {
				timerScheduleTask();
			} else {
				shutDownSchedule();
			}
		}
	}

	/**
	 * Stops polling and the countdown so that neither keeps running after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		shutDownSchedule();
		shutDownTimer();
	}

	/**
	 * After shutdown no further periodic runs start, and timerScheduleTask sees isShutdown and
	 * creates a fresh pool.
	 */
	private void shutDownSchedule() {
		if (dataScheduledService != null) {
			dataScheduledService.shutdown();
		}
	}

	private void shutDownTimer() {
		if (timeCounter != null) {
			timeCounter.cancel();
		}
	}

	/**
	 * 定时执行获取数据任务
	 */
	private void timerScheduleTask() {
		if (dataScheduledService == null || dataScheduledService.isShutdown()) {
			dataScheduledService = Executors.newScheduledThreadPool(1);
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					getServerTime();
				}
			};
			dataScheduledService.scheduleAtFixedRate(task, 0, 60,
					TimeUnit.SECONDS);
		}
	}

	/**
	 * 轮播Fragment适配器
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		private List<BaseFragment> fragments = null;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public SectionsPagerAdapter(FragmentManager fm,
				List<BaseFragment> fragments) {
			super(fm);
			this.fragments = fragments;
			this.notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int index) {
			return fragments.get(index);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * POSITION_NONE marks every existing page as gone, so after a data change the pager
		 * recreates its pages instead of keeping old fragments.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

	/**
	 * Keeps the tab row in step with swipes through the course pages.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Ignores the page already recorded in tempVpCurrentPostion. Otherwise it records that
		 * slot, reloads, recolours the tabs and centres the chosen tab. Example: a 1080 px screen
		 * and a 200 px tab whose left edge is 900 give delta 440, so the row scrolls to 460.
		 */
		@Override
		public void onPageSelected(int index) {
			if (tempVpCurrentPostion != index) {
				tempVpCurrentPostion = index;
				curSelectedKnotId = kontList.get(index).getClassTimeId();
				refreshData();
				int childCount = llKont.getChildCount();
				for (int i = 0; i < childCount; i++) {
					TextView childTv = (TextView) llKont.getChildAt(i);
					if (curSelectedKnotId.equals(childTv.getTag())) {
						childTv.setSelected(true);
						childTv.setTextColor(res
								.getColor(R.color.courseelective_color));
					} else {
						childTv.setSelected(false);
						childTv.setTextColor(res
								.getColor(R.color.main_text));
					}
				}
				int width = getResources().getDisplayMetrics().widthPixels;
				int delta = (width - llKont.getChildAt(index).getWidth()) / 2;
				int scrollX = llKont.getChildAt(index).getLeft() - delta;
				hsKont.smoothScrollTo(scrollX, 0);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * 选课倒计时
	 */

	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// At the start boundary it reloads the term and recomputes status from device time. At
			// the end boundary it recomputes status and replaces the pages with the result view.
			// Status 2 does nothing.
			if (status == 0) {
				curTimeStamp = System.currentTimeMillis();
				refreshData();
				afterGetServerTime();
			} else if (status == 1) {
				curTimeStamp = System.currentTimeMillis();
				afterGetServerTime();
				showElectiveEndDialog(termList.get(curSelectedFilterIndex)
						.getTermId());
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Example: 3,725,000 ms is 3725 seconds, giving 0 days, 1 hour, 2 minutes and 5
			// seconds. The day part is omitted because it is 0, and hours, minutes and seconds
			// below 10 get a leading zero.
			StringBuilder text = new StringBuilder();
			long totalSeconds = millisUntilFinished / 1000;
			int day = (int) (totalSeconds / ONE_DAY_SECONDS);
			long remainSeconds = totalSeconds - day * ONE_DAY_SECONDS;
			int hour = (int) (remainSeconds / ONE_HOUR_SECONDS);
			remainSeconds = remainSeconds - hour * ONE_HOUR_SECONDS;
			int minute = (int) (remainSeconds / 60);
			int second = (int) (remainSeconds - minute * 60);
			if (day > 0) {
				text.append(day + res.getString(R.string.day_tip));
			}
			if (hour < 10) {
				text.append("0");
			}
			text.append(hour + "小时");
			if (minute < 10) {
				text.append("0");
			}
			text.append(minute + "分");
			if (second < 10) {
				text.append("0");
			}
			text.append(second + "秒");
			tvTimeLeft.setText(text.toString());
		}
	}

	/**
	 * Loads a term's dynamic election info, then fetches server time in the same background run so
	 * curTimeStamp is fresh when the listener calls afterGetServerTime. A failure of the first
	 * call yields null; a failure of the time call only falls back to device time.
	 */
	private void getElectiveDynamic(final String termId) {
		showLoadingDialog();
		if (getElectiveDynamicTask != null
				&& getElectiveDynamicTask.getStatus() == Status.RUNNING) {
			getElectiveDynamicTask.cancel(true);
		}
		getElectiveDynamicTask = new BaseTask<Void, ElectiveDynamicResult>() {
			@Override
			protected ElectiveDynamicResult doInBackground(Void... params) {
				ElectiveDynamicResult result = null;
				try {
					result = api.getElectiveDynamic(termId);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
					return result;
				}
				try {
					ServerTimeResult serverTimeResult = api.getServerTime();
					SimpleDateFormat formater = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String st = serverTimeResult.getServerTime();
					curTimeStamp = formater.parse(st).getTime();
				} catch (Exception e) {
					curTimeStamp = System.currentTimeMillis();
				}
				return result;
			}
		};
		getElectiveDynamicTask
				.setTaskListener(new TaskListener<ElectiveDynamicResult>() {

					@Override
					public void onSuccess(ElectiveDynamicResult result) {
						hideLoadingDialog();
						// On success it stores the election name, id and window in
						// CourseElectiveConstants, restarts the countdown, builds the rules text,
						// maybe shows a dialog, and sets the tips icons.
						if (result.isSuccess()) {
							viewTimeFinish.setVisibility(View.GONE);
							ElectiveDynamicBean data = result.getData();

							CourseElectiveConstants.electiveName = data
									.getElectiveName();
							CourseElectiveConstants.electiveId = data
									.getElectiveId();

							SimpleDateFormat formater = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String startelectiveTime = data
									.getStartelectiveTime();
							String endelectiveTime = data.getEndelectiveTime();
							// If one time fails to parse, that assignment and any after it are
							// skipped, so those bounds keep the previous term's values.
							try {
								CourseElectiveConstants.startTimeStamp = formater
										.parse(startelectiveTime).getTime();
								CourseElectiveConstants.endTimeStamp = formater
										.parse(endelectiveTime).getTime();

							} catch (Exception e) {

							}

							afterGetServerTime();

							int elt = data.getElectiveType();
							String electiveType = "";
							int itemStrResid = -1;
							int titleStrResid = -1;
							// Types 0 and 1 choose both a title and an item format string. Other
							// types leave both resource ids at -1, which the requirement block
							// below checks.
							if (elt == 0) {
								electiveType = res
										.getString(R.string.elective_type_xdxd_jieci);
								itemStrResid = R.string.require_jieci_item_text;
								titleStrResid = R.string.require_jieci_title_text;
							} else if (elt == 1) {
								electiveType = res
										.getString(R.string.elective_type_xdxd_menshu);
								itemStrResid = R.string.require_menshu_item_text;
								titleStrResid = R.string.require_menshu_title_text;
							} else {
								electiveType = res
										.getString(R.string.elective_type_yxj);
							}

							String totalNeedString = "";
							String totalSelectedString = "";
							RequireBean require = data.getRequire();
							String title = "";
							String needNum = "";
							String selectedNum = "";
							List<RequireItemBean> list = new ArrayList<RequireItemBean>();
							// Priority electives (any type but 0 and 1) have no wording for the
							// counts, so their requirement is not formatted; nor is an earlier
							// term's kept for them.
							requireTitleString = "";
							requireItemString.clear();
							if (require != null && titleStrResid != -1) {
								RequireItemBean require_item = require
										.getTotal();
								String tempNeedNum = require_item.getNeedNum();
								// Empty counts are replaced by "0" so the format string always
								// receives a number.
								if (StringUtils.isEmpty(tempNeedNum)) {
									tempNeedNum = "0";
								}
								totalNeedString = tempNeedNum;

								String tempSelectedNum = require_item
										.getSelectedNum();
								if (StringUtils.isEmpty(tempSelectedNum)) {
									tempSelectedNum = "0";
								}
								totalSelectedString = tempSelectedNum;
								// The formatted string is parsed as HTML and turned back into
								// plain text, dropping any markup from the string resource.
								requireTitleString = Html.fromHtml(res
										.getString(titleStrResid, totalNeedString,totalSelectedString))
										.toString();

								// addAll needs a non-null list from getList(); an empty list
								// simply adds no items.
								list.addAll(require.getList());
								if (!CollectionUtils.isEmpty(list)) {
									for (int i = 0; i < list.size(); i++) {
										RequireItemBean requireItemBean = list
												.get(i);
										title = requireItemBean.getTitle();
										needNum = requireItemBean.getNeedNum();
										if (StringUtils.isEmpty(needNum)) {
											needNum = "0";
										}
										selectedNum = requireItemBean
												.getSelectedNum();
										if (StringUtils
												.isEmpty(selectedNum)) {
											selectedNum = "0";
										}
										requireItemString
												.add(Html
														.fromHtml(
																res.getString(
																		itemStrResid,
																		title,
																		needNum,
																		selectedNum))
														.toString());

									}
								}
							}

							// Only a define flag of "1" keeps the server's custom rules text; any
							// other value clears it and re-enables the status image.
							if ("1".equals(data.getDefineFlag())) {
								defineContentString = data.getDefineContent();
								isDefineFlag = true;
							} else {
								isDefineFlag = false;
								defineContentString = "";
							}
							statusOk = data.getStatus();

							// Runs once after each term-list load or term switch, and is skipped
							// for terms already acknowledged. With showMutiCourseElectiveDialog
							// set, the rules dialog appears unless it was last shown for this same
							// term. Without it, more than one term triggers the multi-term notice,
							// whose positive button then opens the rules dialog.
							if (showOneCourseDialogFirst) {
								showOneCourseDialogFirst = false;
								if (!(showTipsMap.containsKey(currentTermId) && showTipsMap
										.get(currentTermId))) {
									if (showMutiCourseElectiveDialog) {
										if (!currentTermId.equals(lastTermId)) {
											lastTermId = currentTermId;
											showOneCourseElectiveDialog(
													status,
													"1".equals(statusOk) ? true
															: false,
													defineContentString);
										}
									} else {
										if (termList.size() > 1) {
											showMutiCourseElectiveDialog(termList
													.size());
										}
									}
								}
							}

							/**
							 * showDynamic为"0"时展示可报不可报图标，否则隐藏
							 */
							String showDynamic = data.getShowDynamic();
							// The unread marker stays hidden for terms already acknowledged in
							// showTipsMap. INVISIBLE keeps the icons' space in the layout.
							if (showDynamic.equals("0")) {
								boolean isRead = false;
								if (showTipsMap.containsKey(currentTermId)
										&& showTipsMap.get(currentTermId)) {
									isRead = true;
								}
								ivTipNotRead
										.setVisibility(isRead ? View.INVISIBLE
												: View.VISIBLE);
								ivTips.setVisibility(View.VISIBLE);
							} else {
								ivTipNotRead.setVisibility(View.INVISIBLE);
								ivTips.setVisibility(View.INVISIBLE);
							}
						} else {
							// An unsuccessful result hides the slot and time views, drops the
							// slots and tabs, and warns with the server's message. With several
							// terms it also shows the multi-term notice, which sets
							// showMutiCourseElectiveDialog when closed.
							hsKont.setVisibility(View.GONE);
							llTimeContainer.setVisibility(View.GONE);
							viewTimeFinish.setVisibility(View.GONE);
							ivTips.setVisibility(View.GONE);
							ivTipNotRead.setVisibility(View.GONE);
							kontList.clear();
							listfrag.clear();
							courseListMap.clear();
							llKont.removeAllViews();
							FoxToast.showWarning(appContext,
									result.getMessage(), Toast.LENGTH_SHORT);
							if (termList.size() > 1) {
								CourseElectiveConfirmDialog dialog = new CourseElectiveConfirmDialog(
										CourseElectiveCourseListActivity.this,
										"提示", "当前存在"
												+ termList.size()
												+ "次选课活动！ 请切换选课活动并进行选课。");
								dialog.setPositiveButtonText("我知道了");
								dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										showMutiCourseElectiveDialog = true;
										dialog.dismiss();
									}
								});
								dialog.setOnCancelListener(new OnCancelListener() {

									@Override
									public void onCancel(
											DialogInterface dialog) {
										showMutiCourseElectiveDialog = true;
									}
								});
								// The dialog is not shown over a finishing activity.
								if (!isFinishing())
									dialog.show();
							}
						}
					}

					@Override
					public void onFailed(HttpConnectException e) {
						hideLoadingDialog();
						FoxToast.showException(appContext, e.getMessage(),
								Toast.LENGTH_SHORT);
					}
				});
		getElectiveDynamicTask
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Tells the user how many terms exist. The positive button marks the notice as seen and then
	 * opens the rules dialog; cancelling only marks it as seen.
	 */
	private void showMutiCourseElectiveDialog(final int termNum) {
		CourseElectiveConfirmDialog dialog = new CourseElectiveConfirmDialog(
				this, "提示", "当前存在" + termNum + "次选课活动！ 请切换选课活动并进行选课。");
		dialog.setPositiveButtonText("我知道了");
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showMutiCourseElectiveDialog = true;
						showOneCourseElectiveDialog(status,
								"1".equals(statusOk) ? true : false,
								defineContentString);
						dialog.dismiss();
					}
				});
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				showMutiCourseElectiveDialog = true;
			}
		});
		if (!isFinishing())
			dialog.show();
	}

	/**
	 * Uses defineContent when it is non-empty; otherwise it joins requireTitleString with every
	 * item string. The status image shows only while status is 1 and never with custom text, and
	 * isOk picks the yes or no icon.
	 */
	private void showOneCourseElectiveDialog(int status, boolean isOk,
			String defineContent) {
		String itemString = "";
		if (!StringUtils.isNotEmpty(defineContent)) {
			for (int i = 0; i < requireItemString.size(); i++) {
				itemString = itemString + requireItemString.get(i);
			}
			defineContent = requireTitleString + itemString;
		}

		CourseElectiveConfirmDialog dialog = new CourseElectiveConfirmDialog(
				ctx, "选课规则", defineContent);

		dialog.setPositiveButtonText("不再提示");
		dialog.setNegativeButtonText("取消");
		if (status == 1) {
			dialog.setImageStatusShow(View.VISIBLE);
		} else {
			dialog.setImageStatusShow(View.GONE);
		}

		if (isDefineFlag) {
			dialog.setImageStatusShow(View.GONE);
		}

		if (isOk) {
			dialog.setImageStatusDrawable(R.drawable.icon_status_yes);
		} else {
			dialog.setImageStatusDrawable(R.drawable.icon_status_no);
		}

		// Records the current term in showTipsMap and hides the unread marker, which stops later
		// automatic rules dialogs for that term.
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showTipsMap.put(currentTermId, true);
				ivTipNotRead.setVisibility(View.INVISIBLE);
				dialog.dismiss();
			}
		});

		dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		if (!isFinishing())
			dialog.show();
	}

	/**
	 * Shows no dialog. It clears the slots and tabs, shows the finished marker, and puts a single
	 * CourseElectiveResultFragment for the term in the pager.
	 */
	private void showElectiveEndDialog(String termId) {
		kontList.clear();
		listfrag.clear();
		courseListMap.clear();
		llKont.removeAllViews();
		hsKont.setVisibility(View.GONE);
		llTimeContainer.setVisibility(View.GONE);
		viewTimeFinish.setVisibility(View.VISIBLE);
		viewPager.removeAllViewsInLayout();

		final CourseElectiveResultFragment courseElectiveResultFragment = CourseElectiveResultFragment.newInstance(termId);
		listfrag.add(courseElectiveResultFragment);

		SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager(), listfrag);
		viewPager.setAdapter(mSectionsPagerAdapter);
		// listfrag was just cleared and given one fragment, so this check always passes and the
		// result page is opened and refreshed.
		if (listfrag.size() > 0) {
			viewPager.setCurrentItem(0, false);
			courseElectiveResultFragment.startRefresh();
		}
	}

}
