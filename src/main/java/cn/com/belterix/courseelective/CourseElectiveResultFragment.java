/*
 * Loads the course-elective result for one term off the main thread and shows it grouped by class
 * time. getCourseList, reached through startRefresh, runs the API call in a BaseTask. On success
 * it rebuilds kontList and courseListMap, adds one tab TextView per class time to the horizontal
 * strip, and shows the first slot's courses in the list. Tab clicks swap the adapter's list from
 * courseListMap, item clicks open a detail screen without the operation button, and
 * pull-to-refresh is forwarded to the host activity's refreshData.
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.courseelective.adapter.CourseListAdapter;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseListBean;
import cn.com.belterix.courseelective.bean.CourseListResult;
import cn.com.belterix.courseelective.bean.KontInfoBean;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseElectiveResultFragment extends BaseFragment {

	@Bind(R.id.lv_course) IXListView lvCourse;
	@Bind(R.id.empty_view) View emptyView;
	@Bind(R.id.ll_kont) LinearLayout llKont;
	@Bind(R.id.hs_kont) HorizontalScrollView hsKont;
	
	private AppContext appContext;
	private Resources res;
	private Activity ctx;
	private String termId;
	private LoadingWindow mLoading;
	private CourseListAdapter courseAdapter;
	/**
	 * Holds the class times of the latest response in the same order as the tab views in llKont;
	 * the tab click handler depends on that index match.
	 */
	private List<KontInfoBean> kontList = new ArrayList<KontInfoBean>();
	/**
	 * Maps a class time id to its courses; if two slots share an id, the later slot's list
	 * replaces the earlier one.
	 */
	private Map<String, List<CourseBean>> courseListMap = new HashMap<String,List<CourseBean>>();
	private List<CourseBean> courseList = new ArrayList<CourseBean>();
	private String curSelectedKnotId;
	
	/**
	 * Starts true and is only ever set false, so once a response hides student counts they stay
	 * hidden for this fragment instance.
	 */
	private boolean showStuNum = true;
	
	private BaseTask<Void, CourseListResult> getCourseListTask;
	private CourseElectiveApiImpl api = new CourseElectiveApiImpl();
	
	/**
	 * termId travels in the arguments bundle, so it is read back in onCreateView; without these
	 * arguments termId stays null.
	 */
	public static CourseElectiveResultFragment newInstance(String termId) {
		CourseElectiveResultFragment fragment = new CourseElectiveResultFragment();
		Bundle args = new Bundle();
		args.putString("termId", termId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		appContext = AppContext.getInstance();
	}
	
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_elective_course_result_fragment, null);
		Bundle args = getArguments();
		if (args != null) {
			termId = args.getString("termId");
		}
		res = getResources();
		courseAdapter = new CourseListAdapter(ctx);
		// The result view is read-only, so the adapter's per-item operation button is hidden and
		// onOpBtnClick does nothing.
		courseAdapter.showOpBtn(false);
		courseAdapter.setListener(new CourseListAdapter.Listener() {
			@Override
			public void onItemClick(CourseBean courseBean) {
				Intent intent = new Intent(ctx,CourseElectiveCourseDetailActivity.class);
				intent.putExtra("CourseBean", courseBean);
				intent.putExtra("ShowOpBtn", false);
				intent.putExtra("termId", termId);
				intent.putExtra("showStuNum", showStuNum);
				startActivity(intent);
			}
			
			@Override
			public void onOpBtnClick(CourseBean courseBean) {}
		});
		lvCourse.setAdapter(courseAdapter);
		// The hosting activity must be a CourseElectiveCourseListActivity, or this cast throws
		// when the user pulls to refresh.
		lvCourse.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				((CourseElectiveCourseListActivity) getActivity()).refreshData();
			}
		});
		lvCourse.NotRefreshAtBegin();
		return view;
	}
	
	public void startRefresh() {
		getCourseList();
	}
	
	public void stopRefresh() {
		lvCourse.stopRefresh();
	}
	
	private void showLoadingDialog() {
		if (mLoading == null) {
			// Created once on first use and anchored to the activity's decor view, then reused for
			// every later request.
			mLoading = new LoadingWindow(ctx, ctx.getWindow().getDecorView());
		}
		mLoading.show();
	}
	
	private void hideLoadingDialog() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}

	private void showEmptyView(boolean isShow) {
		if (isShow) {
			emptyView.setVisibility(View.VISIBLE);
		}else {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	// 获取选课结果数据
	private void getCourseList() {
		showLoadingDialog();
		// A request still running is cancelled before the field is pointed at a new task.
		if (getCourseListTask != null && getCourseListTask.getStatus() == AsyncTask.Status.RUNNING) {
			getCourseListTask.cancel(true);
		}
		getCourseListTask = new BaseTask<Void, CourseListResult>() {
			@Override
			protected CourseListResult doInBackground(Void... params) {
				CourseListResult result = null;
				try {
					result = api.getElectiveResult(termId);
				} catch (Exception e) {
					// On failure the error is passed through publishProgress and null is returned
					// as the result.
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		getCourseListTask.setTaskListener(new BaseTask.TaskListener<CourseListResult>() {
			@Override
			public void onSuccess(CourseListResult result) {
				hideLoadingDialog();
				stopRefresh();
				// A non-success response leaves the previous tabs and list on screen and only
				// shows the server message.
				if (result.isSuccess()) {
					// 课程列表数据
					List<CourseListBean> courseListRes = result.getData();
					kontList.clear();
					courseListMap.clear();
					// With an empty course list the tab strip is hidden and the empty view shown;
					// courseList is then left as it was.
					if (!CollectionUtils.isEmpty(courseListRes)) {
						courseList.clear();
						for (int i = 0; i < courseListRes.size(); i++) {
							CourseListBean courseListBean = courseListRes.get(i);
							// courseList gathers the courses of every slot, while courseListMap
							// keeps them split per slot.
							courseList.addAll(courseListBean.getCourseInfo());
							courseListBean.setKontInfoIntoCouseList();	// 将节次信息添入课程列表
							kontList.add(courseListBean.getKontInfo());
							courseListMap.put(courseListBean.getKontInfo().getClassTimeId(), courseListBean.getCourseInfo());
						}
						// The first slot is preselected; its isSelected flag is what the
						// tab-building loop below checks to style it.
						List<CourseBean> firstKontData = courseListMap.get(kontList.get(0).getClassTimeId());	// 默认显示第一节次的数据
						kontList.get(0).setSelected(true);	// 设置第一节次选中状态
						// A switchNumber of 1 hides student counts both in this list and, through
						// showStuNum, in the detail screen.
						if (result.getSwitchNumber() == 1) {
							showStuNum = false;
							courseAdapter.showStuNum(false);
						}
						if (firstKontData.size() > 0) {
							showEmptyView(false);
							courseAdapter.setList(firstKontData, null);
						}else {
							showEmptyView(true);
						}
						// 初始化节次
						float txtSize = res.getDimensionPixelSize(R.dimen.font_h4);
						int paddingSmall = res.getDimensionPixelSize(R.dimen.padding_small);
						int paddingMedium = res.getDimensionPixelSize(R.dimen.padding_medium);
						llKont.removeAllViews();
						for (int i = 0; i < kontList.size(); i++) {
							LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
							// With three slots the tabs get left margins medium, small, small, and
							// only the last gets a right margin of medium; a single slot takes the
							// first branch and so gets no right margin.
							if (i == 0) {	// 第一个节次
								llParams.setMargins(paddingMedium, 0, 0, 0);
							}else if (i == kontList.size() - 1) {	// 最后节次
								llParams.setMargins(paddingSmall, 0, paddingMedium, 0);
							}else {
								llParams.setMargins(paddingSmall, 0, 0, 0);
							}
							final KontInfoBean kont = kontList.get(i);
							TextView txtKont = new TextView(ctx);
							txtKont.setGravity(Gravity.CENTER);
							// 宽:自适应 高:match_parent
							txtKont.setLayoutParams(llParams);
							txtKont.setBackgroundDrawable(res.getDrawable(R.drawable.bg_underline_blue));
							txtKont.setTextColor(res.getColor(R.color.main_text));
							txtKont.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
							txtKont.setPadding(paddingMedium, 0, paddingMedium, 0);
							txtKont.setText(kont.getClassTimeName());
							// The tag carries the class time id that the click handler compares
							// against to find the chosen tab.
							txtKont.setTag(kont.getClassTimeId());
							txtKont.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									curSelectedKnotId = kont.getClassTimeId();
									int count = llKont.getChildCount();
									for (int i = 0; i < count; i++) {
										TextView txtKont = (TextView) llKont.getChildAt(i);
										// Every tab with a matching tag is styled as selected and
										// all others are reset, so exactly the clicked slot's tab
										// stays highlighted when ids are distinct.
										if (curSelectedKnotId.equals(txtKont.getTag())) {	// 选中其中的一个TextView，其他都不选中
											txtKont.setSelected(true);
											txtKont.setTextColor(res.getColor(R.color.courseelective_color));
											// Child index i lines up with kontList index i because
											// tabs were added in kontList order.
											List<CourseBean> kontData = courseListMap.get(kontList.get(i).getClassTimeId());
											if (kontData.size() > 0) {
												showEmptyView(false);
												courseAdapter.setList(kontData,null);
											}else {
												courseAdapter.setList(kontData,null);
												showEmptyView(true);
											}
										}else {
											txtKont.setSelected(false);
											txtKont.setTextColor(res.getColor(R.color.main_text));
										}
									}
								}
							});
							// Styles each tab from its bean's selected flag, which after a fresh
							// load is set only on the first slot.
							if (kont.isSelected()) {	// 第一次初始化显示选中状态
								txtKont.setSelected(true);
								txtKont.setTextColor(res.getColor(R.color.courseelective_color));
							}else {
								txtKont.setSelected(false);
								txtKont.setTextColor(res.getColor(R.color.main_text));
							}
							llKont.addView(txtKont);
						}
						hsKont.setVisibility(View.VISIBLE);
					}else {
						hsKont.setVisibility(View.GONE);
						showEmptyView(true);
					}
				}else {
					FoxToast.showException(appContext, result.getMessage(), Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailed(HttpConnectException e) {
				stopRefresh();
				hideLoadingDialog();
				FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		// Runs on the shared thread pool, so this request does not wait behind other tasks on
		// AsyncTask's default serial executor.
		getCourseListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
