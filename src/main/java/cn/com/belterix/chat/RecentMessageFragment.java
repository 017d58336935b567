/*
 * Shows the recent-conversation list. A background task loads conversation rows from the local
 * chat database and hands them to the list adapter. An ad carousel and a search bar sit above the
 * rows as list headers. Broadcasts, observer updates and letter loads post codes to MyHandler,
 * which calls loadRecentMsg; a load that is still running makes new calls do nothing. Tapping a
 * row opens a screen chosen by the row's system type and resets that type's unread count in
 * msgController. A long press offers read-state, pinning and deletion. The title bar follows the
 * XMPP login state from LoginObservable, and the static counters in XmppMsgController are state
 * shared by many handlers here.
 */
package cn.com.belterix.chat;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.account.PerfectInfoFragment;
import cn.com.belterix.aiui.InteractionActivity;
import cn.com.belterix.change.AppStoreListBean;
import cn.com.belterix.chat.adapter.ConversationAdapter;
import cn.com.belterix.chat.adapter.DaXingMsgAdapter;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.TopNewsResult;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.task.TopNewsTask;
import cn.com.belterix.classcenter.active.ActivenessMainView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.LettersApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.Advertisement;
import cn.com.belterix.clover.bean.LetterList;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.common.action.Action;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.dialog.GuideWindow;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.enums.AppType;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.service.xmpp.LoginObservable;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.view.fragment.AppListFragment;
import cn.com.belterix.clover.view.fragment.LetterListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.CallAct;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.friend.AddfriendsView;
import cn.com.belterix.contact.friend.FriendsApplyView;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.exam.ExamView;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.notice.NoticeFragment;
import cn.com.belterix.schoolreport.ExamResultsFragment;
import cn.com.belterix.search.SearchActivity;
import cn.com.belterix.todo.TodoActivity;
import cn.com.belterix.tweet.NotePubView;
import cn.com.belterix.tweet.TweetView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.ReceiverUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.weike.WeikeIndexActivity;
import cn.com.belterix.weike.WeikeUploadActivity;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.views.ClassCenterView;
import com.iflytek.eclass.views.MessageDeadlineView;
import com.iflytek.eclass.views.MessageHomeworkView;
import com.iflytek.eclass.views.MessageScoreView;
import com.iflytek.eclass.views.MessageShowView;
import com.iflytek.eclass.views.StuHomeworkListView;
import com.iflytek.message.StuSetMode;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.lidroid.xutils.db.DbException;
import com.tools.HttpUtils;
import com.widget.path.PathMenuBean;
import com.widget.path.PathMenuWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permissions library generates RecentMessageFragmentPermissionsDispatcher from these
 * annotations. The scan menu item and onRequestPermissionsResult go through it, so LeftScanClick
 * runs only after camera and storage permission are granted. The Observer interface receives ad,
 * letter and login updates.
 */
@RuntimePermissions
public class RecentMessageFragment extends BaseFragment implements Observer, IXListViewRefreshListener {

    /**
     * These are MyHandler message codes. Codes 1, 2 and 10001 all lead to loadRecentMsg, and 3
     * starts a list refresh. REQUEST_FOR_MSG_CENTER is not a handler code: it is the request code
     * given to the app-list fragment and checked in onActivityResult.
     */
    private static final int VIEW_STATE_CONVERSATION_REFRESH_SUCCESS = 1;
    private static final int VIEW_LETTER_REFRESH_SUCCESS = 2;
    private static final int REFRESH_VIEW = 3;
    private static final int VIEW_NEW_COUNT = 10001;
    private static final int REQUEST_FOR_MSG_CENTER = 4;

    private BaseActivity activity;
    /**
     * These three fields are filled by RecentMessageFragment$$ViewBinder.bind and set back to null
     * by its unbind.
     */
    @Bind(R.id.empty_text)
    TextView emptyText;

    @Bind(R.id.list)
    IXListView mListView;
    @Bind(R.id.header_view_line)
    View header_view_line;
    /**
     * createView assigns this adapter. It is null before then, and LoadMsgListener checks for that
     * before using it.
     */
    private ArrayListAdapter<XmppMsg> adapter;
    private SettingManager setting;
    private AppContext appContext;
    private View view;
    /**
     * This is a data index, not a list position: the long-click handler subtracts the list's
     * header count from the clicked position.
     */
    private int deleteItemPosition = 0;
    private FoxListViewDialog dialogOperate;
    private TopNewsTask topNewsTask;
    private PathMenuWindow mMenuWindow;
    private PopupListWindow mListWindow;
    private boolean isRefreshing = false;
    public HttpUtils httpUtils;
    /**
     * The background loads fetch this database helper on first use, and later callers reuse the
     * same instance.
     */
    private XmppDbTool xdb;

    private ImageView adClose;
    private View adContiner;
    private ImageView plus;

    //广告业务
    private View adLay;
    private ViewPager adPicture;
    private HeaderView headerView;
    private LinearLayout llDots;
    private RadioGroup rg;
    private List<Advertisement> ads;
    private List<View> imageViews;
    /**
     * Starts in the middle of the int range, because the pager adapter reports Integer.MAX_VALUE
     * pages when there are several ads. position % ads.size() maps any page back to an ad. With 3
     * ads, page 1073741823 shows ad 0.
     */
    private int pagerCurrentPage = Integer.MAX_VALUE / 2;

    private ImageView loginProgress;//登陆进度条
    private TextView loginTips;//登陆提示

    /**
     * The handler is bound to the looper of the thread that builds the fragment and holds the
     * fragment only weakly. doFinalDestory empties its queue.
     */
    private MyHandler mHandler = new MyHandler(this);
    private RecentChatBroadcastReceiver recentChatBroaadcastReceiver;
    /**
     * Shared unread-count controller. onCreateView gives it the adapter through attachData, and
     * refresh is called after counts change throughout this class.
     */
    private XmppMsgController msgController = XmppMsgController.Factory.create(0);
    /**
     * Kept so loadRecentMsg can tell whether a previous load is still RUNNING.
     */
    private BaseTask<Void, List<XmppMsg>> loadMsgTask;
    private OnControllerResponseHandler jxtResponseHandler;
    /**
     * Holds the times of the last two taps for doubleClick, oldest first.
     */
    private long []mHits = new long[2];

    /**
     * onDestroy sets this after doFinalDestory has run, so any later call to doFinalDestory
     * returns at once.
     */
    private boolean destoryCalled;
    /**
     * The scroll listener and switchUnreadMsg assume this many headers sit ahead of the data rows
     * (ad block and search bar) when they convert between data indices and list positions.
     */
    private int headerCount = 2;
    private ChatUtils chatUtils = new ChatUtils();
    private boolean isTeacher;
    /**
     * onResume calls initHeader on every resume, so this flag makes sure the title bar is built
     * only once.
     */
    private boolean needInit = true;

    /**
     * onResume posts this 10000 ms later for non-teacher hosts in the Constants-flagged version. A
     * successful response from the settings request reloads the list.
     */
    private Runnable refreshStuSet = new Runnable() {
        @Override
        public void run() {
            refreshJXMsgTask();
        }
    };

    /**
     * Builds a single response handler the first time and reuses it afterwards. On success it
     * reloads the conversations and refreshes the unread counts; on failure it does nothing.
     */
    public OnControllerResponseHandler getResponseHandler() {
        if (jxtResponseHandler == null) {
            jxtResponseHandler = new OnControllerResponseHandler() {

                @Override
                public void onSuccess(MessageModel messageModel, Object extras) {
                    loadRecentMsg();
                    msgController.refresh();
                }

                @Override
                public void onFailure(MessageModel messageModel) {
                }
            };
        }
        return jxtResponseHandler;
    }

    /**
     * Pull-to-refresh calls loadRecentMsg directly; LoadMsgListener stops the list's refresh
     * indicator when the load reports back.
     */
    @Override
    public void onRefresh() {
        loadRecentMsg();
    }

    /**
     * Resolves the activity, application and settings before any view exists. The receiver is
     * registered here so message events are heard from creation on. The host activity must be a
     * BaseActivity, otherwise the cast throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity)getActivity();
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        appContext = (AppContext) activity.getApplication();
        setting = appContext.getSettingManager();
        recentChatBroaadcastReceiver = new RecentChatBroadcastReceiver();
        registReceiver();
    }

    /**
     * RecentChatBroadcastReceiver maps all five actions to the same handler code, so any one of
     * them triggers a conversation reload.
     */
    private void registReceiver(){
        IntentFilter mChatRecentFilter = new IntentFilter();
        mChatRecentFilter.addAction("cn.com.belterix.clover.xm.newMessage"); // 新消息
        mChatRecentFilter.addAction("cn.com.belterix.clover.xm.send.success"); // 发送成功
        mChatRecentFilter.addAction("cn.com.belterix.clover.xm.send.fail"); // 发送失败
        mChatRecentFilter.addAction("cn.com.belterix.Message.MESSAGE_RECEIVED"); // 消息接受
        mChatRecentFilter.addAction("cn.com.belterix.conversation_refresh_success"); // 历史记录刷新成功
        ReceiverUtils.registerAppReceiver(getActivity(), recentChatBroaadcastReceiver, mChatRecentFilter);
    }

    /**
     * The layout is inflated and wired only when view is null. On later calls the cached view is
     * detached from its old parent and returned, so its headers, adapter and listeners are kept.
     */
    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTeacher = appContext.getHost().isTeacher();
        if(view == null){
            view = inflater.inflate(R.layout.interaction_layout, null);
            // createView must run before attachData and the scroll listener, because it creates
            // the adapter and the headers they use.
            createView();
            judgeIsShowGuide();
            loadLetters();
            mListView.setTag("tag2");
            msgController.attachData(adapter);
            // Records where scrolling stopped so switchUnreadMsg can jump to the next unread row
            // after that point. If the last row is visible, the cursor becomes Integer.MAX_VALUE
            // and the next jump wraps to the first unread row. Otherwise it becomes the first
            // visible data index: firstVisibleItem 5 with 2 headers gives 3.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                int firstVisibleItem=0, visibleItemCount=0, totalItemCount=0;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState ==  AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                        if (firstVisibleItem+visibleItemCount==totalItemCount){
                            unreadCousor=Integer.MAX_VALUE;
                        } else {
                            unreadCousor =  firstVisibleItem-headerCount;
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    this.firstVisibleItem = firstVisibleItem;
                    this.visibleItemCount = visibleItemCount;
                    this.totalItemCount = totalItemCount;
                    if (firstVisibleItem+visibleItemCount==totalItemCount){
                        unreadCousor=Integer.MAX_VALUE;
                    }
                }
            });
            mListView.NotRefreshAtBegin();
        } else {
            // The parent is emptied so the cached view can be attached to the new container
            // without a second-parent error.
            if (view.getParent() instanceof ViewGroup){
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    /**
     * Requests the student message settings. The answer arrives asynchronously at the handler from
     * getResponseHandler.
     */
    private void refreshJXMsgTask() {
        StuSetMode model = new StuSetMode();
        model.getStuMessageSet(getResponseHandler());
    }

    /**
     * Kept so a new letter load can cancel one that is still running.
     */
    private BaseTask<Void, Boolean> loadLettersTask;

    /**
     * Calls loadLetters(1, 1, -1) on the thread pool and keeps only the first letter returned.
     * That letter is stored as a conversation row, and the letter counter goes up when the
     * database reports the write. Whatever the outcome, a list reload is posted afterwards.
     */
    private void loadLetters() {
        if (loadLettersTask != null && loadLettersTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadLettersTask.cancel(true);
        }
        loadLettersTask = new BaseTask<Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = false;
                try {
                    String json = new LettersApiImpl().loadLetters(1, 1, -1);
                    Gson gson = new Gson();
                    LetterList letterList = gson.fromJson(json, LetterList.class);
                    // An empty or null letter list leaves result false. Exceptions are passed to
                    // publishProgress and the task returns whatever result it had reached.
                    if (letterList != null && !CollectionUtils.isEmpty(letterList.getList())) {
                        LetterList.LetterBean bean = letterList.getList().get(0);
                        XmppMsg letterMsg = bean.convert();
                        if (xdb == null) {
                            xdb = XmppDbTool.getInstance(getActivity());
                        }
                        // letterCounter is incremented only when updateXmppMsg returns true.
                        result = xdb.updateXmppMsg(letterMsg);
                        if (result) {
                            XmppMsgController.letterCounter.incrementAndGet();
                        }
                    }
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }
        };
        loadLettersTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result != null && result) {
                    msgController.refresh();
                }
                // The reload is posted 2000 ms later whether or not the letter changed.
                mHandler.sendEmptyMessageDelayed(VIEW_LETTER_REFRESH_SUCCESS, 2000);
            }

            @Override
            public void onFailed(HttpConnectException exception) {
            }
        });
        // Runs on the shared thread pool instead of AsyncTask's serial executor, so it does not
        // wait behind other tasks.
        loadLettersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the title bar on the first call only. loginTips is the header's title view, so the
     * login-state text replaces the title. In the Constants-flagged version the plus button gets
     * UIhelper's permission setup. Otherwise the plus button opens and closes a PathMenuWindow. In
     * both branches the back slot is shown and opens InteractionActivity.
     */
    private void initHeader(View view) {
        if (!needInit)return;
        needInit = false;
        headerView = new HeaderView(view);
        headerView.onCreate(null);
        loginTips = (TextView) view.findViewById(R.id.widget_header_title);
        headerView.setTitle(R.string.view_message_title);
        headerView.getRivBack().setVisibility(View.GONE);
        header_view_line.setBackgroundColor(getResources().getColor(R.color.white));
        plus = (ImageView) view.findViewById(R.id.widget_header_plus);
        plus.setVisibility(View.GONE);
        plus.setImageResource(R.drawable.ic_right_plus);
        loginProgress = (ImageView) view.findViewById(R.id.widget_header_progress);
        if (Constants.isXunFeiVersion()){
            UIhelper.headerRivPlusPermission(getActivity(), headerView.getRivPlus(), true);
            headerView.getRivBack().setVisibility(View.VISIBLE);
            headerView.getRivBack().setImageResource(R.drawable.ic_small_aiui);
            headerView.getRivBack().setPadding(UIhelper.dpToPx(10), UIhelper.dpToPx(10), UIhelper.dpToPx(10), UIhelper.dpToPx(10));
            headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), InteractionActivity.class));
                }
            });
        } else{
            headerView.getRivBack().setVisibility(View.VISIBLE);
            headerView.getRivBack().setPadding(UIhelper.dpToPx(10), UIhelper.dpToPx(10), UIhelper.dpToPx(10), UIhelper.dpToPx(10));
            headerView.getRivBack().setImageResource(R.drawable.ic_small_aiui);
            headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), InteractionActivity.class));
                }
            });
            plus.setVisibility(View.VISIBLE);
            // This animator is attached to the plus view. The dismiss listener below plays the
            // reverse rotation, from -45 back to 0 degrees, over 300 ms.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(headerView.getRivPlus(), "rotation", 0, -45).setDuration(300);
            headerView.getRivPlus().setAnim(animator);
            headerView.getRivPlus().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping while the menu is showing closes it; otherwise a new window is built
                    // on every open.
                    if (null != mMenuWindow && mMenuWindow.isShowing()) {
                        mMenuWindow.dismiss();
                    } else {
                        mMenuWindow = new PathMenuWindow(getActivity(), v);
                        mMenuWindow.setOnMenuClickListener(mMenuListener);
                        mMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(headerView.getRivPlus(), "rotation", -45, 0)
                                        .setDuration(300);
                                animator.start();
                            }
                        });
                        // Fills the space below the native bar and the header. For example, 1920 -
                        // 72 - 144 = 1704 px.
                        int height = UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight() -
                                getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen);
                        mMenuWindow.setHeight(height);
                        mMenuWindow.show();
                    }
                }
            });
        }
    }

    /**
     * The generated dispatcher calls this only after both permissions are granted; it opens the QR
     * scanner.
     */
    @NeedsPermission({Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE})
    public void LeftScanClick(Activity activity) {
        UIhelper.StartActionForScanQR(activity);
    }

    /**
     * Runs when either permission has been denied permanently; it shows the launcher-setting
     * prompt with the camera-permission text.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE})
    public void StorageNeverAsk(){
        UIhelper.showLauncherSetting(getActivity(),appContext.getString(R.string.permission_for_camera));
    }

    /**
     * The PermissionRequest is handed to the rationale dialog so it can proceed with the request
     * or cancel it.
     */
    @OnShowRationale({Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE})
    public void SsstorageRationale(PermissionRequest request){
        UIhelper.showRationale(getActivity(),request,appContext.getString(R.string.permission_for_camera));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Ends the fragment's subscriptions. It stops MsgObservable updates and drops queued handler
     * work such as carousel ticks, delayed reloads and refreshStuSet. It also unregisters the
     * receiver and cancels the carousel timer. unregisterReceiver throws for a receiver that is
     * not registered with that context, so the call is wrapped in a catch.
     */
    public void doFinalDestory() {
        if (destoryCalled)
            return;
        MsgObservable.getInstance().deleteObserver(this);
        mHandler.removeCallbacksAndMessages(null);
        try {
            getActivity().unregisterReceiver(recentChatBroaadcastReceiver);
        } catch (Exception e) {}
        if(timer != null){
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // doFinalDestory runs before destoryCalled is set, so this first call does the cleanup.
        doFinalDestory();
        destoryCalled = true;
        super.onDestroy();
    }

    /**
     * Drives the ad carousel. Closing the ad block cancels it and sets it to null.
     */
    Timer timer = new Timer();

    /**
     * Closing the ad stops the carousel timer, drops the ad data and page views, and removes the
     * whole ad block from the list headers.
     */
    private View.OnClickListener onAdClosedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            ads = null;
            if(imageViews != null){
                imageViews.clear();
                imageViews = null;
            }
            mListView.removeHeaderView(adLay);
        }
    };

    /**
     * Adds the ad block header and then the search bar header, matching headerCount of 2. It
     * chooses the adapter from the school type and app role, and hooks up click, long-click and
     * pull-refresh. It then subscribes to MsgObservable for ad and letter updates.
     */
    private void createView() {
        adLay = View.inflate(appContext, R.layout.view_ad, null);
        llDots = (LinearLayout) adLay.findViewById(R.id.view_introduce_ll);
        adContiner = adLay.findViewById(R.id.ad_continer);
        adPicture = (ViewPager) adLay.findViewById(R.id.ad_picture);
        adClose = (ImageView) adLay.findViewById(R.id.right_ad_close);
        adClose.setOnClickListener(onAdClosedListener);
        mListView.addHeaderView(adLay);
        //搜索条
        View top = View.inflate(appContext, R.layout.chat_top_search, null);

        // The search field and the mic icon both open SearchActivity. The mic adds the
        // voice-search action, which SearchActivity can check.
        top.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), cn.com.belterix.search.SearchActivity.class));
            }
        });

        top.findViewById(R.id.voiceImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), cn.com.belterix.search.SearchActivity.class)
                        .setAction("cn.com.belterix.voice_search"));
            }
        });
        mListView.addHeaderView(top);
        // The alternate adapter is used only for the DAXING school type with the NORM role; every
        // other combination gets ConversationAdapter.
        if(Constants.SCHOOL_TYPE == CustomVersion.DAXING && Constants.DEVICE_APP_ROLE == AppType.NORM){
            adapter = new DaXingMsgAdapter(getActivity());
        }else {
            adapter = new ConversationAdapter(getActivity());
        }
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(mItemListener);
        mListView.setOnItemLongClickListener(mItemLongListener);
        mListView.setPullRefreshEnable(this);
        // This subscription is removed in doFinalDestory. LoginObservable is added and removed
        // separately in onResume and onPause.
        MsgObservable.getInstance().addObserver(this);
    }

    // 聊天历史记录的最近消息
    public void loadRecentMsg() {
        // A call that arrives while a load is RUNNING is dropped, not queued. A finished or
        // cancelled task is simply replaced by a new one.
        if (loadMsgTask != null) {
            if (loadMsgTask.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            }
        }
        loadMsgTask = new BaseTask<Void, List<XmppMsg>>() {
            @Override
            protected List<XmppMsg> doInBackground(Void... params) {
                // Queries conversations for the current chat account. A failure is swallowed and
                // leaves msgs null, which is what the listener then receives.
                if (xdb == null) {
                    xdb = XmppDbTool.getInstance(getActivity());
                }
                List<XmppMsg> msgs = null;
                try {
                    msgs = xdb.selectConversations(NativeUtils.getInstance(appContext)
                            .getChatUtils().getAccountName());
                } catch (Exception e) {

                }
                return msgs;
            }
        };
        // The listener holds the fragment weakly, so a load that finishes late neither keeps the
        // fragment alive nor touches it once collected.
        loadMsgTask.setTaskListener(new LoadMsgListener(this));
        loadMsgTask.asyncExecute();
    }

    /**
     * On success it replaces the adapter's list, stops the refresh indicator and refreshes unread
     * counts. On failure it shows an empty list. Both paths check the weak reference first.
     */
    private static class LoadMsgListener implements BaseTask.TaskListener<List<XmppMsg>> {
        WeakReference<RecentMessageFragment> fragmentRef;

        private LoadMsgListener(RecentMessageFragment fragment) {
            this.fragmentRef = new WeakReference<RecentMessageFragment>(fragment);
        }

        @Override
        public void onSuccess(List<XmppMsg> result) {
            RecentMessageFragment fragment = fragmentRef.get();
            if(fragment == null || fragment.adapter == null)return;
            fragment.adapter.setList(result);
            if(fragment.mListView != null){
                fragment.mListView.stopRefresh();
            }
            fragment.msgController.refresh();
        }

        @Override
        public void onFailed(HttpConnectException exception) {
            RecentMessageFragment fragment = fragmentRef.get();
            if(fragment == null)return;
            if(fragment.mListView != null){
                // The empty list is set only while the list view still exists.
                fragment.adapter.setList(new ArrayList<XmppMsg>());
                fragment.mListView.stopRefresh();

            }
        }
    }

    /**
     * The work runs only when the current view type is TWEET, or in the Constants-flagged version
     * when a student is on CLASS_APP. Order matters: initHeader creates loginProgress and
     * loginTips before updateHeader uses them. The login observer is added last and removed again
     * in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (appContext.currViewType == ViewType.TWEET ||
                (Constants.isXunFeiVersion() && appContext.currViewType == ViewType.CLASS_APP && appContext.getHost().isStudent())) {
            if (Constants.isXunFeiVersion() && !isTeacher){
                // Removing first keeps at most one pending settings request, however often
                // onResume runs.
                mHandler.removeCallbacks(refreshStuSet);
                mHandler.postDelayed(refreshStuSet,10000);
            }
            msgController.refresh();
            initHeader(view);
            updateHeader();
            loadRecentMsg();
            LoginObservable.getInstance().addObserver(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LoginObservable.getInstance().deleteObserver(this);
        // Stops the login animation only for the TWEET view type and only while it is running. The
        // cast assumes loginProgress's background is an AnimationDrawable.
        if (appContext.currViewType == ViewType.TWEET) {
            if (loginProgress != null) {
                AnimationDrawable animDraw = (AnimationDrawable) loginProgress.getBackground();
                if (animDraw.isRunning()) {
                    animDraw.stop();
                    loginProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Brings the title up to date on resume, because login changes that happen while paused are
     * not observed. Any state other than the three named ones resets to the plain title.
     */
    private void updateHeader() {
        LoginObservable.LoginStatus curStatus = LoginObservable.getInstance().getCurStatus();
        switch (curStatus) {
            case SUCCESS:
                showXmppLoginSucess();
                break;
            case LOGINING:
                showXmppLogining();
                break;
            case FAIL:
                showXmppLoginFail();
                break;
            default:
                loginProgress.setVisibility(View.GONE);
                loginTips.setText(R.string.view_message_title);
                break;
        }
    }

    /**
     * Static with a weak reference, so queued messages such as the 5-second carousel ticks do not
     * keep the fragment alive; messages that arrive after collection are ignored. Every message
     * that passes that check ends with stopRefresh on the list.
     */
    private static class MyHandler extends Handler {

        WeakReference<RecentMessageFragment> reference;
        public MyHandler(RecentMessageFragment fragment) {
            this.reference = new WeakReference<RecentMessageFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            RecentMessageFragment fragment = reference.get();
            if(fragment == null)return;
            switch (msg.what) {
                // A carousel tick moves to pagerCurrentPage, which onPageSelected has already set
                // one past the page on screen, so each tick advances one ad. Nothing happens with
                // fewer than two ads.
                case R.id.VIEW_STATE_TWEETS_PAGER:
                    if (!CollectionUtils.isEmpty(fragment.ads)) {
                        if (fragment.ads.size() > 1) {
                            fragment.adPicture.setCurrentItem(fragment.pagerCurrentPage);
                        }
                    }
                    break;
                // Broadcasts, letter loads, the Integer 32 update and the app-list result all
                // reach loadRecentMsg through this case.
                case VIEW_STATE_CONVERSATION_REFRESH_SUCCESS:
                case VIEW_LETTER_REFRESH_SUCCESS:
                case VIEW_NEW_COUNT:
                    fragment.loadRecentMsg();
                    break;
                case REFRESH_VIEW:
                    fragment.mListView.startRefresh();
                    break;
            }
            fragment.mListView.stopRefresh();
            super.handleMessage(msg);
        }
    };

    /**
     * Handles the plus menu. A school-notice choice goes to the notice publisher when the user has
     * school-notice rights; otherwise it falls into the switch, which has no case for it. The
     * class-notice, essay, emotion, micro-lesson and both homework choices first require
     * OperAuthorVerify or an authorised teacher account. Without either, they show the join-class
     * dialog.
     */
    private PathMenuWindow.OnMenuClickListener mMenuListener = new PathMenuWindow.OnMenuClickListener() {

        @Override
        public void onMenuClick(PathMenuBean cache) {
            if (null == cache)
                return;
            if (cache.getAction().equals(PathMenuWindow.MenuAction.SCHOOL_NOTICE)) {
                if (setting.isHaveSchoolNotice()) {
                    UIUtils.toTweetPubView(getActivity(), ViewType.TWEET_PUB_NOTIFACATION, true);
                    return;
                }
            }
            switch (cache.getAction()) {
                case CLASS_NOTICE:
                    if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
                        UIhelper.showJoinClassDialog(getActivity(), null);
                    } else {
                        if (!setting.isHaveClass()) {
                            UIhelper.showJoinClassDialog(getActivity(), null);
                            return;
                        }
                        UIUtils.toTweetPubView(getActivity(), ViewType.TWEET_PUB_NOTIFACATION, false);
                    }
                    break;
                case EASSY://处理写随笔
                    if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
                        UIhelper.showJoinClassDialog(getActivity(), null);
                    } else {
                        Intent intent = new Intent(getActivity(),NotePubView.class);
                        intent.putExtra("key_main_menu_id", 11);
                        startActivity(intent);
                    }
                    break;
                case EMOTION://打开写心情
                    if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
                        UIhelper.showJoinClassDialog(getActivity(), null);
                    } else {
                        // The setting stored under the host's id is compared with today's
                        // formatted date. A match shows the failure toast instead of opening the
                        // editor.
                        String today = DateUtils.formatDay(new Date());
                        if (!today.equals(setting.getString(appContext.getHost().getId()))) {
                            Intent intent = new Intent(getActivity(),NotePubView.class);
                            intent.putExtra("key_main_menu_id",R.id.view_main_menu_note_emotion);
                            startActivity(intent);
                        } else
                            FoxToast.showToast(appContext, R.string.view_emotion_tweet_publish_failer, Toast.LENGTH_SHORT);
                    }
                    break;
                case WEIKE://打开发布微课页面
                    if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
                        UIhelper.showJoinClassDialog(getActivity(), null);
                    } else {
                        if (!setting.isHaveClass()) {
                            UIhelper.showJoinClassDialog(getActivity(), null);
                            return;
                        }
                        Intent intent = new Intent(getActivity(), WeikeUploadActivity.class).setAction("upload");
                        startActivity(intent);
                    }
                    break;
                case HOMEWORK://布置作业
                    if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
                        UIhelper.showJoinClassDialog(getActivity(), null);
                    } else {
                        if (!setting.isHaveClass()) {
                            UIhelper.showJoinClassDialog(getActivity(), null);
                            return;
                        }
                        UIUtils.toTweetPubView(getActivity(), ViewType.TWEET_PUB_HOMEWORK, false);
                    }
                    break;
                case DO_HOMEWORK://做作业
                    if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
                        UIhelper.showJoinClassDialog(getActivity(), null);
                    } else {
                        UIhelper.addFragmentToStack(getActivity(),new HomeWorkListFragment());
                    }
                    break;
                case ADD://添加好友
                    startActivity(new Intent(getActivity(), AddfriendsView.class));
                    break;
                case CALL:
                    startActivity(new Intent(getActivity(), CallAct.class));
                    break;
                case SCAN:
                    // Goes through the generated dispatcher, which asks for camera and storage
                    // permission before calling LeftScanClick.
                    RecentMessageFragmentPermissionsDispatcher.LeftScanClickWithPermissionCheck(RecentMessageFragment.this,getActivity());
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Receives the actions from registReceiver. Each of the five actions only posts
     * VIEW_STATE_CONVERSATION_REFRESH_SUCCESS, so the reload itself runs through MyHandler.
     */
    class RecentChatBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("cn.com.belterix.clover.xm.newMessage")) {
                mHandler.sendEmptyMessage(VIEW_STATE_CONVERSATION_REFRESH_SUCCESS);
            } else if ("cn.com.belterix.Message.MESSAGE_RECEIVED".equals(intent.getAction())) {
                mHandler.sendEmptyMessage(VIEW_STATE_CONVERSATION_REFRESH_SUCCESS);
            } else if ("cn.com.belterix.clover.xm.send.fail".equals(intent.getAction())) {
                mHandler.sendEmptyMessage(VIEW_STATE_CONVERSATION_REFRESH_SUCCESS);
            } else if ("cn.com.belterix.clover.xm.send.success".equals(intent.getAction())) {
                mHandler.sendEmptyMessage(VIEW_STATE_CONVERSATION_REFRESH_SUCCESS);
            } else if ("cn.com.belterix.conversation_refresh_success".equals(intent.getAction())) {
                mHandler.sendEmptyMessage(VIEW_STATE_CONVERSATION_REFRESH_SUCCESS);
            }
        }

    }

    private AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // parent.getAdapter() is the list's header-wrapping adapter, so a tap on a header row
            // yields null and returns early.
            XmppMsg msg = (XmppMsg) parent.getAdapter().getItem(position);
            if (msg == null) {
                return;
            }
            // In the Constants-flagged version the JX, holiday and repair types are handled first.
            // jxtOnItemClick returns false for every other type, so the routing below runs for
            // them.
            if (Constants.isXunFeiVersion()) {
                if (jxtOnItemClick(msg)){
                    return;
                }
            }
            // Routes on the sysType string. Each system type opens its own feature screen, and a
            // row with no matching type opens a group or one-to-one chat.
            if (SysType.NEW_APPLY.getSysTypeValue().equals(msg.getSysType())
                    || SysType.NEW_GROUP_APPLY.getSysTypeValue().equals(msg.getSysType())) {
                gotoFriendsApplyView(msg.getFriendid());
            } else if (SysType.LETTER.getSysTypeValue().equals(msg.getSysType())) {
                gotoLetterList();
            } else if (SysType.APP_MSG.getSysTypeValue().equals(msg.getSysType())) {
                gotoAppList();
            } else if (SysType.HOMEWORK_REMIND.getSysTypeValue().equals(msg.getSysType())
                    || SysType.NEW_HOMEWORK.getSysTypeValue().equals(msg.getSysType())
                    || SysType.HOMEWORK_CORRECTED.getSysTypeValue().equals(msg.getSysType())) {
                jumpToHomework(msg.getSysType());
            } else if (SysType.NEW_EXAM.getSysTypeValue().equals(msg.getSysType())
                    || SysType.EXAM_REMIND.getSysTypeValue().equals(msg.getSysType())) {
                jumpToExam(msg.getSysType());
            } else if (SysType.NEW_FEED.getSysTypeValue().equals(msg.getSysType())) {
                jumpToTweet();
            } else if (SysType.NEW_NOTICE.getSysTypeValue().equals(msg.getSysType())) {
                jumpToNotice();
            } else if (SysType.SCORE_PUBLISH.getSysTypeValue().equals(msg.getSysType())) {
                jumpToCjd();
            } else if (SysType.NEW_MICRO.getSysTypeValue().equals(msg.getSysType())) {
                jumpToMicro();
            } else if (SysType.NEW_CLASS_FILE.getSysTypeValue().equals(msg.getSysType())) {
                jumpToClassFile(msg);
            } else if (SysType.NEW_CLASS_ALBUM.getSysTypeValue().equals(msg.getSysType())) {
                jumpToClassAlbum(msg);
            } else if (SysType.ANNOUNCEMENT.getSysTypeValue().equals(msg.getSysType())) {
                jumpToAnnouncement();
            } else {
                // A groupId such as 123:5 is split into forum id 123 and field id 5; a bare 123
                // gets field id 3. Long.parseLong throws if either part is not numeric.
                String groupId = msg.getGroupId();
                if (!StringUtils.isEmpty(groupId)) {
                    ForumDTO forumDTO = new ForumDTO();
                    if (msg.getGroupId().contains(":")) {
                        String[] tempId = groupId.split(":");
                        forumDTO.setId(Long.parseLong(tempId[0]));
                        forumDTO.setFieldId(Long.parseLong(tempId[1]));
                    }
                    else {
                        forumDTO.setFieldId(3);
                        forumDTO.setId(Long.parseLong(groupId));
                    }
                    forumDTO.setGroupId(groupId);
                    forumDTO.setName(msg.getGroupName());
                    forumDTO.setMsg(msg.getMessage());
                    // The member count comes from the message. The exception is a member-added row
                    // with count 0: there, forumSize from the extras JSON is used and also written
                    // to the group cache. Unparsable extras leave the total unset.
                    if (msg.getGroupMemberCount() == 0 && SysType.GROUP_MEN_ADD.getSysTypeValue().equals(msg.getSysType())
                            && msg.getExtras() != null) {
                        try {
                            JSONObject object = new JSONObject(msg.getExtras());
                            if (object.has("forumSize")) {
                                forumDTO.setTotal(object.getInt("forumSize"));
                                updateGroupCache(forumDTO);
                            }
                        } catch (JSONException e) {
                        }
                    } else {
                        forumDTO.setTotal(msg.getGroupMemberCount());
                    }

                    //set member type
                    forumDTO.setMemberType(getGroupMemberType(groupId));

                    Intent intent = new Intent(getActivity(), FleafChatView.class);
                    intent.putExtra("from_message", true);
                    intent.putExtra("key_forum_dto", forumDTO);
                    intent.putExtra("new", msg.getNotread());
                    startActivity(intent);
                } else {
                    if (msg.getMessageType() == 99) {
                        TodoActivity.launchTodoAct(getActivity(), msg.getUuid(), msg.getUserName(), msg.getExtras(),
                                msg.getNotread());
                    } else {
                        Intent intent = new Intent(getActivity(), FleafChatView.class);
                        intent.putExtra("from_message", true);
                        intent.putExtra("key_contact_id", msg.getFriendid());
                        intent.putExtra("key_contact_name", msg.getUserName());
                        intent.putExtra("new", msg.getNotread());
                        startActivity(intent);
                    }
                }
            }
        }
    };

    // 信件、动态、通知和待办消息不可长按操作
    private AdapterView.OnItemLongClickListener mItemLongListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning false leaves the long press unconsumed, so no operation menu is shown.
            XmppMsg msg = (XmppMsg) parent.getAdapter().getItem(position);
            if (msg == null) {
                return false;
            }
            if (SysType.LETTER.getSysTypeValue().equals(msg.getSysType())
                    || SysType.NEW_FEED.getSysTypeValue().equals(msg.getSysType())
                    || SysType.NEW_NOTICE.getSysTypeValue().equals(msg.getSysType())
                    || msg.getMessageType() == 99) {
                return false;
            }
            // For example, position 5 with 2 headers gives data index 3.
            deleteItemPosition = position - mListView.getHeaderViewsCount();
            showOperate(msg);
            return true;
        }
    };

    private String getGroupMemberType(String groupId) {
        if (StringUtils.isEmpty(groupId)) {
            return null;
        }
        List<ForumDTO> groups = GroupInfoModel.sInstance.get().getGroupInfos();
        if (groups != null && groups.size() > 0) {
            for (ForumDTO groupInfo: groups) {
                if (groupId.equals(groupInfo.getId()+"")) {
                    return groupInfo.getMemberType();
                }
            }
        }
        return null;
    }

    /**
     * Returns true when it has handled the row. The five JX types reset their count through
     * msgController, redraw, refresh the totals and open their view or fragment. HOLIDAY and
     * FIX_REPORT zero their static counter, mark their rows read in the database, then look up the
     * matching app through loadAppsNew. An unknown sysType, where getByName returns null, or any
     * other type returns false.
     */
    private boolean jxtOnItemClick(XmppMsg msg) {
        boolean result = true;
        SysType sysType = SysType.getByName(msg.getSysType());
        if (sysType == null){
            return false;
        }
        switch (sysType) {
            case JX_APPRAISE:
                msgController.reset(SysType.JX_APPRAISE);
                adapter.notifyDataSetChanged();
                msgController.refresh();
                Intent scoreIntent = new Intent();
                scoreIntent.setClass(getActivity(), MessageShowView.class);
                startActivity(scoreIntent);
                break;
            case JX_REMIND:
                msgController.reset(SysType.JX_REMIND);
                adapter.notifyDataSetChanged();
                msgController.refresh();
                Intent deadlineIntent = new Intent();
                deadlineIntent.setClass(getActivity(), MessageDeadlineView.class);
                startActivity(deadlineIntent);
                break;
            case JX_HOMEWORK_APPRAISE:
                msgController.reset(SysType.JX_HOMEWORK_APPRAISE);
                adapter.notifyDataSetChanged();
                msgController.refresh();
                Intent homeworkIntent = new Intent();
                homeworkIntent.setClass(getActivity(), MessageHomeworkView.class);
                startActivity(homeworkIntent);
                break;
            case JX_HOMEWORK:
                msgController.reset(SysType.JX_HOMEWORK);
                adapter.notifyDataSetChanged();
                msgController.refresh();
                StuHomeworkListView fragment = new StuHomeworkListView();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromChat", true);
                fragment.setArguments(bundle);
                UIhelper.addFragmentToStack(getActivity(), fragment);
                break;
            case JX_TEST:
                msgController.reset(SysType.JX_TEST);
                adapter.notifyDataSetChanged();
                msgController.refresh();
                Intent testIntent = new Intent();
                testIntent.setClass(getActivity(), MessageScoreView.class);
                startActivity(testIntent);
                break;
            case HOLIDAY:
                if(XmppMsgController.holidayMsgCounter.get() > 0){//实际显示的请假条数，用该值更新数据库记录
                    XmppMsgController.holidayMsgCounter.set(0);
                    try {
                        // A failed read-state write is ignored; the counter has already been set
                        // to 0.
                        xdb.updateReadStatus(SysType.HOLIDAY.getSysTypeValue());
                    } catch (DbException e) {
                    }
                }
                loadAppsNew(msg);
                break;
            case FIX_REPORT:
                if(XmppMsgController.fixReportCounter.get() > 0){//实际显示的报修条数，用该值更新数据库记录
                    XmppMsgController.fixReportCounter.set(0);
                    try {
                        xdb.updateReadStatus(SysType.FIX_REPORT.getSysTypeValue());
                    } catch (DbException e) {
                    }
                }
                loadAppsNew(msg);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Fetches the user's app list and opens the callback page of the first entry that has a
     * non-empty callback address and whose short name equals the fixed name for the message type.
     * If no entry matches, a not-added toast is shown. The message's sysType decides which name is
     * searched for.
     */
    private void loadAppsNew(final XmppMsg xMsg) {
        CourseApiImpl  mApi = new CourseApiImpl();
        mApi.getAppsNew(activity, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                Toast.makeText(activity,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                Gson gson = new Gson();
                AppStoreListBean appStoreListBean = gson.fromJson(response, AppStoreListBean.class);
                List<AppStoreListBean.DataBean.ResultEntityBean> resultEntity = appStoreListBean.getData().getResultEntity();
                if (SysType.HOLIDAY.getSysTypeValue().equals(xMsg.getSysType())) {
                    boolean isFind = false;
                    for (int i = 0; i < resultEntity.size(); i++) {
                        AppStoreListBean.DataBean.ResultEntityBean resultEntityBean = resultEntity.get(i);
                        if ("请假管理".equals(resultEntityBean.getShortName()) && !TextUtils.isEmpty(resultEntityBean.getCallbackAddr())) {
                            UIhelper.goToWebView(activity, resultEntityBean.getCallbackAddr(), resultEntityBean.getShortName(), false,true);
                            isFind = true;
                            break;
                        }

                    }
                    if (!isFind) {
                        Toast.makeText(activity,"对不起，你还没有添加此应用",Toast.LENGTH_SHORT).show();
                    }
                }else if (SysType.FIX_REPORT.getSysTypeValue().equals(xMsg.getSysType())) {
                    boolean isFind = false;
                    for (int i = 0; i < resultEntity.size(); i++) {
                        AppStoreListBean.DataBean.ResultEntityBean resultEntityBean = resultEntity.get(i);
                        if ("设备报修".equals(resultEntityBean.getShortName()) && !TextUtils.isEmpty(resultEntityBean.getCallbackAddr())) {
                            UIhelper.goToWebView(activity, resultEntityBean.getCallbackAddr(), resultEntityBean.getShortName(), false,true);
                            isFind = true;
                            break;
                        }

                    }
                    if (!isFind) {
                        Toast.makeText(activity, "对不起，你还没有添加此应用", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The URL carries the district host setting and the current H5 token as query parameters and
     * opens in the in-app web view.
     */
    private void jumpToAnnouncement() {
        String url = "https://h5.notice.example/district_notice/?host=" + AccountConfig.INSTANCE.getBaseString(
                "district_host_") + "&token=" + AccountConfig.INSTANCE.h5Token;
        UIhelper.goToWebView(getActivity(), url, appContext.getString(R.string.announcement), false);
    }

    /**
     * indexOf relies on ForumDTO.equals. A match only has its total updated; otherwise the DTO is
     * appended to the shared cache list.
     */
    private void updateGroupCache(ForumDTO dto){//添加群成员，同步群简介
        List<ForumDTO> infos = GroupInfoModel.sInstance.get().getGroupInfos();
        int index = infos.indexOf(dto);
        if (index >= 0) {
            infos.get(index).setTotal(dto.getTotal());
            return;
        }
        infos.add(dto);
    }

    /**
     * Unlike the menu checks, an authorised teacher account alone does not pass here. The
     * join-class dialog is shown and false is returned when OperAuthorVerify fails.
     */
    private boolean operAuthorVerify(){
        if (!appContext.OperAuthorVerify()) {
            UIhelper.showJoinClassDialog(activity, null);
            return false;
        }
        return true;
    }

    /**
     * Opens the class centre on page 2 with isFromRecentMsg set to 2. The class id parsed from
     * extras is passed only when it is positive, and NEW_CLASS_FILE is reset after the screen
     * starts.
     */
    private void jumpToClassFile(XmppMsg msg) {
        if (!operAuthorVerify()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, ClassCenterView.class);
        long classId = chatUtils.getClassId(msg.getExtras());
        if (classId > 0)
            intent.putExtra("classid", classId);
        intent.putExtra("isFromRecentMsg", 2);
        intent.putExtra("defPage", 2);
        startActivity(intent);
        msgController.reset(SysType.NEW_CLASS_FILE);
    }

    /**
     * Same flow as jumpToClassFile, but on page 0 with isFromRecentMsg set to 1 and
     * NEW_CLASS_ALBUM reset.
     */
    private void jumpToClassAlbum(XmppMsg msg) {
        if (!operAuthorVerify()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, ClassCenterView.class);
        long classId = chatUtils.getClassId(msg.getExtras());
        if (classId > 0)
            intent.putExtra("classid", classId);
        intent.putExtra("defPage", 0);
        intent.putExtra("isFromRecentMsg", 1);
        startActivity(intent);
        msgController.reset(SysType.NEW_CLASS_ALBUM);
    }

    /**
     * Needs no authorisation check; the micro-lesson count is reset after the screen is started.
     */
    private void jumpToMicro() {
        Intent intent = new Intent(activity, WeikeIndexActivity.class);
        startActivity(intent);
        msgController.reset(SysType.NEW_MICRO);
    }

    /**
     * Resets SCORE_PUBLISH before pushing the results fragment, then redraws so the row's badge
     * reflects the reset.
     */
    private void jumpToCjd() {
        if (!operAuthorVerify()) {
            return;
        }
        msgController.reset(SysType.SCORE_PUBLISH);
        ExamResultsFragment webFragment = new ExamResultsFragment();
        webFragment.setTarget(this);
        UIhelper.addFragmentToStack(activity,
                webFragment);
        adapter.notifyDataSetChanged();
    }

    /**
     * The feed reloads when the settings flag asks for it or when unread feed items exist; in the
     * second case their count is reset first.
     */
    private void jumpToTweet() {
        boolean needToLoadNewTweets = setting.forceRefreshTweet;
        if(XmppMsgController.tweetCounter.get() > 0){
            msgController.reset(SysType.NEW_FEED);
            needToLoadNewTweets = true;
        }
        TweetView tweetsFragment = new TweetView();
        tweetsFragment.setForceRefresh(needToLoadNewTweets);
        UIhelper.addFragmentToStack(activity,
                tweetsFragment);
    }

    /**
     * Works out whether the notice list must reload. Unread notices reset their count and force a
     * reload. Otherwise a set FR_NOTICE bit in the refresh tag forces it and is cleared while any
     * other bits are kept. If neither applies, the stored isRefreshNoticeList value decides.
     */
    private void jumpToNotice() {
        int newCount = XmppMsgController.noticeCounter.get();
        boolean needToLoadNewNotice = false;
        if(newCount > 0){
            msgController.reset(SysType.NEW_NOTICE);
            needToLoadNewNotice = true;
        } else{
            int tag = setting.getRefreshTag();
            if((tag & SettingManager.FR_NOTICE) != 0){
                setting.setRefreshTag((tag & ~SettingManager.FR_NOTICE));
                needToLoadNewNotice = true;
            } else{
                needToLoadNewNotice = setting.isRefreshNoticeList();
            }
        }
        NoticeFragment noticeFragment = new NoticeFragment();
        noticeFragment.setForceRefresh(needToLoadNewNotice);
        UIhelper.addFragmentToStack(activity,
                noticeFragment);
    }

    /**
     * When the activity implements Action, navigation is left to it. The shared zuoyCounter only
     * decides whether the clicked type's count is reset and refreshed.
     */
    private void jumpToHomework(String sysType) {
        if (!operAuthorVerify()) {
            return;
        }
        if(activity instanceof Action){
            ((Action) activity).execute(null);
        }
        int newCount = XmppMsgController.zuoyCounter.get();
        if(newCount > 0){
            msgController.reset(SysType.getByName(sysType));
            msgController.refresh();
        }
    }

    /**
     * No authorisation check. The exam view is started for a result with REFRESH_VIEW as the
     * request code, and the clicked type's count is reset first when ceyCounter is positive.
     */
    private void jumpToExam(String sysType) {
        int newCount = XmppMsgController.ceyCounter.get();
        if(newCount > 0)
            msgController.reset(SysType.getByName(sysType));
        Intent intent = new Intent(getActivity(), ExamView.class);
        intent.putExtra("key_view_type", ViewType.TWEET_WEIKE);
        startActivityForResult(intent, REFRESH_VIEW);
    }

    /**
     * Pushes the letter list. The letter count is reset and redrawn only when it is positive,
     * which saves a refresh when nothing is pending.
     */
    private void gotoLetterList() {
        UIhelper.addFragmentToStack(activity, new LetterListFragment());
        int newCount = XmppMsgController.letterCounter.get();
        if(newCount > 0){
            msgController.reset(SysType.LETTER);
            adapter.notifyDataSetChanged();
            msgController.refresh();
        }
    }

    /**
     * Uses this fragment as the target with REQUEST_FOR_MSG_CENTER, so a result from the app list
     * reaches onActivityResult, which schedules a conversation reload.
     */
    private void gotoAppList(){
        if(XmppMsgController.appMsgCounter.get() > 0){//实际显示的系统消息条数，用该值更新数据库记录
            XmppMsgController.appMsgCounter.set(0);
            try {
                xdb.updateReadStatus(SysType.APP_MSG.getSysTypeValue());
            } catch (DbException e) {
            }
        }
        AppListFragment appListFragment = new AppListFragment();
        appListFragment.setTargetFragment(this,REQUEST_FOR_MSG_CENTER);
        UIhelper.addFragmentToStack(activity,appListFragment);
    }

    private void gotoFriendsApplyView(String friendId) {
        Intent friendsApply = new Intent(getActivity(), FriendsApplyView.class);
        friendsApply.putExtra("key_contact_id", friendId);
        startActivity(friendsApply);
    }

    /**
     * Data indices of unread rows; switchUnreadMsg rebuilds it on every call.
     */
    private List<Integer> list = new ArrayList<Integer>();
    /**
     * Builds the long-press menu from the row. Private-type rows, user rows (sys 0) and groups get
     * mark-read or mark-unread plus pin or unpin. Mark-unread appears only when the row has
     * message text. Delete is left out for groups whose field id after ':' is 1 or 2: 123:1 gets
     * no delete entry, while 123:5 and 123 do. A chosen entry is matched back by its title text.
     */
    private void showOperate(final XmppMsg msg) {
        List<TagItem> lists = new ArrayList<TagItem>();
        final String title = getString(R.string.mark_read);
        final String title4 = getString(R.string.mark_not_read);
        final String topNews = getString(R.string.msg_top);
        final String topNewsCancel = getString(R.string.msg_top_cancel);
        final String titleDelete = getString(R.string.view_conversation_delete);
        if (Arrays.asList(Constants.pm).contains(msg.getSysType())
                || msg.getSys() == 0
                || msg.getGroupId() != null) {
            if (msg.getNotread() > 0) {
                lists.add(new TagItem(title));
            } else {
                if (!TextUtils.isEmpty(msg.getMessage()))
                    lists.add(new TagItem(title4));
            }
            if (msg.isTopNews()) {
                lists.add(new TagItem(topNewsCancel));
            } else {
                lists.add(new TagItem(topNews));
            }
        }
        if (StringUtils.isNotEmpty(msg.getGroupId())) {
            String[] ids = msg.getGroupId().split(":");
            if (ids.length <= 1 || (!ids[1].equals("1") && !ids[1].equals("2"))) {
                lists.add(new TagItem(titleDelete));
            }
        }else{
            lists.add(new TagItem(titleDelete));
        }
        ListDialogAdapter listDialogAdapter = new ListDialogAdapter(lists, false, getActivity(), false);
        dialogOperate = new FoxListViewDialog(getActivity(), R.string.view_conversation_operation, listDialogAdapter);
        dialogOperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TagItem resultItem = (TagItem) parent.getAdapter().getItem(position);
                // Marks every stored message of this chat read and subtracts that number from the
                // global unread total, stopping at 0. With a total of 5, a count of 7 gives 0 and
                // a count of 3 leaves 2.
                if (resultItem.getTitle().equals(title)) {
                    String group_id = msg.getGroupId();
                    String friend_id = msg.getFriendid();
                    int count = 0;
                    if (group_id == null) {
                        count = xdb.updateAllHistoryReadState(friend_id, null, null, -1);
                    } else {
                       count = xdb.updateAllHistoryReadState(friend_id, group_id, null, -1);
                    }
                    if (count > 0) {
                        if (count > XmppMsgController.msgCounter.get()) {
                            XmppMsgController.msgCounter.set(0);
                        } else {
                            XmppMsgController.msgCounter.getAndAdd(-count);
                        }
                        msgController.refresh();
                    }
                    msg.setNotread(0);
                    adapter.notifyDataSetChanged();
                } else if (resultItem.getTitle().equals(title4)) {
                    // Adds one to the global total, sets the row's unread count to 1 and writes
                    // its isread column to the database.
                    XmppMsgController.msgCounter.incrementAndGet();
                    msg.setNotread(1);
                    msg.setIsread(1);
                    xdb.updateMsg(msg, "isread");
                    adapter.notifyDataSetChanged();
                    msgController.refresh();
                } else if (resultItem.getTitle().equals(topNews)){
                    updateTopNews(msg, true);
                } else if (resultItem.getTitle().equals(topNewsCancel)) {
                    updateTopNews(msg, false);
                } else {
                    XmppMsg removingItem = msg;
                    adapter.getList().remove(removingItem);
                    xdb.deleteOneConversation(removingItem);
                    adapter.notifyDataSetChanged();
                    refreshNewTips(removingItem, removingItem.getNotread());
                    String key;
                    if (removingItem.getGroupId() != null) {
                        key = removingItem.getGroupId()+ "syncTime";
                    } else {
                        key = chatUtils.trimFriendId(removingItem.getFriendid()) + "syncTime";
                    }
                    setting.removeConfig(key);
                }
                dialogOperate.dismiss();
            }
        });
        dialogOperate.show(false);
    }

    /**
     * Pins or unpins a chat on the server, cancelling any earlier request first. Pinning sends the
     * chat's own id. Unpinning sends the top id the server returned at pin time, stored under the
     * host id, '_' and the chat id. On success the row's flag, the stored id and the app's pin
     * record are updated and the list reloads. A refused request shows the server's message.
     */
    private void updateTopNews(final XmppMsg msg, final boolean flag) {
        if (topNewsTask != null) {
            topNewsTask.cancelTask();
        }
        final String hostId = appContext.getHost().getId() + "_";
        final String friendId = msg.getFriendid();
        final String groupId = msg.getGroupId();
        final boolean isGroup = groupId != null;
        topNewsTask = new TopNewsTask(isGroup, flag);
        topNewsTask.setFeedListener(new DefaultFeedListener(mListView));
        topNewsTask.setTaskListener(new BaseTask.TaskListener<TopNewsResult>() {

            @Override
            public void onSuccess(TopNewsResult result) {
                if (result.isSuccess()) {
                    msg.setTopNews(flag);
                    long topId = result.getChatTopId();
                    if (isGroup) {
                        if (flag) {
                            setting.put(hostId + groupId, topId);
                        } else {
                            setting.remove(hostId + groupId);
                        }
                        appContext.updateTopNewsRecord(groupId, flag);
                    } else {
                        if (flag) {
                            setting.put(hostId + friendId, topId);
                        } else {
                            setting.remove(hostId + friendId);
                        }
                        appContext.updateTopNewsRecord(friendId, flag);
                    }

                    loadRecentMsg();
                } else {
                    FoxToast.showToast(appContext, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                FoxToast.showWarning(appContext, exception.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        if (isGroup) {
            Long topId = setting.getLong(hostId + groupId);
            // if groupId = 123:5, pinning uses 123 as primary key
            if (groupId.contains(":")) {
                String[] groupIds = groupId.split(":");
                String primaryId = flag ? groupIds[0] : String.valueOf(topId); // 123
                String fieldId = groupIds[1]; // 5
                // The field id goes along with the primary id; an id without ':' uses field id 3,
                // the same default as the click handler.
                topNewsTask.execute(new String[] { primaryId, fieldId });
            } else {
                String primaryId = flag ? groupId : String.valueOf(topId);
                topNewsTask.execute(new String[] { primaryId, "3" });
            }
        } else {
            Long topId = setting.getLong(hostId + friendId);
            // One-to-one chats send the trimmed friend id when pinning and the stored top id when
            // unpinning.
            String userId = flag ? chatUtils.trimFriendId(friendId) : String.valueOf(topId);
            topNewsTask.execute(new String[] { userId });
        }
    }

    /**
     * Removes a deleted row's share of the badges when it had unread items. Class-file, album,
     * exam, homework, score and micro types reset their own count. A friend-apply row zeroes both
     * apply counters. A user row or private-type row subtracts its count from the global total.
     * Nothing happens when num is 0.
     */
    private void refreshNewTips(XmppMsg msg, int num) {
        if(num > 0){
            String sysType = msg.getSysType();

            if(sysType != null && (sysType.equals(SysType.NEW_CLASS_FILE.getSysTypeValue()) || sysType.equals(SysType.NEW_CLASS_ALBUM.getSysTypeValue())
                    || sysType.equals(SysType.NEW_EXAM.getSysTypeValue()) || sysType.equals(SysType.EXAM_REMIND.getSysTypeValue())
                    || sysType.equals(SysType.NEW_HOMEWORK.getSysTypeValue()) || sysType.equals(SysType.HOMEWORK_REMIND.getSysTypeValue())
                    || sysType.equals(SysType.HOMEWORK_CORRECTED.getSysTypeValue()) || sysType.equals(SysType.SCORE_PUBLISH.getSysTypeValue())
                    || sysType.equals(SysType.NEW_MICRO.getSysTypeValue()))){
                SysType type = SysType.getByName(sysType);
                msgController.reset(type);
            } else if (sysType!=null&&sysType.equals(SysType.NEW_APPLY.getSysTypeValue())){
                XmppMsgController.newFriendCounter.set(0);
                XmppMsgController.groupApplyCounter.set(0);
            } else if(msg.getSys() == 0 || Arrays.asList(Constants.pm).contains(sysType)){
                XmppMsgController.msgCounter.addAndGet(-num);
            }
            msgController.refresh();
        }
    }

    public boolean isRefreshing(){
        return isRefreshing;
    }


    /**
     * There is one runnable per login state, so update() can remove a pending copy before posting.
     * This keeps at most one of each queued and moves the view changes onto the handler's thread.
     */
    private Runnable logining = new Runnable() {

        @Override
        public void run() {
            showXmppLogining();
        }
    };

    private Runnable failed = new Runnable() {

        @Override
        public void run() {
            showXmppLoginFail();
        }
    };

    private Runnable loginSuccess = new Runnable() {

        @Override
        public void run() {
            showXmppLoginSucess();
        }
    };

    /**
     * Needs initHeader to have run, because loginProgress and loginTips are created there. It
     * starts the frame animation and shows the logging-in text in the title slot.
     */
    private void showXmppLogining() {
        AnimationDrawable animDraw = (AnimationDrawable) loginProgress.getBackground();
        animDraw.start();
        loginProgress.setVisibility(View.VISIBLE);
        loginTips.setText(R.string.login_progress);
    }

    private void showXmppLoginSucess() {
        AnimationDrawable animDraw = (AnimationDrawable) loginProgress.getBackground();
        animDraw.stop();
        loginProgress.setVisibility(View.GONE);
        loginTips.setText(R.string.view_message_title);
    }

    private void showXmppLoginFail() {
        AnimationDrawable animDraw = (AnimationDrawable) loginProgress.getBackground();
        animDraw.stop();
        loginProgress.setVisibility(View.GONE);
        loginTips.setText(R.string.login_fail);
    }

    /**
     * Receives three kinds of data. An ad message builds one page view per ad, shows the dots and
     * starts the timer when there is more than one ad. A login state is handed to the handler. The
     * Integer 32 schedules a conversation reload.
     */
    @Override
    public void update(Observable observable, Object data) {
        if(data instanceof Message){
            Message receivedMsg = (Message) data;
            switch (receivedMsg.what) {
                case MsgObservable.TYPE_AD_MSG:
                    ads = (List<Advertisement>) receivedMsg.obj;
                    if (!CollectionUtils.isEmpty(ads)) {
                        adContiner.setVisibility(View.VISIBLE);
                        imageViews = new ArrayList<View>();
                        for (Advertisement info : ads) {
                            String url = Constants.buildFileUrl(httpUtils.getHost(), String.valueOf(info.getResourceModuleId()));
                            View imageLayout = View.inflate(getActivity(), R.layout.ad_layout, null);
                            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.ad_imageview);
                            imageViews.add(imageLayout);
                            imageLayout.setOnClickListener(new AdOnClickListener(info));
                            loadAdPicture(url, imageView);
                        }
                        if (ads.size() > 1) {
                            showRadioGroup(ads.size());
                        }
                        adPicture.setAdapter(new ViewPagerAdapter(ads, imageViews));
                        adPicture.addOnPageChangeListener(onPageChangeListener);

                        // With several ads the pager starts at the middle page. The timer fires
                        // after 1000 ms and then every 5000 ms on its own thread, and each tick
                        // only posts to the handler, which moves the page.
                        if (ads.size() > 1) {
                            adPicture.setCurrentItem(pagerCurrentPage);
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    mHandler.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_PAGER);
                                }
                            }, 1000, 5000);
                        }
                    }
                    // The Message is recycled after use; ads keeps its own reference to the list
                    // that obj held.
                    receivedMsg.recycle();
                    break;
            }
        } else if(data instanceof LoginObservable.LoginStatus){
            // Each state posts its runnable through the handler instead of changing the views
            // directly here.
            LoginObservable.LoginStatus status = (LoginObservable.LoginStatus) data;
            switch (status) {
                case SUCCESS:
                    mHandler.removeCallbacks(loginSuccess);
                    mHandler.post(loginSuccess);
                    break;
                case LOGINING:
                    mHandler.removeCallbacks(logining);
                    mHandler.post(logining);
                    break;
                case FAIL:
                    mHandler.removeCallbacks(failed);
                    mHandler.post(failed);
                    break;
            }
        } else if (data instanceof Integer && 32 == (Integer) data){
            // This is the same reload code that loadLetters posts, so the update takes that path.
            mHandler.sendEmptyMessage(VIEW_LETTER_REFRESH_SUCCESS);
        }
    }

    /**
     * Checks the dot for the selected ad (position % ads.size()) and stores position + 1 as the
     * next page for the timer. With 3 ads, selecting page 1073741823 checks dot 0 and queues page
     * 1073741824.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (ads.size() > 1) {
                pagerCurrentPage = position;
                ((RadioButton)rg.getChildAt(position % ads.size())).setChecked(true);

                pagerCurrentPage += 1;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * Shows the ad views as an endless pager of Integer.MAX_VALUE pages when there are two or more
     * ads, and as one page otherwise. Pages reuse the same views through position % ads.size(). A
     * view is therefore taken off any previous parent before it is added, and destroyItem leaves
     * views where they are.
     */
    class ViewPagerAdapter extends PagerAdapter {

        List<Advertisement> ads;
        List<View> imageViews;

        public ViewPagerAdapter(List<Advertisement> ads, List<View> imageViews) {
            this.ads = ads;
            this.imageViews = imageViews;
        }

        @Override
        public int getCount() {
            if (ads.size() > 1) {
                return Integer.MAX_VALUE;
            }
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The returned object is the page view itself, which isViewFromObject compares by
         * identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                View view = imageViews.get(position % ads.size());
                ViewParent viewParent = view.getParent();
                if (viewParent != null) {
                    ViewGroup parent = (ViewGroup) viewParent;
                    parent.removeView(view);
                }
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return imageViews.get(position % ads.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    private void loadAdPicture(String url, ImageView imageView) {
        appContext.getBitmapManager().displayImage(url, imageView);
    }

    /**
     * The dot group is built, with one dot per ad, only while rg is null. Each call puts the group
     * back into the dot container and checks the first dot.
     */
    public void showRadioGroup(int size) {
        if(rg == null){
            rg = (RadioGroup) View.inflate(getActivity(), R.layout.widget_emotion_dots, null);
            rg.removeAllViews();
            for (int i = 0; i < size; i++) {
                RadioButton radioBtn = createRadioButton();
                radioBtn.setPadding(0, 0, 10, 0);
                rg.addView(radioBtn);
            }
        }
        llDots.removeAllViews();
        llDots.addView(rg);
        ((RadioButton)rg.getChildAt(0)).setChecked(true);
    }

    /**
     * The dots are not clickable; the pager's page changes decide which one is checked.
     */
    private RadioButton createRadioButton() {
        RadioButton radioBtn = new RadioButton(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        radioBtn.setButtonDrawable(R.drawable.icon_dot_small);
        radioBtn.setClickable(false);
        radioBtn.setChecked(false);
        radioBtn.setLayoutParams(params);
        return radioBtn;
    }

    /**
     * An ad that SettingManager identifies as the activeness ranking opens ActivenessMainView. Any
     * other ad opens its URL in the in-app loader, and an ad without a URL does nothing.
     */
    private class AdOnClickListener implements View.OnClickListener {

        private Advertisement ad;

        public AdOnClickListener(Advertisement ad) {
            this.ad = ad;
        }

        @Override
        public void onClick(View v) {
            if(appContext.getSettingManager().isActivenessRank(ad.getIsMobileClient(), ad.getUrl())){
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivenessMainView.class);
                startActivity(intent);
            } else{
                if(StringUtils.isEmpty(ad.getUrl()))return;
                UIhelper.loadDateWithUrl(getActivity(), ad.getUrl(), ad.getTitle());

            }
        }
    }
    ImageView guideClose;
    TextView guideMsg;
    View guideView;

    /**
     * Adds a banner header for users with neither a mobile number nor an email. The text differs
     * for parents, and hosts that are not parent, teacher or student get no banner. Tapping the
     * text opens PerfectInfoFragment with the current mobile and user name; the close icon removes
     * the header.
     */
    private void showGuidePage(){
        if (StringUtils.isEmpty(appContext.getUserMobile()) && StringUtils.isEmpty(appContext.getUserEmail())){
            boolean isParent = appContext.getHost().isParent();
            boolean isTeacher = appContext.getHost().isTeacher();
            boolean isStudent = appContext.getHost().isStudent();
            if (!(isParent || isTeacher || isStudent)){
                return;
            }
            guideView = View.inflate(getContext(), R.layout.guide_view_to_complete_info,null);
            guideMsg = (TextView) guideView.findViewById(R.id.guide_view_message);
            guideClose = (ImageView) guideView.findViewById(R.id.guide_view_close);
            if (isParent) {
                guideMsg.setText(getResources().getString(R.string.tips_when_parent_only_username));
            }else {
                guideMsg.setText(getResources().getString(R.string.tips_when_stu_and_teacher_only_username));
            }
            mListView.addHeaderView(guideView);
            guideMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PerfectInfoFragment fragment = PerfectInfoFragment.newInstance(appContext.getUserMobile(), appContext.getHost().getUserName());
                    UIhelper.addFragmentToStack(getActivity(),fragment);
                }
            });
            guideClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.removeHeaderView(guideView);
                }
            });
        }

    }

    public void hideWindowIfNecessary() {
        if (null != mListWindow && mListWindow.isShowing())
            mListWindow.dismiss();
    }

    int xOffet;
    /**
     * Keeps the last two tap times by shifting left and appending. When the earlier one is within
     * 500 ms of now, the tap counts as a double tap and jumps to the next unread row. Taps at 1000
     * and 1300 ms give 1000 >= 1300 - 500, so the jump happens.
     */
    public void doubleClick(View view){
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length-1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis()-500)) {
            switchUnreadMsg();
        }
    }
    /**
     * Collects the data indices of rows with unread items and moves the cursor to the first one
     * after it, wrapping to the first when the cursor is at or past the last. With unread rows at
     * 0, 3 and 8 and the initial cursor, index 0 is skipped and the list jumps to 3, then to 8,
     * then wraps to 0. No unread rows means no jump.
     */
    private void switchUnreadMsg(){
        list.clear();
        int i=0,j;
        for (XmppMsg msg:adapter.getList()){
            if (msg.getNotread()>0){
                list.add(i);
            }
            i++;
        }
        if (list.size()<1){
            return;
        }
        j=list.get(list.size()-1);
        if (unreadCousor<j) {
            for (Integer k:list){
                if (unreadCousor==-headerCount&&k==0){
                } else if (k>unreadCousor) {
                    unreadCousor=k;
                    break;
                }
            }
        } else {
            unreadCousor=list.get(0);
        }
        mListView.setSelection(unreadCousor+headerCount);
    }

    /**
     * Data index of the unread row last jumped to. -headerCount means no jump yet, and
     * Integer.MAX_VALUE means the list bottom was reached. Fields are initialised in textual order
     * and headerCount is declared earlier, so the starting value is -2.
     */
    private int unreadCousor = -headerCount;

    /**
     * A boolean stored under the host id plus _g requests the guide. It is removed once the guide
     * has been shown, so the guide appears a single time per request.
     */
    private void judgeIsShowGuide(){
        String id = appContext.getHost().getId();
        if (setting.getBoolean(id+"_g")) {
            new GuideWindow(activity, activity.getWindow().getDecorView()).show();
            setting.removeConfig(id+"_g");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        RecentMessageFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A result for REQUEST_FOR_MSG_CENTER, the app-list request, schedules a conversation reload
     * through the handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_FOR_MSG_CENTER){
            mHandler.sendEmptyMessage(VIEW_STATE_CONVERSATION_REFRESH_SUCCESS);
        }
    }

}
