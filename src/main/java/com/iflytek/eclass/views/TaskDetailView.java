/*
 * Runs the detail screen for one homework assignment: it loads the assignment, the commit
 * statistics and a paged list of student submissions, and keeps three per-tab lists (all,
 * appraised, not appraised) that TaskDetailsAdapter displays. Control starts in onCreate at
 * taskInfoRequest, whose success builds the adapter through doAdapter and then starts
 * commitStateRequest and taskListRequest side by side. taskListRequest chains into
 * commitListRequest, which merges commit details with feed records through getHomeWork and appends
 * the rows to the list of the tab that asked for them. The isGetSuccess flag lets only one page
 * request be in flight at a time. EventBus events and user actions (likes, collects, appraisals,
 * comments, new or removed submissions) edit the lists and the adapter's counters locally, and
 * syncTrendsWithGroup broadcasts the final state when the user leaves with the back key.
 */
package com.iflytek.eclass.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.common.InputHelper;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.adapters.TaskDetailsAdapter;
import com.iflytek.eclass.common.ShowFrom;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.db.upload.EclassDbManager;
import com.iflytek.eclass.db.upload.HomeworkInfo;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.AvatarModel;
import com.iflytek.eclass.models.ClazzListModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.DataInfoModel;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.HomeWorkCommitStateReport;
import com.iflytek.eclass.models.HomeWorkCommitStateStatistic;
import com.iflytek.eclass.models.HomeworkAssignGetModel;
import com.iflytek.eclass.models.HomeworkCardAttachItemModel;
import com.iflytek.eclass.models.HomeworkCommitedDetailItem;
import com.iflytek.eclass.models.HomeworkDeatailInformationGet;
import com.iflytek.eclass.models.HomeworkListModel;
import com.iflytek.eclass.models.TaskDetailModel;
import com.iflytek.eclass.models.TaskDetailResultModel;
import com.iflytek.eclass.models.TaskSubmitModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.eclass.views.dialogs.MenuDialog;
import com.iflytek.eclass.widget.comment.CommentBox;
import com.iflytek.eclass.widget.comment.GroupCommentBox;
import com.iflytek.network.DataProvider;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.InputMethodRelativeLayout;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * Implements both comment box listeners so that sending a comment and showing or hiding the box
 * keep the adapter's comment flag in step with the box itself.
 */
public class TaskDetailView extends InsideActivity implements GroupCommentBox.OnCommentResponseListener, CommentBox.OnCommentBoxStateListener{
	
	private static String TAG = "TaskDetailView";
	
	/**
	 * trendInfos backs tab 0, appraisedInfos tab 1 and notAppraiseInfos tab 2; one submission can
	 * sit in several lists, often as a deep-cloned copy, so an edit must be applied to every list
	 * that holds it.
	 */
	private ArrayList<FeedModel> trendInfos = new ArrayList<FeedModel>();//全部
	private ArrayList<FeedModel> notAppraiseInfos = new ArrayList<FeedModel>();//未批阅
	private ArrayList<FeedModel> appraisedInfos = new ArrayList<FeedModel>();//已批阅	
	/**
	 * Commit details of the most recent page from taskListRequest; it is cleared before each page
	 * and read index by index in getHomeWork, so it must still hold that page when
	 * commitListRequest answers.
	 */
	private ArrayList<HomeworkCommitedDetailItem> homeworkInfos = new ArrayList<HomeworkCommitedDetailItem>();
	
	private TaskDetailsAdapter taskDetailsAdapter; 
	private XListView trendsList; 
	/**
	 * Request code and result extras that onActivityResult expects back from the appraisal card
	 * screen.
	 */
	public static final int REQUEST_CODE_CARD = 16;
	public static final String NAME_APPRAISE_LEVEL = "appraise_level";
	public static final String NAME_HOMEWORK_ID = "homework_id";
	public static final String NAME_CLASS_ID = "class_id";
	private GroupCommentBox mCommentBox;                                                                              
	private LinearLayout onload;
	/**
	 * Static and public so it can be set from outside before REMOVE_TASK is posted; the
	 * REMOVE_TASK branch matches owner user ids against it, and every instance shares the one
	 * value.
	 */
	public static String DELETEHOMEWORKUID="";
	
	/**
	 * The adapter is built around taskDetailResultModel, which wraps taskDetailModel, so changes
	 * to the commited, delayed and uncommitted lists held here show up in the adapter once
	 * notifyDataSetChanged runs.
	 */
	private TaskDetailResultModel taskDetailResultModel=new TaskDetailResultModel();
	private TaskDetailModel taskDetailModel=new TaskDetailModel();
	
	/**
	 * Read from the "taskId" intent extra in init; -1 only until then.
	 */
	private int taskId=-1;            													//作业id
	private ClazzListModel selectedClazzes=new ClazzListModel();//年级—班级列表
	/**
	 * Stays -1 unless processClazzes finds currentClassId among the user's classes; it is passed
	 * on to the analysis screens.
	 */
	private int classIndex=-1; 															//所在班级index（当前班级）
	private EClassApplication app;
	private Activity ctx; 
	private boolean isParent;
	private boolean isTeacher;
	private boolean isStudent;
	
	/**
	 * Rebuilt by commitInfoJasonAls from the commit ids of the latest page and joined with commas
	 * as the sourceIds parameter of commitListRequest.
	 */
	private ArrayList<String> sourceIds=new ArrayList<String>();
	private ArrayList<String> homeworkCommitIdList=new ArrayList<String>();
	/**
	 * Guard for list paging: it is set to false when a page request starts and back to true on the
	 * exit paths, so onLoadMore and taskInfoRequest do not start a second page while one is
	 * pending.
	 */
	private boolean isGetSuccess = true; 
	/**
	 * Set in taskInfoRequest when the student, or the parent's current child, appears in the
	 * assignment's studentIds; getRequestParamClassId then sends "-1" as the class id.
	 */
	private boolean isInStudentList = false;
	private HomeworkDeatailInformationGet taskInfoModel;
	private HomeWorkCommitStateReport commitStateReport;
	private int curappraiseState=0;                                  //当前标签.0:全部    1:已批阅    2:未批阅
	private String currentClassId;
	/**
	 * The tab a pending page was requested for; commitListRequest captures it so the rows go to
	 * that tab's list even if the user switches tabs before the reply arrives.
	 */
	private int requestAppraiseState=0;
	private int homeworkType; 
	/**
	 * Stored by onLoadMore and later applied by doAdapter.
	 */
	private int selectPosition; 
	private ChooseDialog mChooseDialog;
	private MenuDialog mMenuDialog;
	private ImageView mHomeworkDelete;
	/**
	 * When the layout grows (keyboard closing) while a comment is being edited, the box is hidden
	 * and the scroll target is cleared; when it shrinks and a target row was recorded, the list
	 * scrolls so that row sits just above the comment box.
	 */
	private InputMethodRelativeLayout.OnSizeChangedListenner sizeChangedListenner = new InputMethodRelativeLayout.OnSizeChangedListenner() {
		private int deltaHeight;
		@Override 
		public void onSizeChange(boolean changed, int oldHeight, int height) {
			if (height > oldHeight) {
				if (mCommentBox.isShowing() && mCommentBox.isEditingComment()) {
					hideCommentBox();
					if (deltaHeight != 0) {
						viewBottomY = 0;
						deltaHeight = 0;
					}
				}
			} else if (viewBottomY != 0) {
				// Distance the row must move up: its bottom minus the new visible height plus the
				// box height. For example viewBottomY 1500, height 1000 and a 120 px box give a
				// 620 px scroll.
				deltaHeight = viewBottomY - height + mCommentBox.getHeight();
				LogUtil.debug(TAG, "onSizeChange", "show, deltaHeight: " + deltaHeight);
				// Posting moves the scroll to a later turn of the main loop, after this size
				// change has been handled.
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						trendsList.smoothScrollBy(deltaHeight, 50);		
					}
				});
			}
		}
	};
	/**
	 * Bottom of the row that opened the comment box, less the status bar height, set by the
	 * COMMENT_LAYOUT_SHOW_TASK event; 0 means there is no scroll target.
	 */
	private int viewBottomY;

	/**
	 *Description :页面初始化
	*/
	@Override
	public void onCreate(Bundle arg0) {
		// Registered before any setup so events posted while the page loads reach
		// onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this);
		super.onCreate(arg0);
		this.setContentView(R.layout.group_task_detail_view);
		// The input helper is attached only on KitKat up to, but not including, Lollipop, and it
		// keeps the comment box as the focused view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			InputHelper.assistActivity(this).setTarget(new InputHelper.FocusTarget() {
				@Override
				public View getFocusView() {
					return mCommentBox;
				}
			});
		}
		this.app = EClassApplication.getApplication();
		ctx = this;
		this.isParent = AppContext.getInstance().getHost().isParent();
		this.isTeacher = AppContext.getInstance().getHost().isTeacher();
		this.isStudent = AppContext.getInstance().getHost().isStudent();
		this.currentClassId = getIntent().getStringExtra(NAME_CLASS_ID);
		// A missing or empty class id becomes "0", which processClazzes reads as "no specific
		// class", so classIndex stays -1.
		this.currentClassId = (this.currentClassId==null || this.currentClassId.equals("")) ? "0" : currentClassId;
		this.classIndex = -1;
		// Default type 1 until taskInfoRequest overwrites it with the type the server returns.
		homeworkType = getIntent().getIntExtra("homeworkType", 1);
		FlowerCollector.setUserID(this, EClassApplication.getApplication().getCurrentUser().getUserId());
		this.init(); 
		// The loading header stays visible until doAdapter hides it after the first successful
		// reply.
		showOnload(true);
		this.taskInfoRequest();
	}
	
	/**
	 *Description :初始化组件
	*/
	private void init(){  
		this.trendInfos = new ArrayList<FeedModel>();
		// The intent must carry "taskId" as an Integer; without it the unboxing cast throws.
		this.taskId=(Integer) getIntent().getSerializableExtra("taskId");
		this.trendsList=(XListView) this.findViewById(R.id.task_details);
		this.onload = (LinearLayout) findViewById(R.id.list_header_view);
		
		mCommentBox = (GroupCommentBox) findViewById(R.id.input_Editext);
        mCommentBox.setOnCommentResponseListener(this);
        mCommentBox.setOnCommentBoxStateListener(this);
        
        mHomeworkDelete = (ImageView) findViewById(R.id.handle);
        mHomeworkDelete.setBackgroundResource(R.drawable.point_more);
        ((InputMethodRelativeLayout)findViewById(R.id.softImm_relayout)).setOnSizeChangedListenner(sizeChangedListenner);
        
        FeedModel data = (FeedModel) getIntent().getSerializableExtra("FeedModel");
        HomeworkListModel taskModel = (HomeworkListModel) getIntent().getSerializableExtra("HomeWorkFeed");
        // The delete button is hidden for non-teachers and for teachers who do not own the passed
        // FeedModel or HomeworkListModel; a teacher whose intent has neither extra keeps it.
        if(!AppUtils.isTeacher()) {
        	mHomeworkDelete.setVisibility(View.GONE);
        } else if(AppUtils.isTeacher() && data != null && data.getOwner() != null && data.getOwner().getUserId() != null && !data.getOwner().getUserId().equals(app.getCurrentUser().getUserId())) {
			mHomeworkDelete.setVisibility(View.GONE);
		} else if(AppUtils.isTeacher() &&taskModel!=null && taskModel.getUserId()!=null&& !taskModel.getUserId().equals(app.getCurrentUser().getUserId())){    
			mHomeworkDelete.setVisibility(View.GONE);
		} 
        
		this.trendsList.setPullRefreshEnable(true); 
		this.trendsList.setPullLoadEnable(true); 
		// Any touch on the list closes an open comment box; returning false leaves scrolling and
		// clicks to the list.
		this.trendsList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(android.view.View v, MotionEvent event) {
				if (mCommentBox.isShowing()) {
					hideCommentBox();
				}
				return false;
			};
		});
		this.trendsList.setXListViewListener(new XListView.IXListViewListener() {
			// Pull-to-refresh reloads the assignment, which clears all three tab lists and pages
			// from the start.
			public void onRefresh() {
				taskInfoRequest();
			}
			// With nothing loaded there is no cursor to page from, so the footer is stopped; a
			// page is requested only when no other page is pending and the network is up.
			public void onLoadMore() {
				if(trendInfos.size() < 1) {
					trendsList.stopLoadMore();
					return;
				}  
				if(isGetSuccess) {
					if(Util.isNetOn()) {
						isGetSuccess=false;
						selectPosition=trendsList.getSelectedItemPosition();
						taskListRequest(curappraiseState); 
					} else {
						trendsList.stopLoadMore();
						NetAlertEnum.NO_NET.showToast();
					}
				}
			}
		}); 
	}	   

	/**
	 *Description :联网请求作业详情（家长、老师）
	*/
	private void taskInfoRequest()	{
		// Needs the network and a token for the endpoint; the request sends the effective uid (the
		// child's id for parents) and the homework id. An HTTP failure closes the screen.
		if(!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		} 
		RequestParams params=new RequestParams();    
		params.add("uid", this.getRequestParamUid());
		params.add("homeworkId", ""+this.taskId);
		String url = UrlConfig.TaskInformation;
		if(EClassApplication.getApplication().getToken(url) == null) {
			ToastUtil.showErrorToast(this, this.getResources().getString(R.string.info_token_fail));
			return;
		}
		EClassApplication.getApplication().getClient().get(this, url, params,	new TextHttpResponseHandler() { 
			@Override
			public void onFailure(int arg0, Throwable arg1) {
				LogUtil.error(TAG, "get homework detail failure");
				NetAlertEnum.showHttpFailureToast(arg0);
				finish();  
			}
			@SuppressLint("DefaultLocale")
			@Override
			public void onSuccess(int arg0, final String arg1) {
				try { 
					JSONObject rst = new JSONObject(arg1);
					// Success needs a non-empty "result" and statusCode 0; anything else goes to
					// the else branch, which closes the screen.
					if(!StringUtils.isEmpty(rst.getString("result")) && rst.getInt("statusCode")==0) {  
						Gson gson = new Gson();
						Type type = new TypeToken<HomeworkDeatailInformationGet>() {}.getType();
						// org.json's put with a null value removes the key, so "questionCard" is
						// dropped from the result before Gson maps it into the model.
						rst.getJSONObject("result").put("questionCard", null);
						Object str = rst.getString("result");
						taskInfoModel=gson.fromJson((String) str, type);
						// pubLevel falls back to 0 when Gson yields no model.
						taskDetailModel.setPubLevel( taskInfoModel!=null ? taskInfoModel.getPubLevel(): 0);
						
						List<String> studentIds = taskInfoModel.getStudentIds();
						// Membership only matters for students and parents: it compares the
						// student id, or the current child's school id, with each id in studentIds
						// and stops at the first match.
						if(isStudent || isParent) {
							if(!CollectionUtils.isEmpty(studentIds)) {
								String uid = "";
								if(isStudent) {
									uid = app.getCurrentUser().getUserId();
								} else if(isParent) {
									ChildThirdBean child = AppContext.getInstance().getCurrentChild();
									if(child != null) {
										uid = child.getSchoolUserId();
									}
								}
								for(String sid : studentIds) {
									if(uid.equals(sid)) {
										isInStudentList = true;
										break;
									}
								}
							}
						}
						// The server's type replaces the intent value, then the class list, the
						// header feed and the result model are rebuilt from taskInfoModel, in that
						// order, before the adapter sees them.
						homeworkType=taskInfoModel.getType();
						processClazzes();	
						FeedModel model=generateFeedModel();  
						taskDetailModel.setHomework(model); 
						taskDetailResultModel.setAnswerPubTime(taskInfoModel.getAnswerPubTime());
						taskDetailResultModel.setResult(taskDetailModel);
						taskDetailResultModel.getResult().setCommitState(taskInfoModel.isHasCommit());

						// The tabs are emptied before paging again, so taskListRequest finds no
						// cursor and asks for the first page.
						trendInfos.clear(); 
						appraisedInfos.clear(); 
						notAppraiseInfos.clear(); 
						doAdapter();    
						// Statistics and the first list page are requested side by side; if a page
						// is already pending, no new one starts and the pending reply fills the
						// freshly cleared lists.
						commitStateRequest();
						if(isGetSuccess) {
							isGetSuccess=false;  
							taskListRequest(curappraiseState);   
						}
					} else {
						try {
							JSONObject rst1 = new JSONObject(arg1);
							String statusMsg = rst1.getString("statusMsg");
							int statusCode = rst1.optInt("statusCode");
							// For statusCode -4015 the screen broadcasts DELETE_ASSIGN_HOMEWORK
							// for this id and shows the already-deleted notice; other codes show
							// the server's statusMsg, or an empty text.
							if(statusCode == -4015) {
								EventBus.getDefault().post(new BaseEvents(EventsConfig.DELETE_ASSIGN_HOMEWORK, taskId));
								ToastUtil.showNoticeToast(TaskDetailView.this, getResources().getString(R.string.homework_already_delete));
							} else {
								statusMsg = statusMsg == null ? "" : statusMsg;
								ToastUtil.showErrorToast(TaskDetailView.this, statusMsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
					}
				} catch (JSONException e) { 
					e.printStackTrace();
					finish(); 
				}
			}
		});    
	}
	
	/**
	 *Description :获取提交作业学生汇总，等级汇总
	*/
	private void commitStateRequest() {
		// Asks for the submit summary with avatars, using the class id and uid rules of the two
		// helper methods below; it runs only after taskInfoModel is set, which
		// getRequestParamClassId needs.
		RequestParams params=new RequestParams();
		params.put("withAvatar", 1);
		params.add("homeworkId", String.valueOf(taskId));
		params.put("classId", this.getRequestParamClassId());
		params.put("uid", this.getRequestParamUid());
		
		String url = UrlConfig.TaskCommitState;
		if(EClassApplication.getApplication().getToken(url)==null) {
			ToastUtil.showErrorToast(this, this.getString(R.string.info_token_fail));
			return; 
		}
		EClassApplication.getApplication().getClient().get(this, url, params,	new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Throwable arg1) {
				LogUtil.error(TAG, "get homework detail failure");
				NetAlertEnum.showHttpFailureToast(arg0);
				finish();
			}
			@SuppressLint("DefaultLocale")
			@Override
			public void onSuccess(int arg0, final String arg1) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<HomeWorkCommitStateReport>() {}.getType();
					JSONObject rst = new JSONObject(arg1);
					Object str = rst.getString("result");
					// A missing or unparsable result makes getStatistic or the parse throw, and
					// the catch then puts in an empty report and rebuilds the adapter.
					commitStateReport=gson.fromJson((String) str, type);   
					
					HomeWorkCommitStateStatistic statistic = commitStateReport.getStatistic();
					setCommitStateChanged(statistic);
					
					//数据加载成功更新组件
					if(null != taskDetailsAdapter) {
						taskDetailsAdapter.notifyDataSetChanged();  
					}

				} catch (Exception e) { 
					commitStateReport=new HomeWorkCommitStateReport();
					doAdapter();    
				}
			}
		});
	} 
	
	/**
	 *Description :获取作业批阅列表
	*/
	private void taskListRequest(final int type) {
		// Requests up to 10 submissions of the given appraisal state (0 all, 1 appraised, 2 not
		// appraised) for this homework.
		RequestParams params = new RequestParams();
		params.add("limit", "10");
		params.add("homeworkId", "" + taskId);
		params.add("uid", this.getRequestParamUid());
		params.put("classId", this.getRequestParamClassId()); 
		params.add("appraiseState", String.valueOf(type));

		// The cursor is the smaller commit id at either end of the shown tab's list, so the next
		// page continues below it; ids running from 120 down to 111 send lastCommitId 111. An
		// empty list or an unparsable id leaves -1, and no cursor is sent.
		long lastCommitId = -1;
		try {
			if(curappraiseState == 0) {
				if(trendInfos.size() > 0)
					lastCommitId = Math.min(Long.parseLong(trendInfos.get(trendInfos.size() - 1).getHomeworkCommitId()), Long.parseLong(trendInfos.get(0).getHomeworkCommitId()));
			} else if(curappraiseState == 1) {
				if(appraisedInfos.size() > 0)
					lastCommitId = Math.min(Long.parseLong(appraisedInfos.get(appraisedInfos.size() - 1).getHomeworkCommitId()),Long.parseLong(appraisedInfos.get(0).getHomeworkCommitId()));
			} else if(curappraiseState == 2) {
				if(notAppraiseInfos.size() > 0)
					lastCommitId = Math.min(Long.parseLong(notAppraiseInfos.get(notAppraiseInfos.size() - 1).getHomeworkCommitId()),Long.parseLong(notAppraiseInfos.get(0).getHomeworkCommitId()));	
			}
		} catch (Exception e) {	}
		if(lastCommitId > 0) {
			params.add("lastCommitId", String.valueOf(lastCommitId));
		}
		
		String url = UrlConfig.TaskCommitList;
		// Without a token, the guard is released and the footer stopped so paging can be retried.
		if(EClassApplication.getApplication().getToken(url)==null) {
			ToastUtil.showErrorToast(this, this.getString(R.string.info_token_fail));
			isGetSuccess = true;
			trendsList.stopLoadMore();
			return;
		}
		LogUtil.error(TAG, url+"&"+params);
		EClassApplication.getApplication().getClient().get(this, url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Throwable arg1) {
				isGetSuccess = true;
				trendsList.stopLoadMore();
				LogUtil.error(TAG, "get homework list failure111");
				if(null != taskDetailsAdapter) {
					taskDetailsAdapter.setProgressShow(false);
				}
				NetAlertEnum.showHttpFailureToast(arg0);
			}

			@SuppressLint({ "UseValueOf", "DefaultLocale" })
			@Override
			public void onSuccess(int arg0, final String arg1) {
				LogUtil.error("detailhomework",arg1);
				try {
					JSONObject rst = new JSONObject(arg1);
					String str;
					str = rst.getString("result");
					// An empty page ("", "[]" or "null") reapplies the current tab's list and
					// releases the guard; the loaded rows stay as they are.
					if(StringUtils.isEmpty(str) || str.equals("[]") || str.equals("null")) {
						if(taskDetailsAdapter != null) {
							if(curappraiseState == 0) {
								taskDetailsAdapter.setFeedList(trendInfos,curappraiseState);
							} else if(curappraiseState == 1) {
								taskDetailsAdapter.setFeedList(appraisedInfos,curappraiseState);
							} else if(curappraiseState == 2) {
								taskDetailsAdapter.setFeedList(notAppraiseInfos,curappraiseState);
							}
						}
						trendsList.stopLoadMore();
						isGetSuccess = true;
					} else {
						// Parsing also refills sourceIds; the attachments are normalized first,
						// then the page is kept in homeworkInfos for getHomeWork, and the tab is
						// recorded before the feed lookup starts.
						homeworkInfos.clear();
						ArrayList<HomeworkCommitedDetailItem> tempHomeworkInfos=commitInfoJasonAls(arg1, 0);
						TaskDetailView.setInfoAttachTrans(tempHomeworkInfos);
						homeworkInfos.addAll(tempHomeworkInfos);
						requestAppraiseState = type;
						commitListRequest(StringUtil.join(sourceIds,","));   
					}
				} catch (JSONException e1) {
					LogUtil.error(TAG, "taskListRequest", "get groupfragment analysis failure");
					e1.printStackTrace();
					isGetSuccess = true;
				}
			}  
		});
	}
	
	/**
	 *Description :为提交者设置对应的作业动态id
	*/
	private void addUserCommitInfo(List<TaskSubmitModel> models,List<FeedModel> infomodels) {
		// For each submitter, takes the id of the first feed owned by the same user as that
		// submitter's commit id; submitters with no such feed are left as they were.
		for(TaskSubmitModel model:models) {
			for( FeedModel info: infomodels) {
				if(model.getUserId().equals(info.getOwner().getUserId())) {
					model.setHomeworkCommitId(info.getId());
					break;
				}
			}
		}
	}

	/**
	 *Description :获取作业提交者的批阅信息列表
	*/
	private void commitListRequest(String commitIds)	{
		// Fetches the feed records (typeExt 2) for the page's commit ids, merges them with
		// homeworkInfos, and appends the result to the list of the tab that requested the page.
		RequestParams params=new RequestParams();
		params.put("userId", this.getRequestParamUid());
		params.put("typeExt",2); 
		params.put("sourceIds", commitIds);
		String url = UrlConfig.TaskEntendFeedList; 
		if(EClassApplication.getApplication().getToken(url)==null) {
			ToastUtil.showErrorToast(this, this.getString(R.string.info_token_fail));
			return;
		}
		// Captured now because requestAppraiseState may change before the reply if another page
		// starts.
		final int appraiseState = requestAppraiseState;
		EClassApplication.getApplication().getClient().get(this, url, params,new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Throwable arg1) {

				isGetSuccess = true;
				// A 500 whose message holds "code":310 is treated as "no feeds": the adapter is
				// refreshed and the screen stays open; any other failure stops the footer and
				// closes the screen.
				if(arg0==500 && !StringUtils.isEmpty(arg1.getMessage()) && arg1.getMessage().contains("\"code\":310")) { 
					doAdapter();
					return; 
				}
				LogUtil.error(TAG, "get homework detail failure444");
				NetAlertEnum.showHttpFailureToast(arg0); 
				trendsList.stopLoadMore(); 
				finish(); 
			}
			@SuppressLint("DefaultLocale")
			@Override
			public void onSuccess(int arg0, final String arg1) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<FeedModel>>() {}.getType();
                    JSONObject rst = new JSONObject(arg1);
					@SuppressWarnings("unchecked")
					ArrayList<FeedModel> feedsRst = (ArrayList<FeedModel>) gson.fromJson(rst.getString("result"), type);      
					// Rows are built in the order of the feed list and paired with homeworkInfos
					// by index.
					ArrayList<FeedModel> tempRstItem = getHomeWork(feedsRst, homeworkInfos);			
					if(appraiseState == 0) {
						trendInfos.addAll(tempRstItem); 
					} else if(appraiseState == 1) {
						appraisedInfos.addAll(tempRstItem); 
					} else if(appraiseState == 2) {
						notAppraiseInfos.addAll(tempRstItem);    
					} 
				} catch (Exception e) { 
					doAdapter(); 
					isGetSuccess = true;
				}
				// Shows the current tab, which may differ from the tab this page was fetched for;
				// those rows appear when the user switches to that tab.
				if(taskDetailsAdapter != null) { 
					if(curappraiseState == 0) {
						taskDetailsAdapter.setFeedList(trendInfos,curappraiseState);
					} else if(curappraiseState == 1) {
						taskDetailsAdapter.setFeedList(appraisedInfos,curappraiseState);
					} else if(curappraiseState == 2) {
						taskDetailsAdapter.setFeedList(notAppraiseInfos,curappraiseState);
					}
				}
				isGetSuccess = true; 
			}
		});	
	}  
	
	/**请求参数中的班级id*/
	private String getRequestParamClassId() {
		// Teachers send "-1" for assignType 2 and their current class id otherwise; other users
		// send "-1" when listed in studentIds and the first class of their own class list when
		// not. Needs taskInfoModel to be set.
		String requestParamClassId = currentClassId;
		int assignType=taskInfoModel.getAssignType();
		if(isTeacher) {
			if(assignType == 2) {
				requestParamClassId = "-1"; 
			} else if(assignType == 1){
				requestParamClassId = currentClassId; 
			} else if(assignType == 3){
				requestParamClassId = currentClassId;
			}  
		} else {
			requestParamClassId = isInStudentList? "-1" :  app.getClassList().get(0).getClassId();
		}

		return requestParamClassId;
	}

	/**家长端修改数据请求uid*/
	private String getRequestParamUid() {
		// Parents act on behalf of the current child, so the child's school user id is sent when a
		// child is selected; otherwise the logged-in user's id is used.
		String uid = app.getCurrentUser().getUserId();
		if(this.isParent) {
			ChildThirdBean child = AppContext.getInstance().getCurrentChild();
			if(child != null) {
				uid = child.getSchoolUserId();
			}
		}
		return uid;
	}
	
	/**
	 *Description : 获取作业id列表
	*/
	private void getFeedIdList(String commitIds)	{
		// Hits the same feed endpoint as commitListRequest, but instead of building rows it stamps
		// feed ids onto the on-time and late submitter entries of taskDetailModel.
		RequestParams params=new RequestParams();
		params.put("userId", this.getRequestParamUid());
		params.put("typeExt",2); 
		params.put("sourceIds", commitIds);
		
		String url = UrlConfig.TaskEntendFeedList;
		if(EClassApplication.getApplication().getToken(url)==null) {
			ToastUtil.showErrorToast(this, this.getString(R.string.info_token_fail));
			return;
		}
		EClassApplication.getApplication().getClient().get(this, url, params,new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Throwable arg1) {
				// The "code":310 answer means no feeds and is ignored silently; other failures
				// only show a toast.
				if(arg0==500 && !StringUtils.isEmpty(arg1.getMessage()) && arg1.getMessage().contains("\"code\":310")) { 
					return; 
				}
				NetAlertEnum.showHttpFailureToast(arg0); 
			}

			@SuppressLint("DefaultLocale")
			@Override
			public void onSuccess(int arg0, final String arg1) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<FeedModel>>() {}.getType();
                    JSONObject rst = new JSONObject(arg1);
					@SuppressWarnings("unchecked")
					ArrayList<FeedModel> feedsRst = (ArrayList<FeedModel>) gson.fromJson(rst.getString("result"), type);      
					ArrayList<FeedModel> tempList; 
					tempList = feedsRst; 
					addUserCommitInfo(taskDetailModel.getCommited(), tempList); 
					addUserCommitInfo(taskDetailModel.getDelayCommited(), tempList); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 与作业批阅反馈数据合并。进行数据拼装
	 * @param taskLists  
	 * @param homeworkLists
	 * @return
	 */
	public  ArrayList<FeedModel> getHomeWork(ArrayList<FeedModel> taskLists,ArrayList<HomeworkCommitedDetailItem>homeworkLists){
		// Builds one new row per feed: the likes, collects, comments and similar fields come from
		// the feed, while the answer content, appraisal, commit id, attachments and student id and
		// name come from the commit detail at the same index, and the title and type from
		// taskInfoModel. It relies on homeworkLists being at least as long as taskLists and
		// aligned with it index by index.
		ArrayList<FeedModel> homeworklistsets=new  ArrayList<FeedModel>();
		for(int i=0; i<taskLists.size();i++) {
			FeedModel item=new FeedModel(); 
			//其它属性
			FeedModel tempModel=taskLists.get(i); 
			item.setInfoExt(tempModel.getInfoExt());
			item.setCreateTime(tempModel.getCreateTime());
			item.setStatus(tempModel.getStatus());
			item.setCurUser(tempModel.getCurUser());
			item.setClazzs(tempModel.getClazzs());
			item.setCollectCount(tempModel.getCollectCount());
			item.setCollected(tempModel.isCollected());
			item.setCommentCount(tempModel.getCommentCount());
			item.setComments(tempModel.getComments());
			item.setDeadline(tempModel.getDeadline());
			item.setFromApp(tempModel.getFromApp());
			item.setFromAppkey(tempModel.getFromAppkey());
			item.setHasNewComment(tempModel.isHasNewComment());
			item.setHomeworkAppraise(tempModel.getHomeworkAppraise());
			item.setId(tempModel.getId());
			item.setLabels(tempModel.getLabels());
			item.setLikeCount(tempModel.getLikeCount());
			item.setLiked(tempModel.isLiked()); 
			item.setListUped(tempModel.getListUped());  
			item.setMistakeInfo(tempModel.getMistakeInfo());
			item.setFromApp(tempModel.getFromApp());
			item.setFromAppkey(tempModel.getFromAppkey());
			// Type 2 marks a student submission row; the assignment header built by
			// generateFeedModel uses 1.
			item.setTypeExt(2); 
			//添加属性
			item.setContent(homeworkLists.get(i).getAnswerContent() != null ? homeworkLists.get(i).getAnswerContent() : "");
			item.setHomeworkAppraise(homeworkLists.get(i).getAppraise());
			item.setHomeworkCommitId(String.valueOf(homeworkLists.get(i).getCommitId()));
			// One assign object serves both the new and old assignment fields of the row.
			HomeworkAssignGetModel assign=new HomeworkAssignGetModel();
			assign.setTitle(taskInfoModel.getTitle());
			assign.setContent(item.getContent());
			assign.setOwnerId(taskInfoModel.getTeacher().getUid());
			assign.setType(taskInfoModel.getType());
			item.setHomeworkAssignNew(assign);
			item.setHomeworkAssign(assign);
			item.setSubjectErrorRate(homeworkLists.get(i).getSubjectErrorRate());
			//附件拼装
			ArrayList<FeedAttachmentModel>attModels=new ArrayList<FeedAttachmentModel>();
			// A detail with no attachment list still gets an empty list, so the adapter never sees
			// null attachments.
			if(homeworkLists.get(i)!=null && homeworkLists.get(i).getAttacheList()!=null) {

				for(int j=0;j<homeworkLists.get(i).getAttacheList().size();j++) {
					HomeworkCardAttachItemModel tempAttInfoModel = homeworkInfos.get(i).getAttacheList().get(j);
					FeedAttachmentModel attModel=new FeedAttachmentModel(tempAttInfoModel.attachName,tempAttInfoModel.thumbUrl,tempAttInfoModel.previewUrl,tempAttInfoModel.downloadUrl,tempAttInfoModel.type,tempAttInfoModel.duration);
					attModel.setAttachName(tempAttInfoModel.attachName);
					attModel.setAttachSize(tempAttInfoModel.size);
					attModels.add(attModel);
				}

				item.setAttachments(attModels);
			} else {
				ArrayList<FeedAttachmentModel>temp=new ArrayList<FeedAttachmentModel>();
				item.setAttachments(temp);
			}
			//头像姓名
			UserModel uModel=new UserModel();
			uModel.setUserId(homeworkLists.get(i).getStudent().getUid());
			uModel.setUserName(homeworkLists.get(i).getStudent().getUserName());
			AvatarModel aModel=new AvatarModel();
			aModel.setMiddle(taskLists.get(i).getOwner().getAvatar().getMiddle());
			aModel.setSmall(taskLists.get(i).getOwner().getAvatar().getSmall());
			aModel.setLarge(taskLists.get(i).getOwner().getAvatar().getLarge());
			uModel.setAvatar(aModel);
			item.setOwner(uModel);
            item.setEvaluateResult(homeworkLists.get(i).getEvalResult());
			homeworklistsets.add(item);
		}
		return homeworklistsets;
	}
	
	/**加载完成更新数据和统计数据*/
	@SuppressWarnings("unchecked")
	private void setCommitStateChanged(HomeWorkCommitStateStatistic stncModel) {
		if ( stncModel !=null) {
			taskDetailsAdapter.setExcellentCount(stncModel.getGreatCount());   
			taskDetailsAdapter.setGoodCount(stncModel.getGoodCount());  
			taskDetailsAdapter.setFailCount(stncModel.getUnqualifiedCount());
			taskDetailsAdapter.setPassCount(stncModel.getQualifiedCount());
			taskDetailsAdapter.setUnReadCount(stncModel.getUnAppraiseCount());
			taskDetailsAdapter.setDelayCommited((ArrayList<TaskSubmitModel>) commitStateReport.getDelayCommit());
			taskDetailsAdapter.setUnCommited((ArrayList<TaskSubmitModel>) commitStateReport.getUnCommit());
			taskDetailsAdapter.setCommited((ArrayList<TaskSubmitModel>) commitStateReport.getCommitInTime());         
			
			taskDetailModel.setExcellentCount(stncModel.getGreatCount());     
			taskDetailModel.setGoodCount(stncModel.getGoodCount());
			taskDetailModel.setPassCount(stncModel.getQualifiedCount());
			taskDetailModel.setFailCount(stncModel.getUnqualifiedCount());
			taskDetailModel.setUnReadCount(stncModel.getUnAppraiseCount());
			
			taskDetailModel.setCommited((ArrayList<TaskSubmitModel>) commitStateReport.getCommitInTime());
			taskDetailModel.setUnCommited((ArrayList<TaskSubmitModel>) commitStateReport.getUnCommit());
			taskDetailModel.setDelayCommited((ArrayList<TaskSubmitModel>) commitStateReport.getDelayCommit());
			taskDetailResultModel.setResult(taskDetailModel);
			
			// The commit ids of on-time and late submitters are joined, e.g. "101,102,205", to
			// look up their feed ids.
			ArrayList<String> feedIds = new ArrayList<String>();
			for(TaskSubmitModel model : (ArrayList<TaskSubmitModel>) commitStateReport.getCommitInTime()) {
				feedIds.add(String.valueOf(model.getCommitId()));
			} 
			for(TaskSubmitModel model : (ArrayList<TaskSubmitModel>) commitStateReport.getDelayCommit()) {
				feedIds.add(String.valueOf(model.getCommitId()));
			} 
			getFeedIdList(StringUtil.join(feedIds, ","));
		} 
	}
	
	/**
	 *Description
	 *根据Json拼装作业提交列表数据
	*/
	@SuppressWarnings("unchecked")
	private ArrayList<FeedModel> trendsJasonAls(final String response, int dataType) throws JSONException {
		Gson gson = new Gson();
		Type type = new TypeToken<List<FeedModel>>() {}.getType();
		ArrayList<FeedModel> rst = new ArrayList<FeedModel>();
		JSONObject json = new JSONObject(response);
		rst =  (ArrayList<FeedModel>) gson.fromJson(json.getString("result"), type);
		return rst;
	} 
	
	/**
	 *Description :获取作业提交内容
	*/
	@SuppressWarnings("unchecked")
	private ArrayList<HomeworkCommitedDetailItem> commitInfoJasonAls(final String response, int dataType) throws JSONException {
		Gson gson = new Gson();
		Type type = new TypeToken<List<HomeworkCommitedDetailItem>>() {  }.getType();
		ArrayList<HomeworkCommitedDetailItem> rst = new ArrayList<HomeworkCommitedDetailItem>();
		JSONObject json = new JSONObject(response);
		rst =  (ArrayList<HomeworkCommitedDetailItem>) gson.fromJson(json.getString("result"), type);
		
		if(rst == null) {
			rst = new ArrayList<HomeworkCommitedDetailItem>();
		} 
		sourceIds.clear();
		for(int i = 0; i < rst.size(); i++) {
			sourceIds.add(String.valueOf(rst.get(i).getCommitId()));
		}
		return rst;
	} 
	
	/**
	 *Description :切换标签
	*/
	public void changeTab(int type){ 
		if(type==curappraiseState) return; 
		this.curappraiseState=type; 
		if(this.curappraiseState==0) { //全部   
			if(CollectionUtils.isEmpty(trendInfos)) {
				taskListRequest(curappraiseState);
			} else {
				taskDetailsAdapter.setFeedList(trendInfos,this.curappraiseState);
			}
		} else if(this.curappraiseState==1) { //已批阅
			if(CollectionUtils.isEmpty(appraisedInfos)) { 
				taskListRequest(curappraiseState);
			} else {
				taskDetailsAdapter.setFeedList(appraisedInfos,this.curappraiseState);
			}
		} else if(this.curappraiseState==2) { //未批阅 
			if(CollectionUtils.isEmpty(notAppraiseInfos)){
				taskListRequest(curappraiseState);
			} else {
				taskDetailsAdapter.setFeedList(notAppraiseInfos,this.curappraiseState);
			}
		}
	}
	
	/**
	 *Description :点赞
	*/
	public void clickZan(final int feedId,final boolean flag){ 
		if(!Util.isNetOn()){
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		RequestParams params = new RequestParams();
		params.add("feedId", String.valueOf(feedId)); //传递 id
		params.add("userId", app.getCurrentUser().getUserId());     //传递 ID
		params.add("operation", "like");//传递 like
		
		if(!flag){//false 为取消赞
			params.add("isDelete","true");
		} else {  
			params.add("isDelete","false");
		} 
		
		//找数据索引，本地替换数据
		List<FeedModel> adapterDataList = new ArrayList<FeedModel>();
		adapterDataList.addAll(trendInfos);
		adapterDataList.addAll(notAppraiseInfos);
		adapterDataList.addAll(appraisedInfos);
		for(int i =0; i<adapterDataList.size();i++) {
			if(adapterDataList.get(i).getId()==feedId) {
				FeedModel model=adapterDataList.get(i);
				if(!flag) { 
					model.setLiked(flag);
					model.setLikeCount(model.getLikeCount()-1);
					// Only the first like entry of the current user is removed from the liker
					// list.
					for(int j=0;j<model.getListUped().size();j++) {//清除当前数据
						if(model.getListUped().get(j).getUserId().equals(app.getCurrentUser().getUserId())){
							model.getListUped().remove(j);
							break;
						}
					}
				} else {  
					model.setLiked(flag);
					model.setLikeCount(model.getLikeCount()+1);
					// The current user goes to the front of the liker list, matching the +1 on the
					// count.
					model.getListUped().add(0, app.getCurrentUser());
				}
			}
		}
		
		taskDetailsAdapter.notifyDataSetChanged(); 
		
		String url = UrlConfig.Operaters;
		if(app.getToken(url)==null) {
			ToastUtil.showErrorToast(app, ctx.getResources().getString(R.string.info_token_fail));
			return;
		}
		app.getClient().get(app, url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Throwable arg1) {
				 
				LogUtil.debug("tAg", "点赞失败（TrendAdapter）");  
			}

			@Override
			public void onSuccess(int arg0, final String arg1) {
				
				int statusCode = 0;
				try {
					JSONObject dto = new JSONObject(arg1);
					statusCode = dto.getInt("statusCode");
				} catch (JSONException e1) { 
					e1.printStackTrace();
				} 
			
				// A parse failure leaves statusCode at 0; -3004 shows the already-deleted notice,
				// and other codes are ignored.
				if(statusCode==-3004) {
					ToastUtil.showNoticeToast(app, ctx.getResources().getString(R.string.group_trend_ever_delete));
				}  
			} 
		});
	}
	
	/**
	 *Description :收藏
	*/
	public void clickCollect(final int feedId,final boolean select){ 
		if(!Util.isNetOn()){
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		RequestParams params = new RequestParams();
		params.add("feedId", String.valueOf(feedId)); //传递 id
		params.add("userId", EClassApplication.getApplication().getCurrentUser().getUserId());     //传递 ID
		params.add("operation", "collect");//传递 collect
		if(!select) { //false 取消收藏
			params.add("isDelete","true");
		} else {
			params.add("isDelete","false");
		} 
		
		//找数据索引，本地替换数据
		List<FeedModel> adapterDataList = new ArrayList<FeedModel>();
		adapterDataList.addAll(trendInfos);
		adapterDataList.addAll(notAppraiseInfos);
		adapterDataList.addAll(appraisedInfos);
		for(int i = 0; i < adapterDataList.size(); i++) {
			if(adapterDataList.get(i).getId() == feedId) {
				FeedModel model = adapterDataList.get(i);
				if(!select) { //false 取消收藏
					model.setCollected(select);
					model.setCollectCount(model.getCollectCount()-1);
				} else {
					model.setCollected(select);
					model.setCollectCount(model.getCollectCount()+1);
				}
			}
		}
		taskDetailsAdapter.notifyDataSetChanged();
		String url = UrlConfig.Operaters;
		if(app.getToken(url)==null) {
			ToastUtil.showErrorToast(app, ctx.getResources().getString(R.string.info_token_fail));
			return; 
		}
		app.getClient().get(app, url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Throwable arg1) {
				
				LogUtil.debug("tAg", "收藏失败（TrendAdapter）");
			}

			@Override
			public void onSuccess(int arg0, final String arg1) { 
				
				int statusCode = 0;
				try {
					JSONObject dto = new JSONObject(arg1);
					statusCode = dto.getInt("statusCode");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(statusCode==-3004){

					ToastUtil.showNoticeToast(app, ctx.getResources().getString(R.string.group_trend_ever_delete));
				} 
			} 
		}); 
	}
	
	/**
	 *Description :批阅
	*/
	public void remark(String commintId, String remarkValue, int level) {
		int trendsIndex=-1;
		for(int i=0;i<trendInfos.size();i++) {
			if(trendInfos.get(i).getHomeworkCommitId().equals(commintId)) {  
				trendInfos.get(i).setHomeworkAppraise(level); 
				trendsIndex=i;
				break;
			}
		}
		
		int notAppraiseIndex=-1;
		for(int j=0;j<notAppraiseInfos.size();j++){
			if(notAppraiseInfos.get(j).getHomeworkCommitId().equals(commintId))    {
				notAppraiseInfos.get(j).setHomeworkAppraise(level); 
				notAppraiseIndex=j;
				break;  
			}
		} 
		if(notAppraiseIndex>-1) {
			FeedModel tempModel=notAppraiseInfos.get(notAppraiseIndex);
			notAppraiseInfos.remove(notAppraiseIndex);
			appraisedInfos.add(0,tempModel);   
		} else if(trendsIndex>-1){
			// Cloned so the appraised tab holds its own copy, apart from the all-tab entry.
			FeedModel model = deepClone(trendInfos.get(trendsIndex));
			appraisedInfos.add(0,model); 
		} 
		
		HashMap<String, String> commintMark=new HashMap<String, String>();
		commintMark.put("commitId", commintId); 
		commintMark.put("level", String.valueOf(level));
		// Other screens receive the commit id and the level as strings in a map.
		EventBus.getDefault().post(new BaseEvents(EventsConfig.Task_REMARK_GROUPMENT,commintMark));
		
		taskDetailsAdapter.remarkTaskShow(remarkValue,level);
		taskDetailsAdapter.setUnReadCount(taskDetailsAdapter.getUnReadCount() - 1); 

		switch (level) { 
		case 1:
			int num = taskDetailsAdapter.getFailCount();
			taskDetailsAdapter.setFailCount(num + 1);
			break;
		case 2:
			int num2 = taskDetailsAdapter.getPassCount();
			taskDetailsAdapter.setPassCount(num2 + 1);
			break;
		case 3:
			int num3 = taskDetailsAdapter.getGoodCount();
			taskDetailsAdapter.setGoodCount(num3 + 1);
			break;
		case 4:
			int num4 = taskDetailsAdapter.getExcellentCount();
			taskDetailsAdapter.setExcellentCount(num4 + 1);
			break;
		default:
			break;
		}
		taskDetailsAdapter.notifyDataSetChanged();
	}
	
	/**
	 *Description :显示加载中
	*/
	private void showOnload(boolean show){
		if(show) {
			this.onload.setVisibility(View.VISIBLE);
		} else {
			this.onload.setVisibility(View.GONE);
		} 
	}
	  
	/**
	 *Description :事件
	*/
	public void onEventMainThread(final BaseEvents event) throws InterruptedException, ParseException {
		switch (event.getType()) {
		case EventsConfig.EDIT_HOMEWORK_DONE:
			finish();
			break;
		//点击发送评论
		case EventsConfig.COMMENT_LAYOUT_SHOW_TASK:
			// The comment box opens only if speech is not banned; a second tap while it is open
			// just closes it.
			DataProvider.isSpeechBanned(this, new DataProvider.DataCallback() {
				@Override
				public void onResult(boolean isBanned) {
					if(isBanned) {
						ToastUtil.showNoticeToast(app, CommonUtil.getBanSpeechNotice());
					} else {
						if(mCommentBox.isShowing()) {
							hideCommentBox();
							return;
						}
						Bundle data = (Bundle) event.getData();
						String feedId = data.getString("feedId");
						String userId = data.getString("toUserId");
						String userName = data.getString("toUserName");
						int refHeight = data.getInt("ref_height", 0);
						// The row bottom is shifted by the status bar height so it matches the
						// layout heights that sizeChangedListenner compares it with.
						if (refHeight != 0) {
							viewBottomY = refHeight - Util.getStatusBarHeight();
						}
						showCommentBox(feedId, userId, userName);
					}
				}
			});
			break;
		case EventsConfig.HIDE_COMMENTLAYOUT_TASK:
			hideCommentBox();
			break;
		case 1572:
			// Reloads the whole page the same way a pull-to-refresh does.
			taskInfoRequest();
			break;
		case EventsConfig.REMOVE_DELETE_TREND_TASK:
			// Removes the first entry with this feed id from each of the three lists.
			int removeHomeworkId = (Integer) event.getData();
			for(int i = 0; i < trendInfos.size(); i++) {
				if(trendInfos.get(i).getId() == removeHomeworkId) {
					trendInfos.remove(i);
					break;
				}
			} 
			int trendHomeworkIndex = -1;
			for(int i = 0; i < appraisedInfos.size(); i++) {
				if(appraisedInfos.get(i).getId() == removeHomeworkId) {
					trendHomeworkIndex = i;
					break;
				} 
			}  
			if(trendHomeworkIndex != -1) {
				appraisedInfos.remove(trendHomeworkIndex);
			}
			trendHomeworkIndex = -1;
			for(int i = 0; i < notAppraiseInfos.size(); i++) {
				if(notAppraiseInfos.get(i).getId() == removeHomeworkId) {
					trendHomeworkIndex = i;
					break;
				} 
			}
			if(trendHomeworkIndex != -1) {
				notAppraiseInfos.remove(trendHomeworkIndex);
			}
			
			if(null != taskDetailsAdapter) {
				taskDetailsAdapter.notifyDataSetChanged();
			} 
			break;
		case 278:
			if(null != taskDetailsAdapter)
				taskDetailsAdapter.notifyDataSetChanged();
			break;
		case EventsConfig.DELETE_ASSIGN_HOMEWORK:
			finish(); 
			break;
		case EventsConfig.BEGIN_DOWNLOAD_RECORD_TASK:
			// Record download events from sources other than Trend are ignored; return leaves the
			// handler just as break would.
			DataInfoModel uidata = (DataInfoModel) event.getData();
			LogUtil.debug(TAG, "RECORD", "FRAGMENT"+(uidata.getFrom() != ShowFrom.Trend));
			if (uidata.getFrom() != ShowFrom.Trend) {
				return;
			}
			LogUtil.debug(TAG, "RECORD", "BEGIN VIEW:"+uidata.getView());
			if (uidata.getView() != null) {
				uidata.getView().beginDownload();
			}
			break;
		case EventsConfig.END_DOWNLOAD_RECORD_TASK:
			DataInfoModel data = (DataInfoModel) event.getData();
			if (data.getFrom() != ShowFrom.Trend) {
				return;
			}
			LogUtil.debug(TAG, "RECORD", "END VIEW:"+data.getView());
			if (data.getView() != null) {
				data.getView().downLoadDone();
			}
			// When playback is requested, the finished file at RECORD_DOWNLOAD_PATH + name +
			// ".mp3" is played, and a notice is shown if it is missing.
			if (data.getPlayFlag()) {
				File file = new File(AppConstants.RECORD_DOWNLOAD_PATH
						+ data.getFileName() + ".mp3");
				if (!file.exists()) {
					ToastUtil.showNoticeToast(TaskDetailView.this,  "文件不存在");
					break;
				}
				PlayAudioManager.getInstance().playAudio(
						AppConstants.RECORD_DOWNLOAD_PATH + data.getFileName()
								+ ".mp3", data.getFrom());
			}
			break;
		case EventsConfig.DOWNLOAD_RECORD_WITHOUT_NET_TASK:
			NetAlertEnum.NO_NET.showToast();
			break;
		case EventsConfig.DELETE_TASK_COMMENT:
			// Removes the comment with this id from each matching feed in the three lists and
			// resets the comment count to the remaining list size, so the count agrees with what
			// is shown.
			Bundle bundle = (Bundle) event.getData();
			if(bundle != null) {
				int commentFeedId = bundle.getInt("feedId", -1);
				String deleteCommentId=bundle.getString("commentId");
				//更新评论
				ArrayList<FeedModel> changeModelList;
				changeModelList = new ArrayList<FeedModel>();
				changeModelList.addAll(trendInfos);
				changeModelList.addAll(notAppraiseInfos);
				changeModelList.addAll(appraisedInfos);
				for (int i = 0; i < changeModelList.size(); i++) {
					if (commentFeedId == changeModelList.get(i).getId()) {
						FeedModel feed = changeModelList.get(i);
						ArrayList<CommentModel> feedComments = feed.getComments();
						int index=-1;
						//查找评论 
						for(int j=0;j<feedComments.size();j++) {
							if(feedComments.get(j).getCommentId().equals(deleteCommentId)) {
								index=j;
								break;
							}
						}
						if(index>=0) {//清除缓存评论集合
							feedComments.remove(index);
						} 
						//根据列表更新评论
						feed.setCommentCount(feedComments.size()); 
					}
				}
				this.taskDetailsAdapter.notifyDataSetChanged();
			}
			break;
		case EventsConfig.UPDATE_UPLOAD_STATUS:
			// Only upload status for this homework id changes the adapter's commit status.
			FeedModel attModule = (FeedModel) event.getData();
			if(attModule != null && attModule.getId() == taskId) {
				taskDetailsAdapter.setCommitStatus(attModule.getUploadingStatus());
				taskDetailsAdapter.notifyDataSetChanged();  
			}
			break;
		case EventsConfig.NEW_TREND_TASK:
			// A new submission is taken in only if it belongs to this homework and is not already
			// in the all tab.
			FeedModel commintModel = (FeedModel) event.getData();
			boolean flag = true;
			//非当前作业的提交不处理
			if(commintModel != null && commintModel.getHomeworkAssignNew().getHomeworkAssignId()!=taskId){      
				return;
			} 
			
			for(FeedModel model : trendInfos) {
				if(model.getId() == commintModel.getId()) {
					flag = false;
					break;
				}
			}
			if(flag) { 
				//更新提交数据，删除未提交学生记录
				commintModel.getHomeworkAssignNew().setTitle(taskInfoModel.getTitle());
				for(int i=0;i<commintModel.getAttachments().size();i++) {
		    		commintModel.getAttachments().get(i).setLocal(true);
		    	}
				try {
					String content = commintModel.getContent() == null ? "" : commintModel.getContent();
					content = URLDecoder.decode(content, "utf-8");
					commintModel.setContent(content);
					if(homeworkType == 1 || homeworkType == 5 || homeworkType == 6) {
						commintModel.setTypeExt(2);
					}
				} catch (UnsupportedEncodingException e) {  
					LogUtil.error(TAG, "utf-8 transcoding failure");
					e.printStackTrace();
				}
				
				//添加到数据源前端
				trendInfos.add(0,commintModel);  
				FeedModel modelV2 = deepClone(commintModel);
				notAppraiseInfos.add(0,modelV2);
				taskDetailResultModel.getResult().setCommitState(true);
				TaskSubmitModel timeModel=new TaskSubmitModel();    
				
				//查询未提交记录,更新为提交状态
				for(int i=0; i<taskDetailResultModel.getResult().getUnCommited().size(); i++) {  
					if(EClassApplication.getApplication().getCurrentUser().getUserId().equals(taskDetailResultModel.getResult().getUnCommited().get(i).getUserId())){
						
						timeModel = taskDetailResultModel.getResult().getUnCommited().get(i);
						taskDetailResultModel.getResult().getUnCommited().remove(i);
						taskDetailsAdapter.setUnReadCount(taskDetailsAdapter.getUnReadCount() + 1);
						break;
					} 
				}  
				
				//更新提交数据打标索引
				timeModel.setHomeworkCommitId(commintModel.getId());
				timeModel.setHomeworkFeed(commintModel.getId());
				timeModel.setReadState(0);
				timeModel.setAppraise(0);
				
				// A blank deadline counts as on time; otherwise the deadline is read as
				// "yyyy-MM-dd HH:mm:ss" in GMT+08:00 and compared with the current time, so a
				// deadline one hour ahead puts the entry in the on-time list and a passed one in
				// the late list. An unparsable deadline throws ParseException out of the handler.
				if(StringUtil.isBlank(this.taskDetailResultModel.getResult().getHomework().getDeadline())) {
					taskDetailResultModel.getResult().getCommited().add(timeModel);
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
					Date depTime = sdf.parse(this.taskDetailResultModel.getResult().getHomework().getDeadline());
					Date dt = DateUtil.getCurrentDate();
					if(depTime.getTime() >= dt.getTime()) { 
						taskDetailResultModel.getResult().getCommited().add(timeModel);
					} else {
						taskDetailResultModel.getResult().getDelayCommited().add(timeModel);
					}
				}
				
				taskDetailsAdapter.setDelayCommited(taskDetailResultModel.getResult().getDelayCommited());
				taskDetailsAdapter.setCommited(taskDetailResultModel.getResult().getCommited());
				taskDetailsAdapter.setUnCommited(taskDetailResultModel.getResult().getUnCommited());
				taskDetailsAdapter.setSubmited(true);
				
				// The assignment's commit count rises by one to match the added entry.
				int comitCount = taskDetailResultModel.getResult().getHomework().getHomeworkAssign().getCommitCount();
				taskDetailResultModel.getResult().getHomework().getHomeworkAssign().setCommitCount(comitCount + 1);
				taskDetailsAdapter.notifyDataSetChanged();
			}
			break;
		case EventsConfig.REMOVE_TASK:
			// Takes back the submission of the user held in DELETEHOMEWORKUID: it removes that
			// user's entry from the on-time and late lists and, when the event carries a model,
			// the first row owned by that user from each tab list.
			FeedModel removeModel = (FeedModel) event.getData();
			
			TaskSubmitModel timeRemoveModel=new TaskSubmitModel(); 
			for(int i=0; i<taskDetailResultModel.getResult().getCommited().size();i++) {
				if(DELETEHOMEWORKUID.equals(taskDetailResultModel.getResult().getCommited().get(i).getUserId())) {
					timeRemoveModel = taskDetailResultModel.getResult().getCommited().get(i);
					taskDetailResultModel.getResult().getCommited().remove(i);
					break;
				} 
			}

			int trendsIndex = -1;
			for(int i = 0; i < trendInfos.size(); i++) {
				if(DELETEHOMEWORKUID.equals(trendInfos.get(i).getOwner().getUserId())) {
					trendsIndex = i;
					break;
				}
			}
			if(trendsIndex != -1) {
				if(removeModel != null)
					trendInfos.remove(trendsIndex);
			} 
			
			int notTrendsIndex = -1;
			for(int i = 0; i < notAppraiseInfos.size(); i++) {
				if(DELETEHOMEWORKUID.equals(notAppraiseInfos.get(i).getOwner().getUserId())) {
					notTrendsIndex = i;
					break;
				}
			}
			if(notTrendsIndex != -1) {
				if(removeModel != null)
					notAppraiseInfos.remove(notTrendsIndex);
			} 

			int appraisedTrendsIndex = -1;
			for(int i = 0; i < appraisedInfos.size(); i++) {
				if(DELETEHOMEWORKUID.equals(appraisedInfos.get(i).getOwner().getUserId())) {
					appraisedTrendsIndex = i;
					break;
				}
			}
			if(appraisedTrendsIndex != -1) {
				if(removeModel != null)
					appraisedInfos.remove(appraisedTrendsIndex);
			} 
			// A match in the late list replaces the entry found in the on-time list, if there was
			// one.
			for(int i = 0; i < taskDetailResultModel.getResult().getDelayCommited().size(); i++) { 
				if(DELETEHOMEWORKUID.equals(taskDetailResultModel.getResult().getDelayCommited().get(i).getUserId())) {
					timeRemoveModel=taskDetailResultModel.getResult().getDelayCommited().get(i);
					taskDetailResultModel.getResult().getDelayCommited().remove(i);
					break;
				}
			}
			
			// The removed entry's grade decides which counter falls: 4 excellent, 3 good, 2 pass,
			// 1 fail; an ungraded entry (0) lowers unread instead.
			if(timeRemoveModel.getAppraise() != 0) {
				if(timeRemoveModel.getAppraise() == 4) {
					taskDetailsAdapter.setExcellentCount(taskDetailsAdapter.getExcellentCount() - 1); 
				} else if(timeRemoveModel.getAppraise() == 3) { 
					taskDetailsAdapter.setGoodCount(taskDetailsAdapter.getGoodCount() - 1); 
				} else if(timeRemoveModel.getAppraise() == 2) { 
					taskDetailsAdapter.setPassCount(taskDetailsAdapter.getPassCount() - 1); 
				} else if(timeRemoveModel.getAppraise() == 1) {
					taskDetailsAdapter.setFailCount(taskDetailsAdapter.getFailCount() - 1);
				} 
			} else {
				taskDetailsAdapter.setUnReadCount(taskDetailsAdapter.getUnReadCount() - 1);
			}
			
			// The entry is reset (grade 0, read state -1, no feed) and added back to the
			// uncommitted list, and the commit count falls by one.
			timeRemoveModel.setAppraise(0);
			timeRemoveModel.setReadState(-1);
			timeRemoveModel.setHomeworkFeed(-1);
		
			taskDetailResultModel.getResult().getUnCommited().add(timeRemoveModel);
			taskDetailsAdapter.setDelayCommited(taskDetailResultModel.getResult().getDelayCommited());
			taskDetailsAdapter.setCommited(taskDetailResultModel.getResult().getCommited());
			taskDetailsAdapter.setUnCommited(taskDetailResultModel.getResult().getUnCommited());
			taskDetailsAdapter.setSubmited(false);
			taskDetailsAdapter.setCommitStatus(0);
			int count = taskDetailResultModel.getResult().getHomework().getHomeworkAssign().getCommitCount();
			taskDetailResultModel.getResult().getHomework().getHomeworkAssign().setCommitCount(count - 1);
			
			taskDetailsAdapter.notifyDataSetChanged();
			break;
		case EventsConfig.AGREE_WITH_TRENDS:
			// Replaces local copies of a feed changed elsewhere. The incoming feed keeps the local
			// assignment, commit id and owner, because those fields were filled in by getHomeWork.
			FeedModel feeds = (FeedModel) event.getData();
			 
			boolean updateFlag = false;
			int updateIndex = -1;
			//在各列表中查找对应作业
			ArrayList<FeedModel> allCommentList = new ArrayList<FeedModel>();
			allCommentList.addAll(trendInfos);
			allCommentList.addAll(appraisedInfos);
			allCommentList.addAll(notAppraiseInfos);
			for(int i=0; i<allCommentList.size();i++) {
				if(feeds.getId()==allCommentList.get(i).getId()) { 
					 updateFlag = true; 
					 updateIndex = i; 
					 break;
				}
			}
			if(updateFlag) {
				FeedModel updateModel = allCommentList.get(updateIndex);
				feeds.setHomeworkAssignNew(updateModel.getHomeworkAssignNew());
				feeds.setHomeworkCommitId(updateModel.getHomeworkCommitId());
				
				feeds.setOwner(updateModel.getOwner());   
				try {
					// For types 2 and 3 the error rate is read from the feed's infoExt JSON; a
					// missing key or bad JSON leaves it unchanged.
					if(homeworkType == 2 || homeworkType == 3) {
						feeds.setSubjectErrorRate(String.valueOf(new JSONObject(feeds.getInfoExt()).get("errorRate")));
					}
				} catch (JSONException e) {	}

				// If the incoming feed is graded and the local one was not, the submitter's grade
				// is set in the on-time list, or else the late list, and the counters move via
				// setMarkChange; from here on updateFlag means "newly graded".
				if(feeds.getHomeworkAppraise() > 0 && updateModel.getHomeworkAppraise() == 0) { //批阅替换
					boolean appraiseFlag = true;
					for(int i = 0; i < taskDetailResultModel.getResult().getCommited().size(); i++) {
						if(taskDetailResultModel.getResult().getCommited().get(i).getUserId().equals(feeds.getOwner().getUserId())) {
							taskDetailResultModel.getResult().getCommited().get(i).setAppraise(feeds.getHomeworkAppraise());
							
							setMarkChange(feeds.getHomeworkAppraise());
							appraiseFlag = false;
							break;
						} 
					}
					if(appraiseFlag) {
						for(int i = 0; i < taskDetailResultModel.getResult().getDelayCommited().size(); i++) {
							if(taskDetailResultModel.getResult().getDelayCommited().get(i).getUserId().equals(feeds.getOwner().getUserId())){
								taskDetailResultModel.getResult().getDelayCommited().get(i).setAppraise(feeds.getHomeworkAppraise());
								
								setMarkChange(feeds.getHomeworkAppraise());
								break;
							}
						}
					}
					updateFlag = true;
				} else {
					updateFlag = false;
				}
				// A grade of 0 on the incoming feed keeps the local grade, and type 5 keeps the
				// local attachments.
				feeds.setHomeworkAppraise(feeds.getHomeworkAppraise() > 0 ? feeds.getHomeworkAppraise() : updateModel.getHomeworkAppraise());
				if(homeworkType == 5) {
					feeds.setAttachments(updateModel.getAttachments());
				}
				// Only the first 6 comments are kept for the list rows.
				cutComment(feeds, 6);
				taskDetailsAdapter.setCommited(taskDetailResultModel.getResult().getCommited());
				taskDetailsAdapter.setDelayCommited(taskDetailResultModel.getResult().getDelayCommited()); 
			}
			
			int trendIndex=-1;
			for(int i=0; i<trendInfos.size();i++) {
				// Without a break, the last matching index wins; the entry is replaced in place so
				// the row keeps its position.
				if(feeds.getId()==trendInfos.get(i).getId()) { trendIndex=i;}
			}
			if(trendIndex!=-1) {
				trendInfos.remove(trendIndex);
				trendInfos.add(trendIndex, feeds);	
			}
			
			// A newly graded feed leaves the not-appraised tab; otherwise it is replaced there by
			// a clone.
			int notTrendIndex=-1;
			for(int i=0; i<notAppraiseInfos.size();i++) {
				if(feeds.getId()==notAppraiseInfos.get(i).getId()) { notTrendIndex=i;}
			} 
			if(notTrendIndex!=-1) {
				if(updateFlag) {
					notAppraiseInfos.remove(notTrendIndex);	
				} else {
					notAppraiseInfos.remove(notTrendIndex);
					notAppraiseInfos.add(notTrendIndex, deepClone(feeds));
				}
			}
			
			int appearIndex=-1;
			for(int i=0; i<appraisedInfos.size();i++) {
				if(feeds.getId()==appraisedInfos.get(i).getId()){ appearIndex=i;}
			}
			// An appraised tab that has not been loaded yet stays empty, so opening it still
			// requests its rows from the server.
			if(appearIndex!=-1) {
				// An existing appraised entry is replaced by a clone; a newly graded feed is
				// appended only when that tab already holds rows.
				appraisedInfos.remove(appearIndex);
				appraisedInfos.add(appearIndex, deepClone(feeds));
			} else if(updateFlag && !appraisedInfos.isEmpty()) {
				appraisedInfos.add(deepClone(feeds));
			}
			// The selected position is read before the refresh and restored after it, so the list
			// does not jump.
			int position = trendsList.getSelectedItemPosition();
			if(taskDetailsAdapter != null)
				taskDetailsAdapter.notifyDataSetChanged();
			trendsList.setSelection(position); 
			break;
		default:
			break;
		}
	}
	
	/**评论窗体*/
	private void showCommentBox(String feedId, String toUserId, String toUserName) {
		// The adapter flag is set before the box shows, and onShow sets it again.
		taskDetailsAdapter.setCommentShow(true);
		mCommentBox.show(feedId, toUserId, toUserName);
	}
	
	/**隐藏评论框*/
	private void hideCommentBox() {
		taskDetailsAdapter.setCommentShow(false);
		mCommentBox.hide();
	}
	
	/**
	 * Returns true only when it actually had to hide the box.
	 */
	public boolean getCommentBoxHidden() {
		if (mCommentBox.isShowing()) {
			mCommentBox.hide();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 *Description :截取评论
	*/
	private void cutComment(FeedModel model, int length) {
		// Keeps the first length comments and drops the rest; 9 comments with length 6 leave
		// comments 0 to 5, and a length of 0 or less changes nothing.
		if (length > 0 && model.getComments().size() > length) {
			//截取集合
			ArrayList<CommentModel> list = new ArrayList<CommentModel>();
			for (int i = 0; i < length; i++) {
				list.add(model.getComments().get(i));
			}
			model.setComments(list);
		}
	}
	
	/**
	 *Description :消息小红点
	*/
	public void hasNewMessage(boolean flag) {
		ImageView icon = (ImageView) findViewById(R.id.new_message);
		if(flag) {
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
	}
	
	/**
	 *Description :触发事件
	*/
	public void buttonClick(android.view.View v) {
		// While the comment box is open, any button press only closes it.
		if(mCommentBox.isShowing()) {
			hideCommentBox();
			return;
		}
		int buttonid = v.getId();
		if(buttonid == R.id.back || buttonid == R.id.back_text) {
			onBackKeyPressed();
		} else if(buttonid == R.id.handle) {
			// Without network a toast is shown, but the menu still opens.
			if(!Util.isNetOn()) {
				NetAlertEnum.NO_NET.showToast();
			}
			showMenuDialog("删除作业", this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String anwNum = getResources().getString(R.string.homework_delete_commit);
					String delete = getResources().getString(R.string.homework_delete);
					// The confirm text depends on whether the all tab holds submissions: the plain
					// delete text when it is empty, the delete-with-submissions text otherwise.
					if(trendInfos.size() == 0) {
						delete = getResources().getString(R.string.homework_delete);
					} else {
						delete = anwNum;
					}
					showChooseDialog(delete,
							getResources().getString(R.string.cancel), getResources().getString(R.string.sure),
							new DialogInterface.OnClickListener() {	
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									DialogUtil.cancelDialog(mChooseDialog);
								}
							}, 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Deletion needs the assignment and the header feed to be
									// loaded; before that only a wait notice is shown.
									if(taskInfoModel != null && taskDetailModel.getHomework() != null) {
										homeworkDelete();
									} else {
										ToastUtil.showNoticeToast(TaskDetailView.this, "正在加载中,请稍后尝试");
									}
									DialogUtil.cancelDialog(mChooseDialog);
								} 
							}); 
					DialogUtil.cancelDialog(mMenuDialog);
				}
			},
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DialogUtil.cancelDialog(mMenuDialog);
				}
			});
		}
	}
	
	/**
	 * Any earlier menu is cancelled first, so the field holds only the latest dialog and onDestroy
	 * can cancel it.
	 */
	private void showMenuDialog(String title, String cancelStr, DialogInterface.OnClickListener action1,
			DialogInterface.OnClickListener action2) {
		DialogUtil.cancelDialog(mMenuDialog);
		mMenuDialog = DialogUtil.createMenuDialog(this, title, cancelStr, action1, action2, null);
		mMenuDialog.show();
	}
	private void showChooseDialog(String content, String title1, String title2, 
			DialogInterface.OnClickListener action1, DialogInterface.OnClickListener action2) {
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil.createChooseDialog(this, content, title1, title2, action1, action2);
		mChooseDialog.show();
	}
	
	/**
	 * Sends the creator as teacherId, or the current user when the creator is empty. Success needs
	 * statusCode 0 and result true; it then broadcasts DELETE_ASSIGN_HOMEWORK, which this screen
	 * also handles by finishing, and FEED_COUNT_CHANGE.
	 */
	private void homeworkDelete() {
		String url = UrlConfig.HOMEWORK_DELETE;
		if(EClassApplication.getApplication().getToken(url)==null) {
			ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
			return;
		}
		RequestParams params=new RequestParams();
		String teacherId=taskInfoModel.getCreator();
		params.add("teacherId", StringUtils.isEmpty(teacherId)?EClassApplication.getApplication().getCurrentUser().getUserId():teacherId); 
		params.add("homeworkAssignId",String.valueOf(taskInfoModel.getId()));//作业id字段用户查询对应作业
		EClassApplication.getApplication().getClient().get(this, url, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Throwable arg1) {
						ToastUtil.showNoticeToast(TaskDetailView.this,getResources().getString(R.string.group_delete_fail));
					}

					@Override
					public void onSuccess(int arg0, final String arg1) {
						try {
							JSONObject rst = new JSONObject(arg1);
							int status = rst.optInt("statusCode");
							boolean result = rst.optBoolean("result");
							if(status == 0 && result){
								EventBus.getDefault().post(new BaseEvents(EventsConfig.DELETE_ASSIGN_HOMEWORK, taskDetailModel.getHomework().getId()));
								EventBus.getDefault().post(new BaseEvents(EventsConfig.FEED_COUNT_CHANGE));
								ToastUtil.showNoticeToast(TaskDetailView.this,getResources().getString(R.string.group_delete_success));
								finish(); 
							}else{
								ToastUtil.showNoticeToast(TaskDetailView.this,getResources().getString(R.string.group_delete_fail));
							} 
						} catch (Exception e1) {}
					}
				});
	}
	
	/**
	 *Description :当按下返回键时执行
	*/
	@Override
	public int onBackKeyPressed() {
		if(this.mCommentBox.isShowing()) {
			this.hideCommentBox();
		} else {
			syncTrendsWithGroup();
			finish();
		} 
		return 0;
	}
	
	/**
	 * Posts three events: the all-tab list, the assignment header feed, and a map of counters for
	 * this homework. hasCommitStudent adds the on-time and late lists, so 12 on time and 3 late
	 * give 15.
	 */
	private void syncTrendsWithGroup() {
		EventBus.getDefault().post(new BaseEvents(EventsConfig.TASK_DATA_SYN,
				trendInfos));
		
		if(taskDetailResultModel!=null) {
			EventBus.getDefault().post(
					new BaseEvents(EventsConfig.AGREE_WITH_TRENDS,
							taskDetailResultModel.getResult().getHomework()));
		}
		if(taskDetailsAdapter!=null) {
			HashMap<String, Integer> params = new HashMap<String, Integer>();
			params.put("unApprasiCount", taskDetailsAdapter.getUnReadCount());
			params.put("homeworkId", taskId);
			params.put("commitState", taskDetailsAdapter.isSubmited()?1:0);
			params.put("hasCommitStudent",taskDetailResultModel.getResult().getCommited().size()+taskDetailResultModel.getResult().getDelayCommited().size());
			EventBus.getDefault().post(
					new BaseEvents(EventsConfig.TASK_REMARK_SUCCESS,
							params));
		}
	}
	
	/**
	 *Description :摧毁监听
	*/
	@Override
	public void onDestroy() {
		 
		EventBus.getDefault().unregister(this);
		mCommentBox.onDestroy();
		DialogUtil.cancelDialog(mChooseDialog);
		DialogUtil.cancelDialog(mMenuDialog);
		mChooseDialog = null;
		mMenuDialog = null;
		super.onDestroy();
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQUEST_CODE_CARD && resultCode == Activity.RESULT_OK) {
			int level = data.getIntExtra(NAME_APPRAISE_LEVEL, 0);
			String commintId = data.getStringExtra(NAME_HOMEWORK_ID);
			FeedModel remarkModel;
			//标记状态替换
			for(int i = 0; i < trendInfos.size(); i++) {
				if(commintId.equals(trendInfos.get(i).getHomeworkCommitId())) {
					remarkModel=new FeedModel();
					remarkModel=trendInfos.get(i);
					trendInfos.remove(i);
					remarkModel.setHomeworkAppraise(level);
					
					//更新提交结果数据中批改状态和统计
					for(int j=0;j<taskDetailResultModel.getResult().getCommited().size();j++) {
						if(taskDetailResultModel.getResult().getCommited().get(j).getUserId().equals(remarkModel.getOwner().getUserId())){
							taskDetailResultModel.getResult().getCommited().get(j).setAppraise(level);
							//统计更新
							if(level==4) {
								taskDetailsAdapter.setExcellentCount(taskDetailsAdapter.getExcellentCount() + 1);
							} else if(level==3) {
								taskDetailsAdapter.setGoodCount(taskDetailsAdapter.getGoodCount() + 1);
							} else if(level==2) {
								taskDetailsAdapter.setPassCount(taskDetailsAdapter.getPassCount() + 1);
							} else if(level==1) {
								taskDetailsAdapter.setFailCount(taskDetailsAdapter.getFailCount() + 1);
							}
							//未读状态更新
							if(level!=0) {
								taskDetailsAdapter.setUnReadCount(taskDetailsAdapter.getUnReadCount() - 1);
								taskDetailsAdapter.setCommited(taskDetailResultModel.getResult().getCommited());
								trendInfos.add(i, remarkModel);
								break;
							}
						}
					}
					for(int k=0;k<taskDetailResultModel.getResult().getDelayCommited().size();k++) {
						if(taskDetailResultModel.getResult().getDelayCommited().get(k).getUserId().equals(remarkModel.getOwner().getUserId())) {  
							taskDetailResultModel.getResult().getDelayCommited().get(k).setAppraise(level);
							//统计更新
							if(level==4) {
								taskDetailsAdapter.setExcellentCount(taskDetailsAdapter.getExcellentCount() + 1);
							} else if(level==3) {
								taskDetailsAdapter.setGoodCount(taskDetailsAdapter.getGoodCount() + 1);
							} else if(level==2) {
								taskDetailsAdapter.setPassCount(taskDetailsAdapter.getPassCount() + 1);
							} else if(level==1) {
								taskDetailsAdapter.setFailCount(taskDetailsAdapter.getFailCount() + 1);
							}
							//批阅状态更新
							if(level!=0) {
								taskDetailsAdapter.setUnReadCount(taskDetailsAdapter.getUnReadCount() - 1);
								taskDetailsAdapter.setDelayCommited(taskDetailResultModel.getResult().getDelayCommited());
								trendInfos.add(i, remarkModel);
								break;
							}
						}
					}  
					// Puts the row back at its old index when no submitter matched or the level
					// was 0, so the row is not lost from the list.
					if(!trendInfos.contains(remarkModel)) {
						trendInfos.add(i, remarkModel);
					}
				}
			}
			// The selection is read before the refresh and restored after it, as in
			// AGREE_WITH_TRENDS.
			int position=trendsList.getSelectedItemPosition();
			taskDetailsAdapter.notifyDataSetChanged(); 
			trendsList.setSelection(position);
		}
	}
	
	/**
	 *Description :重新关联数据
	*/
	public void doAdapter() {
		// The adapter is created once, when taskInfoModel is first set, around
		// taskDetailResultModel; its callback closes the screen, and the upload status stored in
		// the local database for this homework is applied. Callers run after taskInfoRequest has
		// set taskInfoModel, so later calls reuse this adapter.
		if(taskInfoModel != null && taskDetailsAdapter == null) {
			taskDetailsAdapter = new TaskDetailsAdapter(TaskDetailView.this,
					taskDetailResultModel, homeworkType, "" + taskId, new  DataProvider.DataChange() { 
						@Override
						public void execute() {
							finish();
						}
					});
			HomeworkInfo homeworkCommitedInfo = EclassDbManager.getDbManager(this).queryHomeworkInfo(taskId);
			if(homeworkCommitedInfo != null) {
				taskDetailsAdapter.setCommitStatus(homeworkCommitedInfo.getStatus());
			}
			trendsList.setAdapter(taskDetailsAdapter); 
		} 
		taskDetailsAdapter.setProgressShow(true);
		trendsList.setVerticalScrollbarPosition(selectPosition);
		
		// Binds whichever tab is current, so a rebuild keeps the user's tab.
		if(curappraiseState == 0) {
			taskDetailsAdapter.setFeedList(trendInfos,curappraiseState);
		} else if(curappraiseState == 1) {
			taskDetailsAdapter.setFeedList(appraisedInfos,curappraiseState);
		} else if(curappraiseState == 2) {
			taskDetailsAdapter.setFeedList(notAppraiseInfos,curappraiseState);
		}
		 
		boolean isShowAnalysis = false;
		
		if(isTeacher) {
			int assignType=taskInfoModel.getAssignType(); 
			// Analysis is offered only to teachers, for assignType 1 or for assignType 3 with a
			// real class; assignType 3 with class "-1" hides it.
			if(this.isTeacher && (assignType == 1 || (assignType == 3 && !"-1".equals(currentClassId)))) {
				isShowAnalysis = true;
			}
		} else {
			//非老师不显示查看分析
			isShowAnalysis = false;
		} 
		taskDetailsAdapter.setShowAnalysis(isShowAnalysis);
		taskDetailsAdapter.notifyDataSetChanged();
		showOnload(false);
		trendsList.stopRefresh();
		// Ends refresh and load-more and hides the loading header, closing any loading state
		// opened by the request paths.
		trendsList.stopLoadMore();
		taskDetailsAdapter.setProgressShow(false);
	} 
	
	/**
	 *Description :班级分析
	*/
	public void gotoAnalysis() {
		// Types 1, 5 and 6 open HomeworkAnalysisDetailView with the class index, the class list
		// and the assignment id; other types open HomeworkReportActivity with the class and
		// homework ids as strings.
		Intent intent = new Intent();
		if(homeworkType == 1 || homeworkType == 5 || homeworkType == 6) {
			intent.setClass(this, HomeworkAnalysisDetailView.class);
			intent.putExtra("EXTRA_CLASS_INDEX", classIndex);  
			intent.putExtra("EXTRA_CLASS_INFO", selectedClazzes);
			intent.putExtra("EXTRA_HOMEWORK_ID", taskInfoModel.getId());
		} else {
			intent.setClass(this, HomeworkReportActivity.class);
			intent.putExtra("class_id", currentClassId);
			intent.putExtra("homework_id", String.valueOf(taskId));
			intent.putExtra("EXTRA_CLASS_INFO", selectedClazzes);
			intent.putExtra("EXTRA_CLASS_INDEX", classIndex);
		} 
		startActivity(intent);
	}
	
	/**
	 *Description :处理classes
	*/ 
	@SuppressWarnings("unchecked")
	private void processClazzes(){
		// Turns the assignment's class maps ("classId", "className") into ClazzModels, keeps only
		// the user's own classes through joinClazzes, and records where currentClassId falls. User
		// classes [A, B, C] and assignment classes [C, A] give [A, C], and a current class of C
		// sets classIndex to 1.
		ArrayList<ClazzModel> clazzModels = new ArrayList<ClazzModel>();
		for(int i=0; i<taskInfoModel.getClassInfoList().size();i++){
			HashMap<String, String> map=taskInfoModel.getClassInfoList().get(i);
			ClazzModel clazzModel = new ClazzModel();
			clazzModel.setClassId(map.get("classId")); 
			clazzModel.setClassName(map.get("className"));
			clazzModels.add(clazzModel);
		}
		
		if(currentClassId==null || currentClassId.equals("0")) {
			clazzModels=joinClazzes(clazzModels);
			selectedClazzes.setClassList(clazzModels); 
		} else {
			clazzModels=joinClazzes(clazzModels);
			for(int i=0;i<clazzModels.size();i++)
				if(clazzModels.get(i).getClassId().equals(currentClassId)) { 
					classIndex=i; 
					break;
				}
			selectedClazzes.setClassList(clazzModels);
		}   
	}
	
	/**
	 * The result follows the order of the app's class list, and each of those classes is added at
	 * most once; assignment classes the user does not belong to are dropped.
	 */
	private ArrayList<ClazzModel> joinClazzes(ArrayList<ClazzModel> clazzModels){
		ArrayList<ClazzModel> resultModels = new ArrayList<ClazzModel>();
		for(int i=0; i<app.getClassList().size();i++) {
			for(int j=0; j<clazzModels.size();j++) {
				if(app.getClassList().get(i).getClassId().equals(clazzModels.get(j).getClassId())) {
					resultModels.add(clazzModels.get(j));
					break;
				}
			}
		}
		return resultModels;
	}
	
	/**
	 * Builds the header row for the assignment itself, with type 1 and the teacher as owner. The
	 * attachments, type, commit status and owner are set only when the attachment list is
	 * non-null.
	 */
	private FeedModel generateFeedModel() {
		FeedModel model=new FeedModel();
		model.setContent(taskInfoModel.getContent() == null ? "" : taskInfoModel.getContent());
		model.setDeadline(taskInfoModel.getDeadLine());
		try {
			// The creation time is parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone; on a
			// parse failure taskInfoModel is replaced by an empty instance, and the rest of the
			// header comes from that blank model.
			model.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(taskInfoModel.getCreateTime()).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			taskInfoModel = new HomeworkDeatailInformationGet();
		}
		model.setStatus(0);
		model.setFromApp(taskInfoModel.getFromApp());
		model.setId(taskInfoModel.getId());
		model.setHomeworkCommitId(String.valueOf(taskInfoModel.getId()));
		
		HomeworkAssignGetModel assign=new HomeworkAssignGetModel();
		assign.setTitle(taskInfoModel.getTitle());
		if(taskInfoModel.isSubstitue()) {
			assign.setIsSubstitute(1);
		} else {
			assign.setIsSubstitute(0);
		}
		assign.setAssignType(taskInfoModel.getAssignType());
		String extInfo =taskInfoModel.getExtInfo(); 
		// evaluateContent is read from the extInfo JSON; a missing key or bad JSON gives "", and
		// the value is stored on both the model and the assign object.
		if(!StringUtils.isEmpty(extInfo)) {
			String evaluateContent="";
			try {
				JSONObject extInfoJson=new JSONObject(extInfo);
				evaluateContent=extInfoJson.getString("evaluateContent");
			} catch (Exception e) {}
			taskInfoModel.setEvaluateContent(evaluateContent);
			assign.setEvaluateContent(evaluateContent);
		}
		
		assign.setSubstituteUserId(taskInfoModel.getSubstitueUid());
		assign.setSubstituteUserName(taskInfoModel.getSubstitueUserName());
		assign.setTitle(taskInfoModel.getTitle());
		assign.setPubLevel(taskInfoModel.getPubLevel());
		if(taskInfoModel.isSubstitue()) {
			assign.setIsSubstitute(1);
		} else {
			assign.setIsSubstitute(0);
		}
		assign.setSubstituteUserId(taskInfoModel.getSubstitueUid());
		assign.setHomeworkAssignId(taskInfoModel.getId());
		assign.setCommitCount(taskInfoModel.getCommitCount());
		assign.setCommitType(taskInfoModel.getCommitType());
		assign.setType(taskInfoModel.getType());
		model.setHomeworkAssignNew(assign);
		taskInfoModel.getAttacheList();
		ArrayList<FeedAttachmentModel>attModels=new ArrayList<FeedAttachmentModel>();
		if(taskInfoModel.getAttacheList()!=null){
			for(int i=0;i<taskInfoModel.getAttacheList().size();i++){
				HomeworkCardAttachItemModel tempAttInfoModel = taskInfoModel.getAttacheList().get(i);
				FeedAttachmentModel attModel=new FeedAttachmentModel(tempAttInfoModel.attachName, tempAttInfoModel.thumbUrl, tempAttInfoModel.previewUrl, tempAttInfoModel.downloadUrl, tempAttInfoModel.type, tempAttInfoModel.duration);
				attModel.setAttachSize(tempAttInfoModel.size);
				attModel.setAttachName(tempAttInfoModel.attachName); 
				attModels.add(attModel);
			}
			model.setAttachments(attModels);
			model.setTypeExt(1); 
			model.setStatus(taskInfoModel.isHasCommit() ? 1 : 0);
			model.setStatus(taskInfoModel.isHasCommit() ? 1 : 0);
			UserModel uModel=new UserModel();
			uModel.setUserId(taskInfoModel.getTeacher().getUid());
			uModel.setUserName(taskInfoModel.getTeacher().getUserName());
			AvatarModel aModel=new AvatarModel();
			// The one teacher avatar URL fills all three avatar sizes.
			aModel.setLarge(taskInfoModel.getTeacher().getAvatar());
			aModel.setMiddle(taskInfoModel.getTeacher().getAvatar());
			aModel.setSmall(taskInfoModel.getTeacher().getAvatar());
			uModel.setAvatar(aModel);
			model.setOwner(uModel);
		}
		return model;
	}
	
	/**
	 * 占位剪切
	 */
	public static void setInfoAttachTrans(ArrayList<HomeworkCommitedDetailItem> infoList){
		for(int i = 0; i < infoList.size(); i++) {
			HomeworkCommitedDetailItem item = infoList.get(i);
			if(item.getAttacheList() == null || item.getAttacheList().size() <= 0) {
				continue;
			}
			ArrayList<HomeworkCardAttachItemModel> tempArrayA = new ArrayList<HomeworkCardAttachItemModel>();  
			ArrayList<HomeworkCardAttachItemModel> tempArrayB = new ArrayList<HomeworkCardAttachItemModel>();  
			//按附件类型分到临时集合
			for(int j = 0; j < item.getAttacheList().size(); j++) {
				HomeworkCardAttachItemModel itemModel = infoList.get(i).getAttacheList().get(j);
				if(itemModel.homeworkAttachType != 4)  {
					tempArrayA.add(itemModel);
				} else { 
					tempArrayB.add(itemModel);
				}
			} 
			//用类型4中index相同的附件替换
			for(int k = 0; k < tempArrayA.size(); k++) {
				HomeworkCardAttachItemModel trans1 = tempArrayA.get(k);
				for(int s=0; s < tempArrayB.size(); s++) {
					HomeworkCardAttachItemModel trans2 = tempArrayB.get(s);
					if(trans1.index == trans2.index) {
						tempArrayA.remove(k);
						tempArrayA.add(k, trans2);
					}
				}
			}  
			infoList.get(i).setAttacheList(tempArrayA);
		} 
	} 
	
	/**
	 * Same mapping as remark: 4 excellent, 3 good, 2 pass, 1 fail; any non-zero level lowers
	 * unread, and 0 changes nothing.
	 */
	private void setMarkChange(int updateMarkLevel) { 
		//统计更新
		if(updateMarkLevel==4) {
			taskDetailsAdapter.setExcellentCount(taskDetailsAdapter.getExcellentCount() + 1);
		} else if(updateMarkLevel==3) {
			taskDetailsAdapter.setGoodCount(taskDetailsAdapter.getGoodCount() + 1);
		} else if(updateMarkLevel==2) {
			taskDetailsAdapter.setPassCount(taskDetailsAdapter.getPassCount() + 1);
		} else if(updateMarkLevel==1) {
			taskDetailsAdapter.setFailCount(taskDetailsAdapter.getFailCount() + 1);
		}  
		//未读状态更新
		if(updateMarkLevel!=0) {
			taskDetailsAdapter.setUnReadCount(taskDetailsAdapter.getUnReadCount() - 1);
		}
	}

	@Override
	public void onCommentResponse(int errorCode, final CommentModel comment) {
		taskDetailsAdapter.setCommentShow(false);
		switch (errorCode) {
		case 0:	
			//更新评论
			ArrayList<FeedModel> changeModelList;
			changeModelList = new ArrayList<FeedModel>();
			changeModelList.addAll(trendInfos);
			changeModelList.addAll(notAppraiseInfos);
			changeModelList.addAll(appraisedInfos);
			boolean flag=true;
			for (int i = 0; i < changeModelList.size(); i++) {
				if (comment.getFeedId() == changeModelList.get(i).getId()) {
					FeedModel feed = changeModelList.get(i);
					
					ArrayList<CommentModel> feedComments = feed.getComments();
					if(flag) {
						feedComments.add(comment);	
						flag=false;
					}else{
						feedComments.add(deepClone(comment));
					}
					
					feed.setComments(feedComments);
					feed.setCommentCount(feed.getCommentCount()+1);
				}
			}
			//通知列表视图更新
			taskDetailsAdapter.notifyDataSetChanged();
			break;
		case 1:
			ToastUtil.showNoticeToast(this, getString(R.string.group_fragment_send_fail));
			break;
		case 2:
			ToastUtil.showNoticeToast(this, getString(R.string.group_fragment_send_time_out));
			break;
		default:
			break;
		}
	}
	
	/**
	 *Description :评论框显示隐藏监听
	*/
	@Override
	public void onHide(CommentBox dialog) {
		// Keeps the adapter's comment flag in step with the box when it closes by other means,
		// such as the keyboard.
		taskDetailsAdapter.setCommentShow(false);
	}
	@Override
	public void onShow(CommentBox dialog) {
		taskDetailsAdapter.setCommentShow(true);
	}
	
	/**
	 * 深克隆
	 * @param src
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T deepClone(T src) {
		T obj = null;
		try {
			if(src != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bos);
				out.writeObject(src);
				out.close();
				bos.close();
				ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
				ObjectInputStream in = new ObjectInputStream(bis);
				obj = (T) in.readObject();
				in.close();
				bis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
