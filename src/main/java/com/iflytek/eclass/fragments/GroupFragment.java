/*
 * Shows the group feed as a pull-to-refresh list of FeedModel posts. Teachers can filter it by
 * class (mClassId, empty for all classes), and parents switch between two tabs (mType 0 or 1).
 * Each load first shows cached JSON for the current filter. Where isFirstTimeLoad or an empty
 * cache calls for it, it then asks GroupController for a page of 10 posts. Load-more pages are
 * fetched with the last post id, and each fresh first page is written back to the cache. The
 * single trendInfos list is shared with TrendsAdapter and edited in place by network results,
 * local upload-task records from EclassDbManager, and EventBus events handled in
 * onEventMainThread. The order of calls matters: onCreate builds state and registers with
 * EventBus, onCreateView inflates views and posts the first load through the handler, and
 * doRealStop tears everything down exactly once.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.InputHelper;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.JXClassMsgController;
import com.iflytek.JXTMain;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.adapters.TrendsAdapter;
import com.iflytek.eclass.api.asyncupload.AbstractUploadServiceReceiver;
import com.iflytek.eclass.cache.GroupCacheManager;
import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.ShowFrom;
import com.iflytek.eclass.controllers.GroupController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.db.upload.EclassDbManager;
import com.iflytek.eclass.db.upload.TweetInfo;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.media.AudioPlay;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.DataInfoModel;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.HomeworkCardAppraiseModel;
import com.iflytek.eclass.models.TrendRequestResult;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.PopupwindowUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.BanSpeechActivity;
import com.iflytek.eclass.views.HomepageSendShareActivity;
import com.iflytek.eclass.views.RelativeActivity;
import com.iflytek.eclass.views.TrendsFilteredByTagActivity;
import com.iflytek.eclass.views.UpLoadTaskListActivity;
import com.iflytek.eclass.widget.GroupClassListPopWindow;
import com.iflytek.eclass.widget.comment.CommentBox;
import com.iflytek.eclass.widget.comment.GroupCommentBox;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.InputMethodRelativeLayout;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.torrevio.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群消息
 *
 */
public class GroupFragment extends BaseFragment implements View.OnClickListener, GroupClassListPopWindow.OnClassSelectedListener, GroupCommentBox.OnCommentResponseListener, CommentBox.OnCommentBoxStateListener {

    /**
     * TAG also prefixes the controller tag for a teacher's class filter (TAG + classId in
     * onClassSelected). The two role tags are set on the controller when a parent switches tabs,
     * right after cancelConnectionOnTAG is called for the previous tag.
     */
    private static String TAG = "GroupFragment";
    private static String TAG_STUDENT = "GroupFragment-student";
    private static String TAG_TEACHER = "GroupFragment-teacher";

    /**
     * Handler message codes. handleMessage below switches on MSG_LOAD_GROUP_TRENDS,
     * MSG_GET_NEW_MESSAGE, the two image-load codes and SET_LIST_TOP. MSG_SHOW_BOTTOM and
     * MSG_HIDE_BOTTOM are sent from onHide and onShow. MSG_NEW_TRENDS_NUM is sent 1.5 s after a
     * refresh that reports new posts.
     */
    private static final int MSG_SHOW_BOTTOM = 10;
    private static final int MSG_HIDE_BOTTOM = 9;
    private static final int MSG_NEW_TRENDS_NUM = 5;
    private static final int MSG_LOAD_GROUP_TRENDS = 11;
    private static final int MSG_GET_NEW_MESSAGE = 12;
    private static final int MSG_IMAGE_LOAD_CANCEL = 13;
    private static final int MSG_IMAGE_LOAD_RESUME = 14;
    private static final int SET_LIST_TOP = 15;

    /**
     * Keys in firstTimeMap besides class ids. TATAL_TREND is the unfiltered list (a teacher with
     * no class chosen, or a parent on type 0). TEACHER_TREND is the parent's type 1 tab. A
     * teacher's per-class lists use the class id itself as the key.
     */
    private static String TATAL_TREND = "total_trend";
    private static String TEACHER_TREND = "teacher_trend";

    /**
     * Posts the user has just sent, added on NEW_TREND. handleTrendRequestOk copies their local
     * attachments onto server posts with the same id while the files still exist. The list is
     * static and recreated in each onCreate, so every instance of this fragment shares the latest
     * one.
     */
    public static ArrayList<FeedModel> isUpLoadingTrends;

    /**
     * Only one refresh and one load-more run at a time: callers set the flag before
     * loadTrendListData, and resumeListStatus or trendRequestFromCache clear it and stop the
     * list's header or footer. trendRequest also reads isLoadingMore, both to add feedIdGet and to
     * choose between appending and replacing when the response arrives.
     */
    public boolean isLoadingMore = false;
    public boolean isPullRefreshing = false;
    private String userId;

    /**
     * Set from the server's new-post count in handleTrendRequestOk and reset to 0 right after the
     * delayed message is queued. trendsJasonAls also overwrites it with the cache's "total" value.
     */
    private int newTrendsNum = 0;
    /**
     * Bottom of the tapped item, minus the status bar height, taken from the COMMENT_LAYOUT_SHOW
     * bundle. The keyboard listener scrolls by it only while it is non-zero.
     */
    private int viewBottomY;
    private Context context;
    private XListView trendsList;
    private View header;
    private TextView newTrendsNumTv;
    private TrendsAdapter trendsAdapter;
    /**
     * Backing list of trendsAdapter, created once in onCreate and never reassigned. Code that
     * changes it uses clear, addAll, add and remove in place, because the adapter was built with
     * this same instance.
     */
    private ArrayList<FeedModel> trendInfos;
    /**
     * Loading indicator; showOnload also turns pull-to-refresh off while it is visible.
     * startRefresh treats a null value as "view not created yet" and does nothing.
     */
    private LinearLayout onload;
    private LinearLayout nullBackGround;
    private RotateImageView leftBack;
    private TextView tv_back;

    /**
     * Empty string means all classes. It is sent as classIds only when non-empty, picks the cache
     * slot in getTrendListFromCache and saveToCache, and makes NEW_TREND ignore posts for other
     * classes.
     */
    private String mClassId = "";
    /**
     * Feed type sent as the "type" parameter: 0 for all posts, 1 for the parent's teacher tab.
     * Only the parent tab buttons change it, so a teacher always sends 0.
     */
    private int mType = 0;

    /**
     * 记录各列表是否首次加载
     */
    private HashMap<String, Boolean> firstTimeMap;

    /**
     * Each popup and the comment box are created lazily or found once and then reused. doRealStop
     * dismisses a showing class popup and drops it.
     */
    private GroupClassListPopWindow mPopWindow;
    private RTListWindow mListWindow;
    private GroupCommentBox mCommentBox;

    private LinearLayout mTitleLayoutTeacher, mTitleLayoutParent;
    private ImageView mDeleteUploadFailIV;
    private RotateImageView message, leftView;
    private ImageView newMessage;
    private View fragment, mUploadFailView;
    private GroupController groupController;

    /**
     * Position passed to setSelection to jump back to the top of the list after loads and inserts.
     */
    private final int LIST_TOP = 0;

    /**
     * Registered in onResume and unregistered in onPause, so upload results change the list only
     * while the fragment is visible. An error shows the failure bar and re-syncs upload status.
     * Completion only re-syncs. The per-item callbacks do nothing.
     */
    private final AbstractUploadServiceReceiver uploadReceiver = new AbstractUploadServiceReceiver() {

        @Override
        public void onSingleSucess(String uploadId, int id) {
        }

        @Override
        public void onSingleFail(String uploadId, int id) {
        }

        @Override
        public void onError(String uploadId, Exception exception) {
            LogUtil.error("yhtest", "refres group by upload onError");
            showUploadFailInfo();
            refreshTrendList(true);
        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode,
                String serverResponseMessage) {
            LogUtil.error("yhtest", "refres group by upload complete");
            refreshTrendList(true);
        }
    };
    /**
     * Confirmation dialog for deleting failed uploads. It is cancelled before a new one is built,
     * so repeated taps never stack dialogs.
     */
    private Dialog mUploadFailChooseDialog;
    /**
     * Teacher plus-menu items, built once by createList and then reused.
     */
    List<OperItem> operItems;

    /**
     * Times of the two most recent taps, used by doubleClick as a sliding window.
     */
    private long[] mHits = new long[2];
    /**
     * Set at the end of doRealStop, so later calls, including the one from onDestroy, do nothing.
     */
    private boolean isCalled;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so one must
     * exist even though it does nothing.
     */
    public GroupFragment(){
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is bound to the host activity. Its tag is switched with setTag on each
        // filter change, so that cancelConnectionOnTAG can be called for the previous filter
        // first.
        groupController = new GroupController(getActivity());
        context = getActivity();
        // Only on API 19 and 20, an InputHelper is attached to the activity and given the comment
        // box as its focus view. In the JXT build it also gets the main tab bar height. The casts
        // require the host to be a BaseActivity, and a JXTMain in that build, or they throw
        // ClassCastException.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT&&android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
        	InputHelper help = InputHelper.assistActivity((BaseActivity) getActivity());
        	if(Constants.SCHOOL_TYPE == CustomVersion.JXT){
        		help.setTabHeight((((JXTMain)getActivity()).getMainTabBarHeight()));
        	}
			help.setTarget(new InputHelper.FocusTarget() {
				@Override
				public View getFocusView() {
					return mCommentBox;
				}
			});
        }
        // Start on "all classes" and mirror that into the application's curGroupClassId.
        // onClassSelected keeps the two in step afterwards.
        mClassId = "";
        EClassApplication.getApplication().curGroupClassId = mClassId;
        userId = EClassApplication.getApplication().getCurrentUser().getUserId();
        initFirstTimeMap();
        // trendInfos must exist before onCreateView, because init hands this instance to
        // TrendsAdapter. EventBus registration here is undone only in doRealStop.
        trendInfos = new ArrayList<FeedModel>();
        isUpLoadingTrends = new ArrayList<FeedModel>();
        EventBus.getDefault().register(this);
    }

    public final String getClassId() {
        return mClassId;
    }

    /**
     * Marks every list key as not yet loaded. Example: a teacher with classes A and B gets
     * {total_trend: true, A: true, B: true}, and a parent gets {total_trend: true, teacher_trend:
     * true}. A teacher with no classes returns early with only the total key.
     */
    private void initFirstTimeMap() {
        firstTimeMap = new HashMap<String, Boolean>();
        firstTimeMap.put(TATAL_TREND, true);
        if (AppUtils.isTeacher()) {
            if (CollectionUtils.isEmpty(EClassApplication.getApplication().getClassList())) {
                return;
            }
            for (UserClazzModel model : EClassApplication.getApplication().getClassList()) {
                firstTimeMap.put(model.getClassId(), true);
            }
        } else if (AppUtils.isParent()) {
            firstTimeMap.put(TEACHER_TREND, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before initTitleLayout, because initView inside it fills
        // mTitleLayoutTeacher and mTitleLayoutParent. Loading goes through the handler: the list
        // load is queued now and the new-message count 300 ms later, so neither runs during view
        // creation.
        fragment = inflater.inflate(R.layout.group_fragment, container, false);
        init(fragment);
        initTitleLayout(fragment);
        getHandler().sendEmptyMessage(MSG_LOAD_GROUP_TRENDS);
        getHandler().sendEmptyMessageDelayed(MSG_GET_NEW_MESSAGE, 300);
        // The relative header is tagged and handed to JXClassMsgController, which receives this
        // header view instance.
        header.setTag("tag2");
        JXClassMsgController.instance.attachView(header);
        return fragment;
    }

    /**
     * 该方法要在init()方法完成后调用
     */
    private void showFirstLaunchTips() {
        // The message tip is shown only when it has not been shown yet and the group tip already
        // has. Example: is_message_first_show true and is_group_first_show false gives a popup.
        // The flag is committed at once, even though the popup appears 100 ms later and only if
        // the new-message dot is visible then.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(EClassApplication.getApplication());

        if (preferences.getBoolean("is_message_first_show", true) && 
        		!preferences.getBoolean("is_group_first_show", true)) {
            LogUtil.debug(TAG, "showFirstLaunchTips()" + preferences.getBoolean("is_message_first_show", true)
                    + ", " + (!preferences.getBoolean("is_group_first_show", true)));
            message.postDelayed(new Runnable() {
                @Override
                public void run() {
                    newMessage = ((ImageView) fragment.findViewById(R.id.new_message));
                    if (newMessage.getVisibility() == View.VISIBLE) {
                        PopupwindowUtil.showPopupwindow(EClassApplication.getApplication(),
                                R.drawable.popwindow_up_right, R.string.guide_message, 5, message);
                    }
                }
            }, 100);
            preferences.edit().putBoolean("is_message_first_show", false).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order on resume: show the failure bar if needed, start listening for upload results,
        // then re-sync each post's upload status and redraw.
        showUploadFailInfo();
        uploadReceiver.register(getActivity());
        refreshTrendList(true);
        LogUtil.error("yhtest", "refres group by upload onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from unregistering is swallowed, so onPause always goes on to stop the
        // adapter's loop.
        try {
            uploadReceiver.unregister(getActivity());
        } catch (Exception e) {
        }
        if (trendsAdapter != null) {
            trendsAdapter.stopLoop();
        }
    }

    /**
     * 存在上传失败的新鲜事时显示提示栏
     */
    public void showUploadFailInfo() {
    	// Only ever shows the bar. It is hidden by tapping the bar or by confirming the delete
    	// dialog. mUploadFailView comes from init, so this needs onCreateView to have run.
    	if(EclassDbManager.getDbManager(getActivity()).hasFailTweet(userId)){
    		mUploadFailView.setVisibility(View.VISIBLE);
    	}
    }

    /**
     * 根据本地上传任务刷新新鲜事的上传状态
     */
    private void refreshTrendList(boolean isRefresh) {
        // With no class, the list is cleared through handleNoClass and nothing is synced.
        // Otherwise each post's uploading status is rebuilt from the user's local tweet task
        // records. isRefresh decides whether to notify here; callers that notify on their own pass
        // false.
        if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
            handleNoClass();
            return;
        }

        List<TweetInfo> faidlist = EclassDbManager.getDbManager(getActivity()).loadAllTweets(userId);
        LogUtil.error("yhtest", "enter refresh");
        // When tasks exist, each post is reset to 0 and then takes the status of the first task
        // whose taskid equals its id. Example: tasks {taskid 7, status 2} and posts 5 and 7 give
        // post 5 status 0 and post 7 status 2.
        if (!Util.isEmptyList(faidlist)) {

            for (int i = 0; i < trendInfos.size(); i++) {
                FeedModel feedModel = trendInfos.get(i);
                feedModel.setUploadingStatus(0);
                LogUtil.error("yhtest", "faidlist tweet status is " + feedModel.getStatus());
                for (int j = 0; j < faidlist.size(); j++) {

                    /**
                     * 同步对应上传任务的状态
                     */
                    if (feedModel.getId() == faidlist.get(j).getTaskid()) {
                        LogUtil.error("yhtest","upload task status is "+faidlist.get(j).getStatus()+";taskid is "+faidlist.get(j).getTaskid());
                        feedModel.setUploadingStatus(faidlist.get(j).getStatus());
                        break;
                    }
                }
            }
        } else {
            LogUtil.error("yhtest", "fails task size is 0");
            // With no task records, an empty list has nothing to reset. This return skips the
            // notify even when isRefresh is true.
            if (null == trendInfos || trendInfos.size() == 0) {
                LogUtil.error("yhtest", "trendInfos size is 0");
                return;
            }
            for (int i = 0; i < trendInfos.size(); i++) {
                FeedModel feedModel = trendInfos.get(i);
                LogUtil.error("yhtest", "tweet status is " + feedModel.getStatus());
                // Status 1 is kept as it is, and every other value drops to 0 once no task record
                // backs it.
                if (feedModel.getUploadingStatus() != 1) {
                    feedModel.setUploadingStatus(0);
                }
            }
        }
        if (isRefresh) {
            trendsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新上传状态后，剔除状态为2且不在上传中的新鲜事
     */
    private void refreshTweetInfosByServ() {
        // Syncs upload status without redrawing, then keeps a post unless its status is 2 and it
        // has no upload status. Example: status 2 with uploading 0 is dropped, while status 2 with
        // uploading 3 stays. The survivors are copied back into trendInfos so the adapter keeps
        // the same list.
        refreshTrendList(false);
        List<FeedModel> tmpList = new ArrayList<FeedModel>();
        for (int i = 0; i < trendInfos.size(); i++) {
            FeedModel feedModel = trendInfos.get(i);
            if (feedModel.getStatus() != 2 || feedModel.getUploadingStatus() != 0) {
                tmpList.add(feedModel);
            }
        }
        trendInfos.clear();
        trendInfos.addAll(tmpList);
        trendsAdapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first post whose id equals the task id. The caller notifies the adapter.
     */
    private synchronized void deleteUploadFailTask(int taskId) {
        for (int i = 0; i < trendInfos.size(); i++) {
            if (trendInfos.get(i).getId() == taskId) {
                trendInfos.remove(i);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy, while getActivity() and the handler are still
        // available to it.
        doRealStop();
        super.onDestroy();
    }

    public void doRealStop() {
        // Dismisses the class popup, destroys the comment box, cancels client requests tied to
        // this activity, and clears every queued handler message and callback so delayed loads or
        // scrolls cannot run later. It then unregisters from EventBus and cancels HttpRequester
        // requests. The method is public so the host can stop the fragment early.
        if (!isCalled) {
            if (null != mPopWindow && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
                mPopWindow = null;
            }

            if (null != mCommentBox) {
                mCommentBox.onDestroy();
            }

            if (null != EClassApplication.getApplication().getClient()) {
                EClassApplication.getApplication().getClient().cancelRequests(getActivity(), true);
            }

            Handler handler = getHandler();
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }

            EventBus.getDefault().unregister(this);
            HttpRequester.getInstance().cancelAllRequest();
            isCalled = true;
        }
    }

    public void hasNewMessage(boolean isShow) {
        // The view is looked up from the fragment root on every call, so this needs onCreateView
        // to have run.
        ImageView imageView = ((ImageView) fragment.findViewById(R.id.new_message));
        if (isShow) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public boolean backClick() {
        // Returns true when the back press was used to close the comment box. On false the host
        // handles back itself.
        if (mCommentBox.isShowing()) {
            hideCommentBox();
            return true;
        }
        return false;
    }

    private void isDeleteUploadFailRecorder() {
        // Any older dialog is cancelled first, then a new two-button dialog is shown. Cancel only
        // closes it. Confirm hides the failure bar, deletes all of this user's tweet task records,
        // and removes every post with a non-zero upload status from the list.
        DialogUtil.cancelDialog(mUploadFailChooseDialog);
        mUploadFailChooseDialog = DialogUtil.createChooseDialog(getActivity(), "确定删除所有上传失败的任务？", "取消", "确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtil.cancelDialog(mUploadFailChooseDialog);
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mUploadFailView.setVisibility(View.GONE);
                EclassDbManager.getDbManager(context).deleteTweetInfoByUid(userId);
                // i-- re-checks the post that slid into the removed slot. Example: statuses [0, 2,
                // 2, 0] remove index 1, step back, then remove the next 2 too, leaving [0, 0].
                for (int i = 0; i < trendInfos.size(); i++) {
                    if (trendInfos.get(i).getUploadingStatus() != 0) {
                        trendInfos.remove(i);
                        i--;
                    }
                }
                LogUtil.error("yhtest", "refres group by upload onClick");
                // Re-sync with the now empty task table resets the remaining statuses, then one
                // notify redraws.
                refreshTrendList(false);
                trendsAdapter.notifyDataSetChanged();
                DialogUtil.cancelDialog(mUploadFailChooseDialog);
            }
        });
        mUploadFailChooseDialog.show();
    }

    private void init(View root) {
        // initView must come first: the code below uses trendsList, mCommentBox and message, which
        // it fills. The adapter wraps trendInfos directly.
        initView(root);

        trendsAdapter = new TrendsAdapter(context, trendInfos);

        mUploadFailView = root.findViewById(R.id.upload_info_layout);

        mDeleteUploadFailIV = (ImageView) root.findViewById(R.id.delete_upload_tasks);

        mDeleteUploadFailIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDeleteUploadFailRecorder();
            }
        });

        // 229 out of the 0–255 alpha range makes the bar's background about 90% opaque.
        mUploadFailView.getBackground().setAlpha(229);
        mUploadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bar hides it and opens the upload task list. The bar comes back on
                // the next onResume if failed tasks remain.
                mUploadFailView.setVisibility(View.GONE);

                Intent intent = new Intent(context, UpLoadTaskListActivity.class);
                startActivity(intent);
            }
        });

        InputMethodRelativeLayout softImmrelayout = (InputMethodRelativeLayout) root.findViewById(R.id.softImm_relayout);
        trendsList.setAdapter(trendsAdapter);
        trendsList.setPullRefreshEnable(true);
        trendsList.setPullLoadEnable(true);
        mCommentBox.setOnCommentResponseListener(this);
        mCommentBox.setOnCommentBoxStateListener(this);
        softImmrelayout.setOnSizeChangedListenner(sizeChangedListenner);
        // Any touch on the list closes the comment box. Returning false lets scrolling and item
        // clicks go on as usual.
        trendsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCommentBox();
                return false;
            }
        });
        trendsList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The flag is set before handleNoClass, so that its resumeListStatus call, made
                // when no tip is already showing, stops the refresh header and clears the flag
                // again.
                if (!AppContext.getInstance().getSettingManager().isHaveClass()){
                    isPullRefreshing = true;
                    handleNoClass();
                    return;
                }

                // A pull while a refresh is in flight is ignored, so only one refresh request is
                // outstanding.
                if (!isPullRefreshing) {
                    isPullRefreshing = true;
                    loadTrendListData();
                }
            }

            @Override
            public void onLoadMore() {
                if (!AppContext.getInstance().getSettingManager().isHaveClass()){
                    isLoadingMore = true;
                    handleNoClass();
                    return;
                }

                // With no posts there is no last id to page from, so the footer is just stopped.
                if (Util.isEmptyList(trendInfos)) {
                    trendsList.stopLoadMore();
                } else if (!isLoadingMore) {
                    isLoadingMore = true;
                    loadTrendListData();
                }
            }
        });
        trendsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While flinging or dragging, image loading and the adapter loop are paused. When
                // scrolling stops they resume. Both go through the handler with a 100 ms delay.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    getHandler().sendEmptyMessageDelayed(MSG_IMAGE_LOAD_CANCEL, 100);
                } else {
                    getHandler().sendEmptyMessageDelayed(MSG_IMAGE_LOAD_RESUME, 100);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        if (Constants.isXFNormal()) {
            // In the XFNormal build the plus button shows only for a parent, student or teacher.
            // Teachers get the popup menu. Others must have a class and pass the async ban check
            // before the compose screen opens.
            final ContactItem host = AppContext.getInstance().getHost();
            if (!(host.isParent() || host.isStudent() || host.isTeacher())) {
                message.setVisibility(View.GONE);
            } else {
                message.setVisibility(View.VISIBLE);
            }
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (host.isTeacher()) {
                        showListPopup();
                    } else {
                        if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                            UIhelper.showClassListException(context);
                            return;
                        }

                        DataProvider.isSpeechBanned((Activity) context, new DataProvider.DataCallback() {
                            @Override
                            public void onResult(boolean isBanned) {
                                if (isBanned) {
                                    ToastUtil.showNoticeToast(context, CommonUtil.getBanSpeechNotice());
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(context, HomepageSendShareActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Other builds leave the plus and left buttons to UIhelper's permission helpers.
            UIhelper.headerRivPlusPermission(getActivity(), message, true);
            UIhelper.headerLeftParentPermission(getActivity(), leftView);
        }
        ImageView newMessage = (ImageView) root.findViewById(R.id.new_message);
    }

    private void showListPopup() {
        // The window and its click handler are built on the first call and reused. Position 0
        // composes a post, after the class and ban checks. Position 1, listed only for teachers by
        // createList, opens the ban screen. The window is dismissed after any click.
        if (mListWindow == null) {
            mListWindow = new RTListWindow(getActivity());
            mListWindow.setList(createList());
            mListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                            UIhelper.showClassListException(context);
                        } else {
                            DataProvider.isSpeechBanned((Activity) context, new DataProvider.DataCallback() {
                                @Override
                                public void onResult(boolean isBanned) {
                                    if (isBanned) {
                                        ToastUtil.showNoticeToast(context, CommonUtil.getBanSpeechNotice());
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(context, HomepageSendShareActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else if (position == 1) {
                        goBanSpeechInterface();
                    }
                    mListWindow.dismiss();
                }
            });
        }
        mListWindow.show(message);
    }

    private List<OperItem> createList() {
        // Memoized: the list is built once, so the teacher check at the first call decides whether
        // the ban item is ever present.
        if (operItems == null) {           
                operItems = new ArrayList<OperItem>();
                operItems.add(new OperItem(R.string.menu_add_eassy, R.drawable.ic_popup_essay));
            if (AppUtils.isTeacher()) {
                operItems.add(new OperItem(R.string.group_forbid_speech, R.drawable.icon_jinyan));
            }
        }
        return operItems;
    }

    /*
     * 点击两次回到顶部并且刷新新鲜事
     */
    public void doubleClick() {
        // Shifts the window left and stores the new tap time last, then refreshes if the older tap
        // is within 500 ms of now. Example: taps at 1000 and 1300 give [1000, 1300], and 1000 ≥
        // 800, so it refreshes. A tap at 2000 gives [1300, 2000], and 1300 < 1500, so it does not.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
            this.startRefresh();
        }
    }
    
    public void startRefresh(){
        // Before onCreateView, onload is null and the call does nothing. Otherwise it jumps to the
        // top, shows the refresh header and loads, unless a refresh is already running.
        if(onload==null){
            return;
        }
        if (!isPullRefreshing) {
            trendsList.setSelection(0);
            isPullRefreshing = true;
            trendsList.startRefresh();
            loadTrendListData();
        }
    }

    private void showCommentBox(String feedId, String toUserId, String toUserName) {
        mCommentBox.show(feedId, toUserId, toUserName);
    }

    private void hideCommentBox() {
        mCommentBox.hide();
    }

    /**
     * 初始化 老师-“团桌” 家长-"全部新鲜事"、"我的老师"控件
     *
     * @param root
     */
    private void initTitleLayout(View root) {
        // Teachers see a class title that opens the class popup. With exactly one class it is
        // disabled and its arrow hidden, since there is nothing to choose. With no classes a tip
        // is shown but the title stays clickable. Parents get two tab buttons.
        if (AppUtils.isTeacher()) {
            mTitleLayoutTeacher.setVisibility(View.VISIBLE);

            List<UserClazzModel> classList = EClassApplication.getApplication().getClassList();
            if (CollectionUtils.isEmpty(classList)) {
                //显示班级信息没有
                UIhelper.showClassListException(context);
            }

            //只有一个班的时候
            if (CollectionUtils.isEmpty(classList) || classList.size() > 1) {
                mTitleLayoutTeacher.setOnClickListener(this);
            } else {
                mTitleLayoutTeacher.setEnabled(false);
                mTitleLayoutTeacher.findViewById(R.id.img_tab_all).setVisibility(View.GONE);
            }
        } else {
            mTitleLayoutParent.setVisibility(View.VISIBLE);

            mTitleLayoutParent.findViewById(R.id.tag_all_btn).setOnClickListener(this);
            mTitleLayoutParent.findViewById(R.id.tag_teacher_btn).setOnClickListener(this);
        }
    }

    private void setTitleIndicatorTeacher(boolean isUp) {
        // Arrow points up while the class popup is open and down after it is dismissed. The icon
        // set differs by build.
        if (Constants.isXFNormal()) {
            int resId = !isUp ? R.drawable.icon_arrow_bottom_gray_small : R.drawable.icon_arrow_up_gray_small;
            ((ImageView) mTitleLayoutTeacher.findViewById(R.id.img_tab_all)).setImageResource(resId);
        } else {
            int resId = !isUp ? R.drawable.group_ico_more_white : R.drawable.group_ico_packup_white;
            ((ImageView) mTitleLayoutTeacher.findViewById(R.id.img_tab_all)).setImageResource(resId);
        }
    }

    private void updateTitleTextTeacher(String title) {
        ((TextView) mTitleLayoutTeacher.findViewById(R.id.group_tab_all)).setText(title);
    }

    /**
     * 更新title状态
     *
     * @param tag true则选中全部新鲜事 false则选中我的老师
     */
    private void updateTitleParent(boolean tag) {
        // The selected tab is disabled so it cannot be tapped again, and the other one is enabled.
        if (tag) {
            mTitleLayoutParent.findViewById(R.id.tag_all_btn).setEnabled(false);
            mTitleLayoutParent.findViewById(R.id.tag_teacher_btn).setEnabled(true);
        } else {
            mTitleLayoutParent.findViewById(R.id.tag_all_btn).setEnabled(true);
            mTitleLayoutParent.findViewById(R.id.tag_teacher_btn).setEnabled(false);
        }
    }

    /**
     * 显示班级列表(老师)
     */
    private void showClassListPopWindow() {
        // The popup and its data are built only on the first call, from the class list and
        // selection at that moment. Later calls show the same window below top_layout.
        if (mPopWindow == null) {
            ArrayList<GroupClassListPopWindow.ClassData> dataList = getClassDataList();
            mPopWindow = new GroupClassListPopWindow(getActivity(), dataList);
            mPopWindow.setOnClassSelectedListener(this);
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setTitleIndicatorTeacher(false);
                }
            });
        }
        View titlePanel = getView().findViewById(R.id.top_layout);
        mPopWindow.showAsDropDown(titlePanel, 0, 0);
    }

    /**
     * 获取班级列表数据
     */
    private ArrayList<GroupClassListPopWindow.ClassData> getClassDataList() {
        // The first entry has class id "" and stands for all trends. It is followed by one entry
        // per class. The first entry whose id equals mClassId is marked selected, so with mClassId
        // "" the all-trends entry is selected.
        ArrayList<GroupClassListPopWindow.ClassData> result = new ArrayList<GroupClassListPopWindow.ClassData>();
        result.add(new GroupClassListPopWindow.ClassData("", AppUtils.getString(R.string.group_fragment_tab_all_trends), false));
        if (!Util.isEmptyList(EClassApplication.getApplication().getClassList())) {
            for (UserClazzModel item : EClassApplication.getApplication().getClassList()) {
                result.add(new GroupClassListPopWindow.ClassData(item.getClassId(), item.getClassName(), false));
            }
        }
        for (GroupClassListPopWindow.ClassData item : result) {
            if (TextUtils.equals(mClassId, item.getClassId())) {
                item.setSelected(true);
                break;
            }
        }
        return result;
    }

    private void initView(View root) {
        nullBackGround = (LinearLayout) root.findViewById(R.id.null_background);
        trendsList = (XListView) root.findViewById(R.id.trends_listview_all);

        onload = (LinearLayout) root.findViewById(R.id.list_header_view);
        // The header is inflated on its own and added as a list header, so it scrolls with the
        // posts. Tapping it opens RelativeActivity and resets and refreshes the class message
        // counters. The XFNORMAL build also refreshes a second controller.
        header = View.inflate(getActivity(), R.layout.relative_top_header, null);
        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RelativeActivity.class);
                startActivity(intent);
                JXClassMsgController.instance.resetACommentAndPraise();
                JXClassMsgController.instance.refresh();
                if (Constants.SCHOOL_TYPE == CustomVersion.XFNORMAL) {
                    XmppMsgController.Factory.create(3).refresh();
                }
            }
        });
        newTrendsNumTv = (TextView) header.findViewById(R.id.new_num);
        trendsList.addHeaderView(header);

        mTitleLayoutTeacher = (LinearLayout) root.findViewById(R.id.group_title_teacher);
        mTitleLayoutParent = (LinearLayout) root.findViewById(R.id.group_title_parent);
        message = (RotateImageView) root.findViewById(R.id.message);
        leftView = (RotateImageView) root.findViewById(R.id.leftView);
        leftBack = (RotateImageView) root.findViewById(R.id.leftBack);
        tv_back = (TextView) root.findViewById(R.id.tv_back);
        mCommentBox = (GroupCommentBox) root.findViewById(R.id.comment_box);

        Button banSpeech = (Button) root.findViewById(R.id.banSpeech);
        // The ban-speech button is hidden in the XFNormal build, which reaches the ban screen
        // through the plus menu instead. In other builds it is shown only to teachers.
        if (Constants.isXFNormal()) {
            leftBack.setVisibility(View.VISIBLE);
            tv_back.setVisibility(View.GONE);
            banSpeech.setVisibility(View.GONE);
            ((ImageView) mTitleLayoutTeacher.findViewById(R.id.img_tab_all)).setImageResource(R.drawable.icon_arrow_bottom_gray_small);
        } else {
            if (AppUtils.isTeacher()) {
                banSpeech.setVisibility(View.VISIBLE);
                banSpeech.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBanSpeechInterface();
                    }
                });
            } else {
                banSpeech.setVisibility(View.GONE);
            }
        }

        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the fragment back stack, which requires the host to be a FragmentActivity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void goBanSpeechInterface() {
        // Without a class, a join-class dialog is shown on the app's base activity instead of
        // opening the ban screen.
        if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
            UIhelper.showJoinClassDialog(AppContext.getInstance().getBaseActivity(), null);
            return;
        }
        
        Intent intent = new Intent(getContext(), BanSpeechActivity.class);
        startActivity(intent);
    }

    private ArrayList<FeedModel> getTrendListFromCache() {
        ArrayList<FeedModel> cacheList = new ArrayList<FeedModel>();
        String cacheData = "";
        // The cache slot is chosen the same way as in saveToCache: a teacher uses all posts or the
        // selected class, and a parent uses type 0 or 1. Other roles or types leave the data
        // empty, which returns an empty list.
        if (AppUtils.isTeacher()) {
            if (TextUtils.isEmpty(mClassId)) {
                cacheData = GroupCacheManager.getAllTrendData(userId);
            } else {
                cacheData = GroupCacheManager.getClassTrendData(userId, mClassId);
            }
        } else if (AppUtils.isParent()) {
            if (mType == 0) {
                cacheData = GroupCacheManager.getAllTrendData(userId);
            } else if (mType == 1) {
                cacheData = GroupCacheManager.getTeacherTrendData(userId);
            }
        }
        if (TextUtils.isEmpty(cacheData)) {
            return cacheList;
        }
        try {
            // trendsJasonAls also sets newTrendsNum from the cached "total". On a JSONException
            // the stack trace is printed and the list stays as it was, empty if parsing failed.
            cacheList = trendsJasonAls(cacheData);

            /**
             * 剔除userId为空的UI数据
             */
            if (!Util.isEmptyList(cacheList)) {
                // Posts whose owner has no user id are dropped, and i-- re-checks the post that
                // moves into the freed index.
                for (int i = 0; i < cacheList.size(); i++) {
                    if (TextUtils.isEmpty(cacheList.get(i).getOwner().getUserId())) {
                        cacheList.remove(i);
                        i--;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cacheList;
    }

    /**
     * 网络请求列表数据
     */
    private void loadTrendListData() {
        // Single entry point for refresh and load-more. Offline, it ends the running operation
        // through resumeListStatus and shows a no-network toast without sending anything.
        if (!Util.isNetOn()) {
            resumeListStatus();
            NetAlertEnum.NO_NET.showToast();
        } else {
            trendRequest();
        }
    }

    /**
     * Keeps at most one no-class tip on screen. It is cleared when the tip's button is clicked,
     * and until then further calls do nothing, including clearing the list.
     */
    private boolean noClassTipShowing = false;
    private void handleNoClass() {
        if (!noClassTipShowing) {
            noClassTipShowing = true;
            trendInfos.clear();
            trendsAdapter.notifyDataSetChanged();
            CommonUtil.showTipWhileStudentHasNoClass(getContext(), new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    noClassTipShowing = false;
                }
            });
            resumeListStatus();
        }
    }
    
    /**
     * 联网
     */
    private void trendRequest() {
        // Sends userId, type, a limit of 10, classIds when a class is chosen and, on load-more,
        // feedIdGet set to the last post's id. Example: ten posts ending in id 345 send feedIdGet
        // "345", and an empty list sends "".
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
        params.put("type", String.valueOf(mType));
        params.put("limit", "10");
        if (!TextUtils.isEmpty(mClassId)) {
            params.put("classIds", mClassId);
        }
        if (isLoadingMore) {
            if (trendInfos.size() > 0) {
                params.put("feedIdGet", trendInfos.get(trendInfos.size() - 1).getId() + "");
            } else {
                params.put("feedIdGet", "");
            }
        }
        nullBackGround.setVisibility(View.GONE);

        groupController.trendRequest(params, new OnControllerResponseHandler<TrendRequestResult>() {

            @Override
            public void onSuccess(MessageModel msg, TrendRequestResult result) {
                // Results are dropped if the fragment is no longer added. The branch follows
                // isLoadingMore at response time. Only a refresh resets and refreshes the
                // teacher-feed counter in JXClassMsgController.
                if (isAdded()) {
                    if (isLoadingMore) {
                        handleTrendLoadMoreOk(msg, result);
                    } else {
                        handleTrendRequestOk(msg, result);
                        JXClassMsgController.instance.reset(SysType.JX_TEACHER_FEED);
                        JXClassMsgController.instance.refresh();
                    }
                }
            }

            @Override
            public void onFailure(MessageModel msg) {
                if (isAdded()) {
                    resumeListStatus();
                }
            }
        });
    }

    /** 加载新鲜事之后处理 */
    private void handleTrendLoadMoreOk(MessageModel msg, TrendRequestResult result) {
        /** 加载更多 */
        trendInfos.addAll(result.getFeedModels());
        // Appended pages are not cached. Only a refresh's first page is saved by
        // handleTrendRequestOk.
        trendsAdapter.notifyDataSetChanged();
        resumeListStatus();
    }

    /**
     * The raw JSON response is saved to the current filter's cache slot before the list is
     * replaced, so the next cache read shows this page.
     */
    private void handleTrendRequestOk(MessageModel msg, TrendRequestResult result) {
        /** 刷新列表 */
        saveToCache(result.getJsonResp());
        trendInfos.clear();
        trendInfos.addAll(result.getFeedModels());
        newTrendsNum = result.getNewMsgNum();
        // The new-post message is queued only when the count is positive, and the count is cleared
        // right away.
        if (newTrendsNum > 0) {
            getHandler().sendEmptyMessageDelayed(MSG_NEW_TRENDS_NUM, 1500);
        }
        newTrendsNum = 0;
        LogUtil.error("yhtest", "refres group by refresh ");
        // Re-syncs upload status and drops status 2 posts that no task still covers, then releases
        // audio players tied to the old rows.
        refreshTweetInfosByServ();

        AudioPlay.getInstance(getActivity()).releaseAll();

        /**
         * 添加正在上传的新鲜事，如有存在不合理数据，这里做过滤处理
         */
        for (int i = 0; i < isUpLoadingTrends.size(); i++) {
            // For each just-sent post also found in the server list, its local attachments replace
            // the server's only if every local file still exists. Example: post 42 with two
            // attachments, one of them missing, keeps the server attachments.
            for (int j = 0; j < trendInfos.size(); j++) {
                if (isUpLoadingTrends.get(i).getId() == trendInfos.get(j).getId()) {
                    boolean isFileExist = true;
                    for (int k = 0; k < isUpLoadingTrends.get(i).getAttachments().size(); k++) {
                        String fileUrl = isUpLoadingTrends.get(i).getAttachments().get(k).getDownloadUrl();
                        if (!FileUtil.isFileExist(URI.create(fileUrl).getPath())) {
                            isFileExist = false;
                            break;
                        }
                    }

                    if (isFileExist) {
                        trendInfos.get(j).setAttachments(isUpLoadingTrends.get(i).getAttachments());
                    }
                }
            }
        }

        // Ends the refresh state and redraws, then jumps to the top so the newest posts are in
        // view.
        resumeListStatus();
        trendsAdapter.notifyDataSetChanged();

        trendsList.setSelection(LIST_TOP);
    }

    private void resumeListStatus() {
        // Ends whichever operation is running and clears its flag, hides the loader, then shows
        // the empty background if the list is empty. Called after success, failure, going offline
        // and the no-class tip.
        if (isPullRefreshing) {
            trendsList.stopRefresh();
            isPullRefreshing = false;
        }
        if (isLoadingMore) {
            trendsList.stopLoadMore();
            isLoadingMore = false;
        }
        showOnload(false);
        showNullBackGround(trendInfos);
    }

    private boolean isFirstTimeLoad() {
        boolean result = false;
        String key = "";
        // Consumes the flag for the current filter: it returns true at most once per key until an
        // event sets that key back to true. Example: a teacher's first visit to class "A" returns
        // true and stores false, and the next visit returns false.
        if (AppUtils.isTeacher()) {
            if (TextUtils.isEmpty(mClassId)) {
                if (firstTimeMap.get(TATAL_TREND)) {
                    result = true;
                    key = TATAL_TREND;
                }
            } else {
                if (firstTimeMap.get(mClassId)) {
                    result = true;
                    key = mClassId;
                }
            }
        } else if (AppUtils.isParent()) {
            if (mType == 0) {
                if (firstTimeMap.get(TATAL_TREND)) {
                    result = true;
                    key = TATAL_TREND;
                }
            } else if (mType == 1) {
                if (firstTimeMap.get(TEACHER_TREND)) {
                    result = true;
                    key = TEACHER_TREND;
                }
            }
        }
        if (result) {
            firstTimeMap.put(key, false);
        }
        return result;
    }

    /** 获取数据执行顺序 1.缓存 2.网络请求 */
    private void trendRequestFromCache() {
        // Runs on the first load and on every tab or class switch. It ends any running operation
        // and clears the list before reading the cache for the new filter.
        if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
            handleNoClass();
            return;
        }

        if (isPullRefreshing) {
            trendsList.stopRefresh();
            isPullRefreshing = false;
        }
        if (isLoadingMore) {
            trendsList.stopLoadMore();
            isLoadingMore = false;
        }

        showOnload(false);
        nullBackGround.setVisibility(View.GONE);

        trendInfos.clear();

        ArrayList<FeedModel> cacheTrendInfos = getTrendListFromCache();
        // On the first load of a filter, the cached posts (if any) are shown with the loader and a
        // network request always follows. Later, an empty cache also triggers a request, but a
        // non-empty cache is shown alone until the user pulls to refresh.
        if (isFirstTimeLoad()) {
            /** 加载缓存数据 */
            if (Util.isEmptyList(cacheTrendInfos)) {
                trendsAdapter.notifyDataSetChanged();
                showOnload(true);
            } else {
                trendInfos.addAll(cacheTrendInfos);
                trendsAdapter.notifyDataSetChanged();
                trendsList.setSelection(LIST_TOP);
                showOnload(true);
                showNullBackGround(trendInfos);
            }

            /** 网络请求新鲜事数据 */
            loadTrendListData();
        } else {
            if (Util.isEmptyList(cacheTrendInfos)) {
                trendsAdapter.notifyDataSetChanged();
                showOnload(true);

                /** 网络请求新鲜事数据 */
                loadTrendListData();
            } else {
                trendInfos.addAll(cacheTrendInfos);
                trendsAdapter.notifyDataSetChanged();
                trendsList.setSelection(LIST_TOP);
                showOnload(false);
                showNullBackGround(trendInfos);
            }
        }
    }

    private void saveToCache(String data) {
        // Writes under the current user and filter, mirroring the slot choice in
        // getTrendListFromCache. Other roles or types save nothing.
        String uid = EClassApplication.getApplication().getCurrentUser().getUserId();
        if (AppUtils.isTeacher()) {
            if (TextUtils.isEmpty(mClassId)) {
                GroupCacheManager.saveAllTrendData(uid, data);
            } else {
                GroupCacheManager.saveClassTrendData(uid, mClassId, data);
            }
        } else if (AppUtils.isParent()) {
            if (mType == 0) {
                GroupCacheManager.saveAllTrendData(uid, data);
            } else if (mType == 1) {
                GroupCacheManager.saveTeacherTrendData(uid, data);
            }
        }
    }

    private void getNewMessage() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", EClassApplication.getApplication().getCurrentUser().getUserId());

        // Asks for the new-message count once, 300 ms after view creation. A positive count is
        // posted as a NEW_MESSAGE event, and failures are ignored.
        groupController.getNewMessage(params, new OnControllerResponseHandler<Integer>() {

            @Override
            public void onSuccess(MessageModel msg, Integer number) {
                if (number > 0) {
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.NEW_MESSAGE, "new_message"));
                }
            }

            @Override
            public void onFailure(MessageModel msg) {

            }
        });
    }

    private void showNullBackGround(ArrayList<FeedModel> trendInfos) {
        // The parameter shadows the field. Callers pass trendInfos itself.
        if (Util.isEmptyList(trendInfos)) {
            nullBackGround.setVisibility(View.VISIBLE);
        } else {
            nullBackGround.setVisibility(View.GONE);
        }
    }

    private void taskRemark(int level, int commitId) {
        // Sends the star level with an empty comment and no check card as Gson JSON, together with
        // the commit id as text. Example: level 3 and commit 17 send homeworkCommitId "17".
        // Failure shows a toast, and success does nothing.
        HashMap<String, Object> params = new HashMap<String, Object>();
        HomeworkCardAppraiseModel model = new HomeworkCardAppraiseModel();
        model.appraise = level;
        model.comment = "";
        model.checkCardAdd = null;
        params.put("appraiseAddModel", new Gson().toJson(model));
        params.put("homeworkCommitId", "" + commitId);

        groupController.taskRemark(params, new OnControllerResponseHandler<Object>() {
            @Override
            public void onFailure(MessageModel msg) {
                MessageConfig.showToast(context, msg);
            }

            @Override
            public void onSuccess(MessageModel msg, Object result) {
            }
        });
    }

    private void cutComment(FeedModel trendInfo, int size) {
        // Keeps only the first size comments in a new list. Example: 9 comments with size 6 keep
        // comments 0–5. A size of 0 or less, or a list already short enough, is left as it is.
        if (size > 0) {
            if (trendInfo.getComments().size() > size) {
                ArrayList<CommentModel> result = new ArrayList<CommentModel>();
                for (int i = 0; i < size; i++) {
                    result.add(trendInfo.getComments().get(i));
                }
                trendInfo.setComments(result);
            }
        }

    }

    /**
     * Expects an object with "data" and "total". "data" is read as text and parsed by Gson into a
     * FeedModel list, then passed through GroupUtil.peiHeJieKou. A missing key throws
     * JSONException.
     */
    private ArrayList<FeedModel> trendsJasonAls(String result) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<FeedModel>>() {
        }.getType();
        ArrayList<FeedModel> list = new ArrayList<FeedModel>();

        JSONObject json = new JSONObject(result);

        String jsonresp = json.getString("data");
        newTrendsNum = json.getInt("total");

        list = (ArrayList<FeedModel>) gson.fromJson(jsonresp, type);
        GroupUtil.peiHeJieKou(list);
        return list;
    }

    private void showOnload(boolean onoff) {
        // Pull-to-refresh is disabled while the loader is visible, so a second load cannot start
        // from the header. Visibility is changed only when it differs.
        if (onoff) {
            if (onload.getVisibility() == View.GONE) {
                onload.setVisibility(View.VISIBLE);
            }
            trendsList.setPullRefreshEnable(false);
        } else {
            if (onload.getVisibility() == View.VISIBLE) {
                onload.setVisibility(View.GONE);
            }
            trendsList.setPullRefreshEnable(true);
        }
    }

    /**
     * EventBus delivers events to this method on the main thread because of its name. Most cases
     * change trendInfos in place and then notify the adapter. Early returns end the whole handler
     * for that event.
     */
    public void onEventMainThread(BaseEvents event) throws InterruptedException {
        switch (event.getType()) {
            // Sets the all-posts key back to first-load so the next visit to that list goes to the
            // network, then removes the first post with the event's id. Any exception skips the
            // notify, but the empty background is still updated.
            case EventsConfig.DELETE_TREND:
                // 移除指定新鲜事
                try {
                    firstTimeMap.put(TATAL_TREND, true);
                    int taskId = (Integer) event.getData();
                    for (int i = 0; i < trendInfos.size(); i++) {
                        if (trendInfos.get(i).getId() == taskId) {
                            trendInfos.remove(i);
                            break;
                        }
                    }
                    trendsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }

                showNullBackGround(trendInfos);
                break;
            // Replaces the matching post with the event's copy trimmed to 6 comments, and restores
            // the list's selected position around the redraw.
            case EventsConfig.AGREE_WITH_TRENDS:
                // 更新新鲜事评论
                FeedModel model = new FeedModel();
                model = (FeedModel) event.getData();
                for (int i = 0; i < trendInfos.size(); i++) {
                    if (model.getId() == trendInfos.get(i).getId()) {
                        trendInfos.remove(i);
                        cutComment(model, 6);
                        trendInfos.add(i, model);
                        break;
                    }
                }
                int position = trendsList.getSelectedItemPosition();
                trendsAdapter.notifyDataSetChanged();
                trendsList.setSelection(position);
                break;
            case EventsConfig.NEW_TREND:

                // With a class selected, a sent post is ignored unless its classes include that
                // class, and a post with no classes is ignored too. Otherwise its attachments are
                // marked local and its content is URL-decoded as UTF-8.
                firstTimeMap.put(TATAL_TREND, true);
                /** data 是刚发送的新鲜事 */
                FeedModel sendTrendItem = (FeedModel) event.getData();

                if (!TextUtils.isEmpty(mClassId)) {
                    ArrayList<ClazzModel> clazzs = sendTrendItem.getClazzs();

                    if (CollectionUtils.isEmpty(clazzs)) {
                        return;
                    }

                    boolean hasSelectClass = false;
                    for (ClazzModel clazzModel : clazzs) {
                        if (clazzModel.getClassId().equals(mClassId)) {
                            hasSelectClass = true;
                            break;
                        }
                    }

                    if (!hasSelectClass) {
                        return;
                    }
                }

                /** 标记附件为本地文件 */
                for (int i = 0; i < sendTrendItem.getAttachments().size(); i++) {
                    sendTrendItem.getAttachments().get(i).setLocal(true);
                }
                try {
                    sendTrendItem.setContent(URLDecoder.decode((sendTrendItem.getContent()), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    LogUtil.error("转码错误", "" + e);
                    e.printStackTrace();
                }
                // Kept in isUpLoadingTrends so the next refresh can put the local attachments back
                // onto the server copy of this post.
                isUpLoadingTrends.add(sendTrendItem);
                /**
                 * 更新作业提交数
                 */
                if (sendTrendItem.getTypeExt() == 2) {
                    // A type 2 post adds one to the commit count of every type 1 post with the
                    // same homework assign id. The sent post is then inserted at the top.
                    for (int i = 0; i < trendInfos.size(); i++) {
                        if (trendInfos.get(i).getTypeExt() == 1 && sendTrendItem.getHomeworkAssign().getHomeworkAssignId() == trendInfos.get(i).getHomeworkAssign().getHomeworkAssignId()) {
                            trendInfos.get(i).getHomeworkAssign().setCommitCount(trendInfos.get(i).getHomeworkAssign().getCommitCount() + 1);
                        }
                    }
                }

                trendInfos.add(0, sendTrendItem);
                trendsAdapter.notifyDataSetChanged();

                showNullBackGround(trendInfos);
                trendsList.setSelection(LIST_TOP);
                break;
            // Copies only the comment and like counts onto the matching post.
            case EventsConfig.PIC_WALL_UPDATE:

                FeedModel picWallData = (FeedModel) event.getData();

                updatePicWallItem(picWallData);

                break;
            case EventsConfig.BEGIN_DOWNLOAD_RECORD:
                DataInfoModel searchZipDataPre = (DataInfoModel) event.getData();
                // Download events for other screens are ignored. At the end of a download with the
                // play flag set, the mp3 under RECORD_DOWNLOAD_PATH is played if it exists, and
                // otherwise a toast is shown.
                if (searchZipDataPre.getFrom() != ShowFrom.Trend) {
                    return;
                }
                if (searchZipDataPre.getView() != null) {
                    searchZipDataPre.getView().beginDownload();
                }
                break;
            case EventsConfig.END_DOWNLOAD_RECORD:
                DataInfoModel searchZipData = (DataInfoModel) event.getData();
                if (searchZipData.getFrom() != ShowFrom.Trend) {
                    return;
                }
                if (searchZipData.getView() != null) {
                    searchZipData.getView().downLoadDone();
                }
                if (searchZipData.getPlayFlag()) {
                    // 如果文件存在播放
                    File file = new File(AppConstants.RECORD_DOWNLOAD_PATH + searchZipData.getFileName() + ".mp3");
                    if (file.exists()) {
                        PlayAudioManager.getInstance().playAudio(AppConstants.RECORD_DOWNLOAD_PATH + searchZipData.getFileName() + ".mp3", searchZipData.getFrom());
                    } else {
                        ToastUtil.showNoticeToast(context, "文件不存在");
                    }
                }
                break;
            case EventsConfig.DOWNLOAD_RECORD_WITHOUT_NET:
                NetAlertEnum.NO_NET.showToast();

                break;
            // Same removal as DELETE_TREND, but without resetting the first-load flag or the empty
            // background.
            case EventsConfig.REMOVE_DELETE_TREND:
                int taskId = (Integer) event.getData();
                for (int i = 0; i < trendInfos.size(); i++) {
                    if (trendInfos.get(i).getId() == taskId) {
                        trendInfos.remove(i);
                        break;
                    }
                }
                trendsAdapter.notifyDataSetChanged();
                break;
            case EventsConfig.NEW_TREND_TASK:
                firstTimeMap.put(TATAL_TREND, true);

                /** 更新作业提交数 */
                if (TextUtils.isEmpty(mClassId) && mType == 0) {
                    FeedModel model2 = (FeedModel) event.getData();
                    int feedId = model2.getHomeworkAssign().getHomeworkAssignId();
                    handleUpdateSubmitCount(feedId);
                }
                break;
            case EventsConfig.DELETE_TASK:
                firstTimeMap.put(TATAL_TREND, true);

                /** 更新作业提交数 */
                if (TextUtils.isEmpty(mClassId) && mType == 0) {
                    // Lowers the count by one on every matching type 1 post, never below 0.
                    // Example: 1 becomes 0, and 0 stays 0.
                    int pos = (Integer) event.getData();
                    for (int i = 0; i < trendInfos.size(); i++) {
                        if (trendInfos.get(i).getTypeExt() == 1) {
                            if (pos == trendInfos.get(i).getHomeworkAssign().getHomeworkAssignId()) {
                                int count = trendInfos.get(i).getHomeworkAssign().getCommitCount() - 1;
                                if (count < 0) {
                                    count = 0;
                                }
                                trendInfos.get(i).getHomeworkAssign().setCommitCount(count);
                            }
                        }
                    }
                    trendsAdapter.notifyDataSetChanged();
                }
                break;
            case EventsConfig.Task_REMARK_GROUPMENT:
                // 作业评价星级
                HashMap<String, String> starsMap = (HashMap<String, String>) event.getData();
                int level = 0;
                int commitId;
                // If either value fails to parse, commitId becomes -1. level keeps whatever was
                // parsed first. Example: level "4" with commitId "x" sends level 4 and commit -1.
                try {
                    level = Integer.valueOf(starsMap.get("level"));
                    commitId = Integer.valueOf(starsMap.get("commitId"));
                } catch (Exception e) {
                    commitId = -1;
                }
                taskRemark(level, commitId);
                break;
            case EventsConfig.DELETE_ASSIGN_HOMEWORK:
                // 移除指定作业的新鲜事
                try {
                    firstTimeMap.put(TATAL_TREND, true);
                    int assignId = (Integer) event.getData();
                    for (int i = 0; i < trendInfos.size(); i++) {
                        if (trendInfos.get(i).getTypeExt() == 1 && assignId == trendInfos.get(i).getHomeworkAssign().getHomeworkAssignId()) {
                            trendInfos.remove(i);
                            break;
                        }
                    }
                    trendsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                showNullBackGround(trendInfos);
                break;
            case EventsConfig.NOTIFICHANGED:
                trendsAdapter.notifyDataSetChanged();
                break;
            // Requests directly without setting a flag, so the response replaces the list unless a
            // load-more happens to be running. REFRESH_TREND also shows the loader, which
            // resumeListStatus hides afterwards.
            case EventsConfig.REFRESH_TREND:
                trendRequest();
                showOnload(true);
                break;
            case EventsConfig.PULL_ONFRESH:
                trendRequest();
                break;
            case EventsConfig.COMMENT_LAYOUT_SHOW:
                // 显示评论框
                DataProvider.isSpeechBanned((Activity) context, new DataProvider.DataCallback() {
                    @Override
                    public void onResult(boolean isBanned) {
                        if (isBanned) {
                            ToastUtil.showNoticeToast(context, CommonUtil.getBanSpeechNotice());
                        } else {
                            if (mCommentBox.isShowing()) {
                                hideCommentBox();
                            } else {
                                Bundle bundle = (Bundle) event.getData();
                                String feedId = bundle.getString("feedId");
                                String toUserId = bundle.getString("toUserId");
                                String toUserName = bundle.getString("toUserName");
                                int refHeight = bundle.getInt("ref_height", 0);
                                if (refHeight != 0) {
                                    viewBottomY = refHeight - Util.getStatusBarHeight();
                                }
                                showCommentBox(feedId, toUserId, toUserName);
                            }
                        }
                    }
                });
                break;
            case EventsConfig.TASK_DATA_SYN:
                ArrayList<FeedModel> tmpCorrectHomework = (ArrayList<FeedModel>) event.getData();
                // Only type 2 posts are replaced, by any updated copy with the same id.
                for (int i = 0; i < trendInfos.size(); i++) {
                    if (trendInfos.get(i).getTypeExt() == 2) {
                        for (int j = 0; j < tmpCorrectHomework.size(); j++) {
                            if (trendInfos.get(i).getId() == tmpCorrectHomework.get(j).getId()) {
                                trendInfos.remove(i);
                                trendInfos.add(i, tmpCorrectHomework.get(j));
                            }
                        }
                    }
                }
                trendsAdapter.notifyDataSetChanged();
                break;
            case EventsConfig.TAG_TRENDS_LIST_SYN:
                ArrayList<FeedModel> TmpCorrectHomework=(ArrayList<FeedModel>) event.getData();
                // Posts of any type are replaced by updated copies with the same id.
                for (int i=0;i<trendInfos.size();i++){
                    FeedModel trendInfo=trendInfos.get(i);
                    for (int j=0;j<TmpCorrectHomework.size();j++){
                        FeedModel refreshTrend=TmpCorrectHomework.get(j);
                        if(trendInfo.getId()==refreshTrend.getId()){
                            trendInfos.remove(i);
                            trendInfos.add(i,refreshTrend);
                        }
                    }
                }
                trendsAdapter.notifyDataSetChanged();
                break;
            case EventsConfig.UPLOAD_DELETE_TASK:
            	// The id is parsed from toString(), so an Integer or numeric String both work. The
            	// break right after removing ends the for-each before its iterator is used again.
            	int removeId = Integer.valueOf(event.getData().toString());
            	for (FeedModel feedModel : trendInfos) {
            		if(feedModel.getId() == removeId){
            			trendInfos.remove(feedModel);
            			break;
            		}
            	}
            	trendsAdapter.notifyDataSetChanged();
            	break;
            case EventsConfig.GROUP_LABEL_CLICKED:
                // Opens the tag screen with the current class and type, so it filters the same way
                // as this list.
                startTrendsFilteredByTagActivity((FeedLabelModel) event.getData());
                break;
            case EventsConfig.TASK_DELETE_UPLOADFAILTASK:
                // Removes the first post with the task id and redraws.
                deleteUploadFailTask((Integer) event.getData());
                trendsAdapter.notifyDataSetChanged();
                break;
            case EventsConfig.HIDE_COMMENTLAYOUT:
                hideCommentBox();
                break;
            case EventsConfig.EDIT_HOMEWORK_DONE:
                // 替换更新后的新鲜事
                FeedModel updatedTrend = (FeedModel) event.getData();
                for (int i = 0; i < trendInfos.size(); i++) {
                    if (updatedTrend.getId() == trendInfos.get(i).getId()) {
                        trendInfos.remove(i);
                        trendInfos.add(i, updatedTrend);
                        break;
                    }
                }
                trendsAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void updatePicWallItem(FeedModel data) {
        // Notifies only when a post with the same id is found.
        for (FeedModel trendItem : trendInfos) {
            if (trendItem.getId() == data.getId()) {
                trendItem.setCommentCount(data.getCommentCount());
                trendItem.setLikeCount(data.getLikeCount());
                trendsAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 该方法要在init()方法完成后调用
     */
    public void showMessageGuideTip() {
        // The local message shadows the field. The tip shows only while the new-message dot is
        // visible and it has not been shown before, and the flag is committed after it is shown.
        ImageView message = (ImageView) fragment.findViewById(R.id.message);
        ImageView newMessage = ((ImageView) fragment.findViewById(R.id.new_message));
        if (newMessage.getVisibility() == View.VISIBLE) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = preferences.edit();
            if (preferences.getBoolean("is_message_first_show", true)) {
                PopupwindowUtil.showPopupwindow(getActivity(), R.drawable.popwindow_up_right, R.string.guide_message,
                        5, message);
                editor.putBoolean("is_message_first_show", false).commit();
            }
        }
    }

    /**
     * 显示“全部”标签的引导提示
     */
    public void showTabGuideTip() {
        View panel = fragment.findViewById(R.id.group_title_parent);
        // Dismissing the tab tip chains straight into the message tip. This relies on
        // showPopupwindow returning the window it showed.
        PopupWindow popupWindow = PopupwindowUtil.showPopupwindow(getActivity(), R.drawable.popwindow_up, R.string.guide_group_tab_all,
                2, panel);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showMessageGuideTip();
            }
        });
    }

    private void startTrendsFilteredByTagActivity(FeedLabelModel label) {
        // Passes the label plus the current class id and type, so the tag screen filters like this
        // list.
        Intent intent = new Intent(getActivity(), TrendsFilteredByTagActivity.class);
        intent.putExtra("label_id", label.getLabelId());
        intent.putExtra("label_name", label.getLabelName());
        intent.putExtra("class_id", mClassId);
        intent.putExtra("type", mType);
        startActivity(intent);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_GROUP_TRENDS:
                trendRequestFromCache();
                break;
            case MSG_GET_NEW_MESSAGE:
                getNewMessage();
                break;
            // Pausing stops image loads and the adapter loop while scrolling.
            case MSG_IMAGE_LOAD_CANCEL:
                LogUtil.debug(TAG, "imageloader pause");
                ImageLoader.getInstance().pause();
                trendsAdapter.stopLoop();
                break;
            // On resume, the visible list positions are each lowered by one before being passed to
            // the adapter. Example: positions 3 to 7 become 2 to 6.
            case MSG_IMAGE_LOAD_RESUME:
                LogUtil.debug(TAG, "imageloader resume");
                ImageLoader.getInstance().resume();
                trendsAdapter.startLoop(trendsList.getFirstVisiblePosition() - 1, trendsList.getLastVisiblePosition() - 1);
                break;
            case SET_LIST_TOP:
                trendsList.setSelection(LIST_TOP);
                break;
        }
    }

    private void handleUpdateSubmitCount(int feedId) {
        // Raises the commit count on the first type 1 post whose homework assign id matches the
        // argument. An empty list returns without redrawing.
        if (Util.isEmptyList(trendInfos)) {
            return;
        }

        for (FeedModel item : trendInfos) {
            if (item.getTypeExt() == 1) {
                if (item.getHomeworkAssign().getHomeworkAssignId() == feedId) {
                    final int commitCount = item.getHomeworkAssign().getCommitCount();
                    item.getHomeworkAssign().setCommitCount(commitCount + 1);
                    break;
                }
            }
        }
        trendsAdapter.notifyDataSetChanged();
        trendsList.setSelection(LIST_TOP);
    }

    @Override
    public void onClick(View v) {
        // Each title tap only closes the comment box when it is open. Parent tabs set mType,
        // cancel requests under the old tag, set the new tag and reload from the cache. The
        // teacher title flips the arrow and opens the class popup.
        switch (v.getId()) {
            case R.id.tag_all_btn:
                if (mCommentBox.isShowing()) {
                    hideCommentBox();
                    return;
                }
                updateTitleParent(true);
                mType = 0;
                groupController.cancelConnectionOnTAG();
                groupController.setTag(TAG_STUDENT);
                trendRequestFromCache();
                break;

            case R.id.tag_teacher_btn:
                if (mCommentBox.isShowing()) {
                    hideCommentBox();
                    return;
                }
                updateTitleParent(false);
                mType = 1;
                groupController.cancelConnectionOnTAG();
                groupController.setTag(TAG_TEACHER);
                trendRequestFromCache();
                break;

            case R.id.group_title_teacher:
                if (mCommentBox.isShowing()) {
                    hideCommentBox();
                    return;
                }
                setTitleIndicatorTeacher(true);
                showClassListPopWindow();
                break;

            default:
                break;

        }
    }

    @Override
    public void onClassSelected(String classId, String className) {
        // Stores the class and mirrors it to the application, then cancels requests under the old
        // tag before setting the new one. Example: class "12" gives tag "GroupFragment12", and all
        // classes give "GroupFragment".
        mClassId = classId;
        EClassApplication.getApplication().curGroupClassId = classId;

        groupController.cancelConnectionOnTAG();

        if (TextUtils.isEmpty(classId)) {
            updateTitleTextTeacher(AppUtils.getString(R.string.group_fragment_tab_all_trends));
        } else {
            updateTitleTextTeacher(className);
        }

        groupController.setTag(TAG + classId);
        trendRequestFromCache();
    }

    /*
     * 评论结果：0 成功，1 失败，2 超时
     */
    @Override
    public void onCommentResponse(int result, CommentModel response) {
        // Success appends the comment to every post with the comment's feed id and adds one to its
        // comment count. Failure and timeout show a toast.
        trendsAdapter.setCommentShow(false);
        switch (result) {
            case 0:
                int fid = response.getFeedId();
                for (int i = 0; i < trendInfos.size(); i++) {
                    FeedModel model = trendInfos.get(i);
                    if (fid == model.getId()) {
                        model.getComments().add(response);
                        model.setCommentCount(model.getCommentCount() + 1);
                    }
                }
                trendsAdapter.notifyDataSetChanged();
                break;
            case 1:
                ToastUtil.showNoticeToast(getActivity(), getString(R.string.group_fragment_send_fail));
                break;
            case 2:
                ToastUtil.showNoticeToast(getActivity(), getString(R.string.group_fragment_send_time_out));
                break;
        }
    }

    @Override
    public void onHide(CommentBox box) {
        // A hidden box sends MSG_SHOW_BOTTOM, and a shown box sends MSG_HIDE_BOTTOM. The adapter's
        // comment flag is updated to match.
        getHandler().sendEmptyMessage(MSG_SHOW_BOTTOM);
        trendsAdapter.setCommentShow(false);
    }

    @Override
    public void onShow(CommentBox box) {
        getHandler().sendEmptyMessage(MSG_HIDE_BOTTOM);
        trendsAdapter.setCommentShow(true);
    }

    /**
     * Keyboard handling: changes under 150 are ignored. When h is greater than w the keyboard is
     * treated as hidden, otherwise as shown. deltaHeight is kept between calls, so the hide path
     * knows whether a scroll happened.
     */
    private InputMethodRelativeLayout.OnSizeChangedListenner sizeChangedListenner = new InputMethodRelativeLayout.OnSizeChangedListenner() {
        private int deltaHeight;

        @Override
        public void onSizeChange(boolean sizeChanged, int w, int h) {
            /**
             * 高度变化小于150时忽略
             */
            if (Math.abs(h - w) < 150) {
                return;
            }

            if (h > w) { // 键盘隐藏
                // Closes the box only while a comment is being edited. viewBottomY and deltaHeight
                // are cleared only if a scroll was applied earlier.
                if (mCommentBox.isShowing() && mCommentBox.isEditingComment()) {
                    hideCommentBox();

                    if (this.deltaHeight != 0) {
                        viewBottomY = 0;
                        this.deltaHeight = 0;
                    }
                }
            } else { // 键盘显示
                if (viewBottomY != 0) {
                    // Scrolls the list far enough to keep the tapped item above the comment box.
                    // Example: viewBottomY 1200, h 900 and a 100 px box give deltaHeight 400. This
                    // runs only when COMMENT_LAYOUT_SHOW has set viewBottomY to a non-zero value.
                    this.deltaHeight = viewBottomY - h + mCommentBox.getHeight();
                    LogUtil.debug(TAG, "onSizeChange", "show, deltaHeight: " + this.deltaHeight);
                    // Posted to the handler, so the scroll runs after this size-change callback
                    // has returned.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            trendsList.smoothScrollBy(deltaHeight, 50);
                        }
                    });
                }
            }
        }
    };

}
