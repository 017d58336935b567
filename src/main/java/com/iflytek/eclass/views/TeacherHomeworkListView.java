/*
 * Shows a teacher's assigned homework for one chosen class, or for the student-specific filter,
 * loaded from the server ten items at a time. onCreate fills MyData (filter entries, subjects,
 * oral-test flag) before initUI, because initUI and getData both read mCurrentClass. A
 * pull-to-refresh or a class switch reloads from lastId 0 and replaces the list, while load-more
 * passes the last item's homeworkId and appends the result. EventBus events reload the list,
 * insert a newly published homework at the top, patch one entry's counts, or submit an appraisal.
 * The chosen filter id is saved in private SharedPreferences under a per-user key and restored on
 * the next start.
 */
package com.iflytek.eclass.views;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.adapters.SpecificHomeworkAdapter;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.GroupController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.HomeworkAssignGetModel;
import com.iflytek.eclass.models.HomeworkCardAppraiseModel;
import com.iflytek.eclass.models.HomeworkListModel;
import com.iflytek.eclass.models.SubjectModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import de.greenrobot.event.EventBus;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 老师最新作业列别
 */

public class TeacherHomeworkListView extends InsideActivity {

	public static final String TAG = "TeacherHomeworkListView";
	private LinearLayout class_button;
	private TextView mClassNameText;
	private View emptyView;
	private XListView mHomeworkListView;
	/**
	 * Request mode tags for getData: LOAD_MORE appends the response to the list, LOAD_REFREASH
	 * replaces the list.
	 */
	private static final int LOAD_MORE = 0x110;
	private static final int LOAD_REFREASH = 0x111;
	private SpecificHomeworkAdapter mAdapter;
	/**
	 * The adapter is built on this same list instance, so code changes the list in place and then
	 * calls notifyDataSetChanged.
	 */
	private List<HomeworkListModel> mHomeworkModelList = new ArrayList<HomeworkListModel>();
	private PopupWindow classSelectionWindow;
	private TextView classOutside;
	private ImageView class_img;
	/**
	 * Tracks whether the class popup is open; the class button uses it to toggle, and it chooses
	 * which arrow icon class_img shows.
	 */
	private boolean classesIsShowing;
	private ListView classpopListView;
	GroupController groupController;
	private LinearLayout mLoadingLayout;

	private TextView homework_assign_setting;

	/**
	 * Blocks a second load-more request until the pending one answers; isPullRefreshing does the
	 * same for refreshes.
	 */
	public boolean isLoadingMore = false;
	public boolean isPullRefreshing = false;
	private String curSubjectId = "";
	private EClassApplication app;
	/**
	 * The selected entry of myData.classFilterList, which may be the student-filter entry; it is
	 * set in initClazzFilterData and stays non-null afterwards.
	 */
	private UserClazzModel mCurrentClass;
	/**
	 * Built in onCreate as the user id plus a suffix, so each user on the device keeps their own
	 * last selection.
	 */
	private String SP_KEY_SELECTED_CLASS_ID = "";
	/**
	 * Class id of the extra filter entry that lists homework assigned to individual students
	 * rather than to a class.
	 */
	private final String FILTER_STUDNET = "zhidingxuesheng";
	/**
	 * Makes the loading header appear only on the first refresh; later refreshes rely on the
	 * list's own pull indicator.
	 */
	boolean isFrist = true;
	
	private SharedPreferences sp;
	private MyData myData = new MyData();
	
	private RelativeLayout layout_assign_homework_self_design;
	private RelativeLayout layout_assign_homework_oral_test;
	private LinearLayout layout_assign_homework;
	private View separator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_homework_list_view);

		// Registration is undone in onDestroy; until then onEventMainThread receives events.
		EventBus.getDefault().register(this);
		app = (EClassApplication) this.getApplication();
		sp = this.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
		SP_KEY_SELECTED_CLASS_ID = app.getCurrentUser().getUserId() + "_last_selected_class";
		if (app.getCurrentUser() != null && !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
			FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		}
		
		// An empty class list only shows the exception UI; setup still continues with just the
		// student-filter entry.
		List<UserClazzModel> classList = app.getClassList();
		if(CollectionUtils.isEmpty(classList)){ 
			UIhelper.showClassListException(this);
		}
		myData.init();
		
		initUI();
		getData(LOAD_REFREASH, 0);
	}

	public void initUI() {
		homework_assign_setting = (TextView) findViewById(R.id.homework_assign_setting);
		mHomeworkListView = (XListView) findViewById(R.id.stu_homework_list);
		class_button = (LinearLayout) findViewById(R.id.class_button);
		
		mClassNameText = (TextView) findViewById(R.id.class_name);

		mClassNameText.setText(mCurrentClass.getClassName());

		emptyView = findViewById(R.id.null_background);

		class_img = (ImageView) findViewById(R.id.class_img_tab);

		if (Constants.isXFNormal()) {
			class_img.setBackgroundResource(R.drawable.icon_arrow_bottom_gray_small);
			class_img.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.xhdpi_12_dp);
			class_img.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.xhdpi_6_dp);
		}

		classesIsShowing = false;

		mLoadingLayout = (LinearLayout) findViewById(R.id.list_header_view);

		// The adapter is handed the shared list itself, not a copy.
		mAdapter = new SpecificHomeworkAdapter(this, mHomeworkModelList, app, 3);
		mHomeworkListView.setAdapter(mAdapter);
		mHomeworkListView.setPullRefreshEnable(true);
		mHomeworkListView.setPullLoadEnable(true);

		mHomeworkListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Ignores a pull while a refresh is still pending; getData clears the flag on
				// success, failure or no network.
				if (!isPullRefreshing) {
					isPullRefreshing = true;
					getData(LOAD_REFREASH, 0);
				}
			}

			@Override
			public void onLoadMore() {
				// With nothing loaded there is no last id to page from, so the footer is stopped
				// at once.
				if (mHomeworkModelList.size() < 1) {
					mHomeworkListView.stopLoadMore();
				} else {
					if (Util.isNetOn()) {
						if (!isLoadingMore && !CollectionUtils.isEmpty(mHomeworkModelList)) {
							// Pages by the last item's id: if the list ends with homeworkId 57,
							// the request sends lastId=57 and limit=10.
							getData(LOAD_MORE, mHomeworkModelList.get(mHomeworkModelList.size() - 1).getHomeworkId());
							// Setting the flag after the call is enough because the response
							// arrives asynchronously and clears it.
							isLoadingMore = true;
						}
					} else {
						NetAlertEnum.NO_NET.showToast();
						mHomeworkListView.stopLoadMore();
					}
				}
			}

		});

		homework_assign_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<UserClazzModel> classList = app.getClassList();
				if (CollectionUtils.isEmpty(classList)) {
					UIhelper.showAddonListException(app);
					return;
				}
				
				Intent intent = new Intent(TeacherHomeworkListView.this, HomeworkAssignSettingActivity.class);
				startActivity(intent);
			}
		});

		// The secondary back button is hidden in that display mode.
		TextView view = (TextView) findViewById(R.id.back1);
		if (Constants.isXFNormal()) {
			view.setVisibility(View.GONE);
		}
		
		initHomeWorkAssignUI();
	}

	/**
	 * Builds the filter entries as new UserClazzModel objects, so selection flags set here do not
	 * touch the application's class list.
	 */
	private void initClazzFilterData() {
		String selectClassId =  this.sp.getString(SP_KEY_SELECTED_CLASS_ID, "");
		
		List<UserClazzModel> userSubjectList = app.getClassList();
		for (int i = 0; i < userSubjectList.size(); i++) {
			UserClazzModel model = userSubjectList.get(i);
			UserClazzModel uc = new UserClazzModel();
			uc.setSelected(false);
			uc.setClassName(model.getClassName());
			uc.setClassId(model.getClassId());
			myData.classFilterList.add(uc);
		}
		// The student-filter entry is always appended last, so the list has at least one entry
		// even with no classes.
		UserClazzModel uc = new UserClazzModel();
		uc.setClassId(FILTER_STUDNET);
		uc.setClassName("指定学生");
		uc.setSelected(false);
		myData.classFilterList.add(uc);
		
		// Restores the saved selection by matching class ids; an id no longer present leaves
		// mCurrentClass null.
		if (!StringUtils.isEmpty(selectClassId)) {
			for (UserClazzModel sub : myData.classFilterList) {
				if (sub.getClassId().equals(selectClassId)) {
					sub.setSelected(true);
					mCurrentClass = sub;
					break;
				}
			}
		}
		// Because the student-filter entry is always present, get(0) below cannot fail on an empty
		// class list.
		if (mCurrentClass == null) {
			//默认选中列表中的第一项
			mCurrentClass = myData.classFilterList.get(0);
			mCurrentClass.setSelected(true);
		}
	}

	private void createClassPopwindow() {
		// The popup, its adapter and its listeners are created once and reused on later opens.
		if (classSelectionWindow == null) {
			View popView = getLayoutInflater().inflate(R.layout.class_select_list, null);
			classpopListView = (ListView) popView.findViewById(R.id.class_list);
			classOutside = (TextView) popView.findViewById(R.id.class_select_outside);
			classSelectionWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

			classSelectionWindow.setHeight(getResources().getDimensionPixelSize(R.dimen.popup_list_height));
			classSelectionWindow.setTouchable(true);
			// Sees every touch while the popup shows, including touches outside its bounds.
			classSelectionWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// 点在弹窗上方的左侧区域时关闭页面
					if (event.getX() < Util.getRealScreenSize()[0] / 6 && event.getY() < 0) {
						finish();
						return true;
					} else {
						// Any other touch resets the arrow and state but returns false, so the
						// popup still handles the touch normally.
						classesIsShowing = false;
						if (Constants.isXFNormal()) {
							class_img.setBackgroundResource(R.drawable.icon_arrow_bottom_gray_small);
						} else {
							class_img.setBackgroundResource(R.drawable.group_ico_more_white);
						}
						return false;
					}
				}
			});

			classSelectionWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_background1));
			classpopListView.setAdapter(new QuickAdapter<UserClazzModel>(this, R.layout.clazz_select_item, myData.classFilterList) {
				@Override
				protected void convert(BaseAdapterHelper helper, UserClazzModel item) {
					helper.setText(R.id.className, item.getClassName());

					helper.setImageResource(R.id.select_tick, R.drawable.icon_list_popup_gou);
					if (item.isSelected()) {
						if (Constants.isXFNormal()) {
							helper.setTextColor(R.id.className, getResources().getColor(R.color.theme_color));
						} else {
							helper.setTextColor(R.id.className, getResources().getColor(R.color.orange_txt));
						}
						helper.setVisible(R.id.select_tick, true);
					} else {
						helper.setTextColor(R.id.className, getResources().getColor(R.color.black));
						helper.setVisible(R.id.select_tick, false);
					}
				}
			});
			classpopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					final UserClazzModel model = myData.classFilterList.get(position);
					if (Constants.isXFNormal()) {
						class_img.setBackgroundResource(R.drawable.icon_arrow_bottom_gray_small);
					} else {
						class_img.setBackgroundResource(R.drawable.group_ico_more_white);
					}
					classesIsShowing = false;

					// Choosing the entry that is already selected just closes the popup, with no
					// reload and no save.
					if (model.getClassId().equals(mCurrentClass.getClassId())) {
						classSelectionWindow.dismiss();
						return;
					} else {
						// Saved before the list reloads, so the choice survives even if the
						// request fails.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(SP_KEY_SELECTED_CLASS_ID, model.getClassId());
						editor.commit();
						
						// Clears every flag first so only one entry shows the tick.
						for (UserClazzModel sub : myData.classFilterList) {
							sub.setSelected(false);
						}
						model.setSelected(true);
						mCurrentClass = model;
					}

					mClassNameText.setText(mCurrentClass.getClassName());	
					
					classSelectionWindow.dismiss();
					//切换班级
					getData(LOAD_REFREASH, 0);
				}
			});
		}
	}

	/**
	 * Ends a refresh cycle: hides the first-load header, stops the pull animation and shows the
	 * empty view only when the list has no items.
	 */
	private void updateEmptyStatus() {
		mLoadingLayout.setVisibility(View.GONE);
		mHomeworkListView.stopRefresh();
		if (mHomeworkModelList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the query from mCurrentClass and starts an asynchronous request; type decides whether
	 * the response replaces or extends mHomeworkModelList, and lastId 0 means the first page.
	 */
	public void getData(final int type, int lastId) {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			// Offline, a refresh shows the empty view and releases its guard; load-more needs no
			// cleanup here because onLoadMore checks the network before calling.
			if (type == LOAD_REFREASH) {
				emptyView.setVisibility(View.VISIBLE);
				mHomeworkListView.stopRefresh();
				isPullRefreshing = false;
			}
			return;
		}

		// A refresh cancels any load-more state, since the replaced list makes the old lastId
		// meaningless.
		if (type == LOAD_REFREASH) {
			mHomeworkListView.stopLoadMore();
			isLoadingMore = false;
			
			// 只在第一次进来时显示loading
			if(isFrist){
				mLoadingLayout.setVisibility(View.VISIBLE);
				isFrist = false;
			}else{
				mLoadingLayout.setVisibility(View.GONE);
			}
			
			emptyView.setVisibility(View.GONE);
		}

		RequestParams params = new RequestParams();

		params.put("userId", app.getCurrentUser().getUserId());
		// The student filter sends assignType 2 with classId 0; any real class sends assignType 1
		// with its id.
		if (FILTER_STUDNET.equals(mCurrentClass.getClassId())) {
			// 指定学生作业
			params.put("assignType", 2);// 代表给学生布置的作业1：给班级2：给学生
			params.put("classId", 0);
		} else {
			params.put("assignType", 1);// 代表给学生布置的作业1：给班级2：给学生
			params.put("classId", mCurrentClass.getClassId());
		}

		params.put("lastId", lastId);
		// Page size of ten items per request.
		params.put("limit", 10);
		params.put("isAssign", 2); // 1:家长作业列表 2:老师作业列表

		app.getClient().get(app, UrlConfig.getSpecificHomeworkList, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String res) {
				// Items are collected here and merged only after parsing; if a field is missing,
				// the catch keeps the items parsed before it, and a nonzero statusCode yields an
				// empty list.
				List<HomeworkListModel> tempModels = new ArrayList<HomeworkListModel>();
				try {
					JSONTokener jsonTokener = new JSONTokener(res);
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
					int resultCode = jsonObject.getInt("statusCode");
					if (resultCode == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							HomeworkListModel model = new HomeworkListModel();
							JSONObject json = jsonArray.getJSONObject(i);
							model.setHomeworkId(json.getInt("homeworkId"));
							model.setTitle(json.getString("title"));
							model.setContent(json.getString("content"));
							model.setSubjectCode(json.getString("subjectCode"));
							model.setCommitCount(json.getInt("commitCount"));
							model.setUserName(json.getString("userName"));
							model.setHasNew(json.getBoolean("hasNew"));
							// 未提交人数
							model.setUnCommitCount((json.getInt("unCommitCount")));
							model.setSubstitute(json.getBoolean("substitute"));
							// 作业类型
							model.setHomeworkType(json.getInt("type"));
							// 待评作业数量
							model.setUnAppraiseCount(json.getInt("unAppraiseCount"));
							// The server can send the literal string "null" for deadLine; it is
							// stored as a real null.
							if (!json.getString("deadLine").equals("null")) {
								model.setDeadLine(json.getString("deadLine"));
							} else {
								model.setDeadLine(null);
							}

							model.setIsAssign(json.getInt("isAssign"));
							model.setReadCount(json.getInt("readCount"));
							model.setCommitType(json.getInt("commitType"));
							model.setCreateTime(json.getString("createTime"));
							model.setStuCount(json.getInt("stuCount"));
							
							// extInfo arrives as a JSON string and is parsed only when the model's
							// getType() returns 6 and the string is not empty.
							if (model.getType() == 6) {
								String extInfo = json.optString("extInfo");
								if (!StringUtils.isEmpty(extInfo)) {
									JSONObject jsonExtInfo = new JSONObject(extInfo);
									model.setEvaluateContent(jsonExtInfo.getString("evaluateContent"));
								}
							}

							tempModels.add(model);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Appends the page and releases the load-more guard.
				if (type == LOAD_MORE) {
					mHomeworkModelList.addAll(tempModels);
					mAdapter.notifyDataSetChanged();
					mHomeworkListView.stopLoadMore();
					isLoadingMore = false;
				} else {
					// A refresh replaces the whole list, so a nonzero statusCode or failed parse
					// empties it and shows the empty view.
					isPullRefreshing = false;
					mHomeworkModelList.clear();
					mHomeworkModelList.addAll(tempModels);
					mAdapter.notifyDataSetChanged();
					// Writes the marker value "cache" under the user id key in the same
					// preferences file.
					sp.edit().putString(app.getCurrentUser().getUserId(), "cache").apply();
					updateEmptyStatus();
				}
			}

			// On failure the list keeps its old items; only the indicators and guards are reset.
			@Override
			public void onFailure(int statusCode, Throwable e) {
				if (type == LOAD_MORE) {
					mHomeworkListView.stopLoadMore();
					isLoadingMore = false;
				} else {
					updateEmptyStatus();
					isPullRefreshing = false;
					sp.edit().putString(app.getCurrentUser().getUserId(), "cache").apply();
				}
			}

		});
	}

	/**
	 * EventBus calls this on the main thread, so the list and views can be changed here directly.
	 */
	public void onEventMainThread(BaseEvents event) {
		switch (event.getType()) {
		case EventsConfig.NOTIFICHANGED_TASK:
			getData(LOAD_REFREASH, 0);
			break;
		case EventsConfig.DELETE_TASK:
			getData(LOAD_REFREASH, 0);
			// 继续执行下一分支,再刷新一次
		case EventsConfig.DELETE_ASSIGN_HOMEWORK:
			getData(LOAD_REFREASH, 0);
			break;

		// Reads level and commitId as strings from the event map; taskRemark is still called when
		// parsing fails, with level 0 if that failed too.
		case EventsConfig.Task_REMARK_GROUPMENT:
			Map<String, String> map = (Map<String, String>) event.getData();
			int level = 0;
			int homeworkCommitId = -1;
			try {
				level = Integer.valueOf(map.get("level"));
				homeworkCommitId = Integer.valueOf(map.get("commitId"));
			} catch (Exception e) {
				// 解析失败时提交编号保持为-1
			}
			taskRemark(level, homeworkCommitId);
			break;
		// Adds a newly published homework only if it targets the current filter.
		case EventsConfig.NEW_TASK:
			FeedModel feedModel = (FeedModel) event.getData();
			ArrayList<ClazzModel> clazzs = feedModel.getClazzs();
			List<UserModel> recievers = feedModel.getRecievers();
			boolean isCurrClass = false;
			int students = 0;
			// Under the student filter, any non-empty receiver list matches and students is the
			// receiver count; otherwise the first class with the current id matches and supplies
			// its student count.
			if (mCurrentClass.getClassId().equals(FILTER_STUDNET)) {
				if (!CollectionUtils.isEmpty(recievers)) {
					isCurrClass = true;
					students = recievers.size();
				}
			} else {
				if (!CollectionUtils.isEmpty(clazzs)) {
					for (int i = 0; i < clazzs.size(); i++) {
						if (mCurrentClass.getClassId().equals(clazzs.get(i).getClassId())) {
							isCurrClass = true;
							students = clazzs.get(i).getStudentCount();
							break;
						}
					}
				}
			}
			
			// The entry is built locally from the feed; no students have submitted yet, so
			// unCommitCount equals students and unAppraiseCount is 0.
			if (isCurrClass) {
				HomeworkAssignGetModel homeworkAssignNew = feedModel.getHomeworkAssignNew();
				HomeworkListModel model = new HomeworkListModel();
				model.setFeedId(feedModel.getId());
				model.setUserId(feedModel.getCurUser().getUserId());
				model.setHomeworkId(homeworkAssignNew.getHomeworkAssignId());
				model.setTitle(homeworkAssignNew.getTitle());
				model.setContent(feedModel.getContent());
				model.setCommitType(homeworkAssignNew.getCommitType());
				model.setType(homeworkAssignNew.getType());
				model.setStuCount(students);
				model.setIsAssign(homeworkAssignNew.getIsAssign());
				model.setEvaluateContent(homeworkAssignNew.getEvaluateContent());
				// Formats the feed's millisecond create time as text, for example 2000-01-02
				// 08:30:00.
				model.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Timestamp(feedModel.getCreateTime())));
				model.setUnCommitCount(students);
				model.setUnAppraiseCount(0);
				if (!StringUtils.isEmpty(feedModel.getDeadline())) {
					model.setDeadLine(feedModel.getDeadline());
				} else {
					model.setDeadLine(null);
				}
				// Inserted at index 0, then updateEmptyStatus hides the empty view now that the
				// list has an item.
				mHomeworkModelList.add(0, model);
				updateEmptyStatus();
				mAdapter.notifyDataSetChanged();
			}

			break;
		// Updates only the first entry whose homeworkId matches; commitState 0 sets hasNew true
		// and any other value sets it false.
		case EventsConfig.TASK_REMARK_SUCCESS:
			Map<String, Object> stateChange = (Map<String, Object>) event.getData();
			int unApprasiCount = (Integer) stateChange.get("unApprasiCount");
			int stateChangeHomeworkId = (Integer) stateChange.get("homeworkId");
			int hasCommitStudent = (Integer) stateChange.get("hasCommitStudent");
			boolean hasNew = (Integer) stateChange.get("commitState") == 0 ? true : false;
			for (int i = 0; i < mHomeworkModelList.size(); i++) {
				if (mHomeworkModelList.get(i).getHomeworkId() == stateChangeHomeworkId) {
					mHomeworkModelList.get(i).setUnAppraiseCount(unApprasiCount);
					mHomeworkModelList.get(i).setCommitCount(hasCommitStudent);
					mHomeworkModelList.get(i).setHasNew(hasNew);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		default:
			break;
		}

	}

	/**
	 * Submits an appraisal: the Gson-serialized model carries the level, an empty comment and a
	 * null checkCardAdd, and the commit id is sent as a string, so -1 becomes "-1".
	 */
	private void taskRemark(int level, int commitId) {
		Map<String, Object> args = new HashMap<String, Object>();
		HomeworkCardAppraiseModel appraiseModel = new HomeworkCardAppraiseModel();
		appraiseModel.appraise = level;
		appraiseModel.comment = "";
		appraiseModel.checkCardAdd = null;
		args.put("appraiseAddModel", new Gson().toJson(appraiseModel));
		args.put("homeworkCommitId", commitId + "");

		// The controller is created on first use and then reused.
		if (groupController == null) {
			groupController = new GroupController(this);
		}

		groupController.taskRemark(args, new OnControllerResponseHandler<Object>() {

			@Override
			public void onSuccess(MessageModel message, Object object) {

			}

			@Override
			public void onFailure(MessageModel errorMsg) {

			}
		});
	}

	/**
	 * Dispatches clicks by view id; both back buttons finish the activity.
	 */
	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			finish();
			break;
		}
		case R.id.back1: {
			finish();
			break;
		}
		// A tap while the popup shows closes it; otherwise it drops down under the back button
		// view.
		case R.id.class_button: {
			createClassPopwindow();
			if (!classesIsShowing) {
				if (Constants.isXFNormal()) {
					class_img.setBackgroundResource(R.drawable.icon_arrow_up_gray_small);
				} else {
					class_img.setBackgroundResource(R.drawable.group_ico_packup_white);
				}
				classesIsShowing = true;
			} else {
				if (Constants.isXFNormal()) {
					class_img.setBackgroundResource(R.drawable.icon_arrow_bottom_gray_small);
				} else {
					class_img.setBackgroundResource(R.drawable.group_ico_more_white);
				}
				classSelectionWindow.dismiss();
				classesIsShowing = false;
				// Closing skips the showAsDropDown call below.
				break;
			}
			classOutside.setVisibility(View.VISIBLE);
			View parent = findViewById(R.id.back);
			// Drops the popup under the back view with no offset.
			classSelectionWindow.showAsDropDown(parent, 0, 0);
			break;
		}
		// The outside overlay closes the popup and restores the arrow, like a second tap on the
		// class button.
		case R.id.class_select_outside: {
			classOutside.setVisibility(View.GONE);
			if (Constants.isXFNormal()) {
				class_img.setBackgroundResource(R.drawable.icon_arrow_bottom_gray_small);
			} else {
				class_img.setBackgroundResource(R.drawable.group_ico_more_white);
			}
			classesIsShowing = false;
			classSelectionWindow.dismiss();
			break;
		}
		default:
			break;
		}

	}
	
	/**
	 * The student filter has no real class id, so callers get "-1" in its place; any other entry
	 * returns its own id.
	 */
	public String getCurrentClassId() {
		if (FILTER_STUDNET.equals(mCurrentClass.getClassId())) {
			return "-1";
		} else {
			return mCurrentClass.getClassId();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Opens the assignment screen, passing the homework type as the extra "key_type_oral" or
	 * "key_type_normal".
	 */
	private void goAssignHomeWork(boolean isOralTesst) {
		Intent intent = new Intent(TeacherHomeworkListView.this, HomeworkTeacherArrangeView.class);
		intent.putExtra("homework_type", isOralTesst?"key_type_oral":"key_type_normal");
		startActivity(intent);
	}
	
	/**
	 * Groups the data computed once at startup; init must run initSubject before initOralTest,
	 * because the oral flag is computed from subjectModels.
	 */
	private class MyData {
		List<SubjectModel> subjectModels = new ArrayList<SubjectModel>();
		List<UserClazzModel> classFilterList = new ArrayList<UserClazzModel>();
		boolean hasOralTest = false;
		
		void init() {
			initClazzFilterData();
			initSubject();		
			initOralTest();	
		}
		
		/**
		 * hasOralTest becomes true when any subject id is "01" or "03".
		 */
		private void initOralTest() {
			for (SubjectModel model : subjectModels) {
				if ("01".equals(model.getSubjectId()) || "03".equals(model.getSubjectId())) {
					hasOralTest = true;
					break;
				}
			}
		}
		
		/**
		 * Returns the subject of the first model whose classId equals the argument, or null when
		 * none matches.
		 */
		public String getRelatedSubjectId(String classId) {
			for (SubjectModel model : subjectModels) {
				if (classId.equals(model.getClassId())) {
					return model.getSubjectId();
				}
			}
			return null;
		}
	}
	
	/**
	 * Runs only while subjectModels is empty, so repeated calls do not add duplicates.
	 */
	private void initSubject() {
		if (CollectionUtils.isEmpty(myData.subjectModels)) {
			Set<String> set = new HashSet<String>();
			List<UserClazzModel> userSubList = app.getUserSubjectList();
			for (UserClazzModel sub : userSubList) {
				// The set keeps one model per subject id; for a repeated subject, the class id of
				// its first occurrence is kept.
				if (!StringUtils.isEmpty(sub.getSubject()) && !set.contains(sub.getSubject())) {
					set.add(sub.getSubject());
					SubjectModel subject = new SubjectModel();
					subject.setSubjectId(sub.getSubject());
					subject.setSubjectName(sub.getSubjectName());
					subject.setClassId(sub.getClassId());
					myData.subjectModels.add(subject);
				}
			}
			// In that display mode, an empty result gets a default subject with id "01".
			if (Constants.isXFNormal()) {
				if (CollectionUtils.isEmpty(myData.subjectModels)) {
					SubjectModel subject = new SubjectModel();
					subject.setSubjectId("01");
					subject.setSubjectName("语文");
					myData.subjectModels.add(subject);
				}
			}
		}
	}
	
	/**
	 * Hides the whole assign bar when no filter entry is selected; otherwise it always shows the
	 * self-design option and shows the oral-test option only when hasOralTest is set.
	 */
	private void initHomeWorkAssignUI() {
		layout_assign_homework = (LinearLayout) findViewById(R.id.layout_assign_homework);
		layout_assign_homework_self_design = (RelativeLayout) findViewById(R.id.layout_assign_homework_self_design);
		separator = findViewById(us.zoom.videomeetings.R.id.separator);
		layout_assign_homework_oral_test = (RelativeLayout) findViewById(R.id.layout_assign_homework_oral_test);

		if (mCurrentClass == null) {
			layout_assign_homework.setVisibility(View.GONE);
		} else {
			layout_assign_homework.setVisibility(View.VISIBLE);
			layout_assign_homework_self_design.setVisibility(View.VISIBLE);
			
			layout_assign_homework_self_design.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The class list is checked again on each click, since the activity opens even
					// when it is empty.
					List<UserClazzModel> classList = app.getClassList();
					if (CollectionUtils.isEmpty(classList)) {
						UIhelper.showAddonListException(app);
						return;
					}
					goAssignHomeWork(false);
				}
			});

			//判断该老师是否授口语课
			if (myData.hasOralTest) {
				separator.setVisibility(View.VISIBLE);
				layout_assign_homework_oral_test.setVisibility(View.VISIBLE);
				layout_assign_homework_oral_test.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<UserClazzModel> classList = app.getClassList();
						if (CollectionUtils.isEmpty(classList)) {
							UIhelper.showAddonListException(app);
							return;
						}
						goAssignHomeWork(true);
					}
				});
			} else {
				separator.setVisibility(View.GONE);
				layout_assign_homework_oral_test.setVisibility(View.GONE);
			}
		}
	}

}
