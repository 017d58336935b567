/*
 * Runs the app's main tabbed screen and reacts to account, message and update events while a user
 * is signed in. onCreate joins MsgObservable, marks login PENDING, attaches message controllers,
 * builds tabs through MainViewFactory, registers MessageBroadcast, starts update, ad and
 * unread-count work, routes the launch intent, then starts MyHandler's two-second login poll.
 * Broadcasts and observer updates either refresh the message controllers or end the session
 * through onFinish and a LoginView re-login path. Ads, chat-record sync, app lists and subjects
 * arrive through background tasks and HTTP callbacks that update AppContext, EClassApplication and
 * the tab list. onDestroy undoes registrations and drops pending work.
 */
package com.iflytek;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.BoundRelationDialog;
import cn.com.belterix.account.LoginView;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.change.AppStoreListBean;
import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.ForwardViewActivity;
import cn.com.belterix.chat.RecentMessageFragment;
import cn.com.belterix.chat.api.ChatApiImpl;
import cn.com.belterix.chat.bean.ChatListResult;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.classcenter.QRClassActivity;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.AppStart;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.XmppBeanBuilder;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.LoadConfigsTask;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.Advertisement;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.common.action.Action;
import cn.com.belterix.clover.entity.H5AppResult;
import cn.com.belterix.clover.manager.VersionManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.QueryAppHelper;
import cn.com.belterix.clover.pushnotification.DeviceUtils;
import cn.com.belterix.clover.pushnotification.PushUtils;
import cn.com.belterix.clover.service.DaemonService;
import cn.com.belterix.clover.service.xmpp.LoginObservable;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.view.QRScanActivity;
import cn.com.belterix.clover.view.fragment.LetterListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.groupcenter.QRGroupActivity;
import cn.com.belterix.groupcenter.bean.GroupQRModel;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.MapUtils;
import cn.com.belterix.util.ReceiverUtils;
import cn.com.belterix.util.SdCardUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.cache.ClazzsInfoManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.fragments.GroupFragment;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.AppSourceModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.SubjectModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.HomeworkTeacherArrangeView;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.eclass.views.ScoreManagerInfoView;
import com.iflytek.eclass.views.StuHomeworkListView;
import com.iflytek.eclass.views.dialogs.BottomListDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.MainViewFactory;
import com.iflytek.utilities.TabAdapter;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.tools.CacheUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.ImageLoaderBuilder;
import com.utils.ViewDisplayer;

import de.greenrobot.event.EventBus;

import http.WebCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import okhttp3.Response;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

/**
 * The PermissionsDispatcher annotation pairs with JXTMainPermissionsDispatcher, which runs
 * checkSDPermission once storage access is granted and routes denial, never-ask-again and
 * rationale cases to the annotated methods near the end of the class.
 */
@RuntimePermissions
public class JXTMain extends InsideActivity implements Observer, Action{
    /**
     * Footer views: llMenus is handed to the tab adapter in initTabs, and vFooter's measured
     * height drives getMainTabBarHeight.
     */
    @Bind(R.id.widget_footer)                     View 		vFooter;
    @Bind(R.id.widget_footer_tabs)           LinearLayout 	llMenus;
    @Bind(R.id.tweet_new_msg_count)          TextView 	tvTweetNewCount;

    /**
     * Passed to VersionManager.intiDownloadView in onCreate and onResume; onKeyDown treats a
     * visible vDownload as a running download and shows a cancel dialog instead of leaving the
     * screen.
     */
    @Bind(R.id.widget_download)                   View vDownload;//下载更新
    @Bind(R.id.widget_download_value)          TextView tvDownloadValue;
    @Bind(R.id.widget_download_pb)             ProgressBar pbDownload;
    //大图广告
    @Bind(R.id.big_ad_pages)                      View adPages;
    /**
     * adImage receives the scaled bitmap, adPages is the overlay container that the image
     * displayer makes visible, and adClose only hides that container again.
     */
    @Bind(R.id.ad_page_image)                     ImageView adImage;
    @Bind(R.id.ad_page_close)                     View adClose;

    /**
     * Picture-size value that marks a normal ad; any other size is shown in the full-screen
     * overlay. The same value is reused as the what code of the Message that carries normal ads to
     * MsgObservable.
     */
    private static final int NORM_PIC_SIZE = 1;
    /**
     * What codes handled by MyHandler; CHECK_LOGIN_STATUS reschedules itself until login succeeds
     * and then queues SYN_CHAT_RECORD once.
     */
    protected static final int SYN_CHAT_RECORD          = 8;
    protected static final int CHECK_LOGIN_STATUS       = 9;
    private static final int SHOW_TAB_PAGE           	= 4; //显示tab页面
	private static final int SHOW_LETTER_PAGE           = 5; //显示发短信页面
    private static final int SHOW_RECENT_MSG            = 3; //显示最近联系人
    private static final int SHOW_SCORE                 = 2; //显示成绩到达消息页面

    /**
     * Set after the first onResume so the school analytics event and user id are reported once per
     * activity instance.
     */
    private boolean reportedSchoolEvent;
    /**
     * False until the first onResume; onStop stores isForeground(), so coming back after another
     * app was on top restarts the login poll in onResume, while coming back from one of this app's
     * own screens does not.
     */
    private boolean isActive;
    /**
     * Milliseconds before the first CHECK_LOGIN_STATUS message, both in onCreate and when onResume
     * restarts the poll.
     */
    private static final int	DELAY_TIME = 2000;

    private MessageBroadcast messageBroadcast;




    /**
     * Invoked by MsgObservable, which this activity joins in onCreate; only an Integer equal to
     * ACCOUNT_VALIDATION_FAILURE acts, opening LoginView with the current user name and the
     * relogin action and closing this screen, while any other payload is ignored here.
     */
    @Override
    public void update(Observable observable, Object data) {
        // ACCOUNT_VALIDATION_FAILURE: 需要重新登录
        if(data instanceof Integer && (Integer) data == MsgObservable.ACCOUNT_VALIDATION_FAILURE){
            Intent intent = new Intent(this, LoginView.class);
            intent.putExtra("key_username", appContext.getHost().getUserName());
            intent.setAction("cn.com.belterix.Settings.ACCOUNT_RELOGIN");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Background task whose Boolean result countUnreadMsg reads as whether unread messages exist
     * for the current XMPP account.
     */
    private static class CountUnreadTask extends BaseTask<Void, Boolean>{

        @Override
        protected Boolean doInBackground(Void... params) {
            // setInterruptStatus runs before the unread query; null is passed as the context here,
            // while onCreate has already called XmppDbTool.getInstance with the application
            // context before countUnreadMsg starts this task.
            XmppDbTool.getInstance(null).setInterruptStatus();
            return XmppDbTool.getInstance(null)
                    .selectNotReadMessageCount(
                            NativeUtils.getInstance(AppContext.getInstance()).getXmppAccountId());
        }
    }

    /**
     * Action callback: pushes a fresh HomeWorkListFragment onto the fragment stack; the argument
     * is not read.
     */
    @Override
    public void execute(Object obj) {
        UIhelper.addFragmentToStack(this, new HomeWorkListFragment());
    }

    /**
     * Holds the activity through a WeakReference so delayed messages, such as the repeating
     * two-second login poll, do not keep a destroyed activity reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<JXTMain> reference;

        public MyHandler(JXTMain activity) {
            this.reference = new WeakReference<JXTMain>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, queued messages are dropped without effect.
            JXTMain activity = reference.get();
            if(null == activity){
                return;
            }
            super.handleMessage(msg);
            // arg1 carries the tab index for SHOW_TAB_PAGE, and msg.obj carries a Bundle for
            // RESET_PROCESS.
            switch(msg.what){
                case SHOW_TAB_PAGE:
                    activity.showTapPage(msg.arg1);
                    break;
				case SHOW_LETTER_PAGE:
					LetterListFragment letter = new LetterListFragment();
					letter.setNeedUpdateStatus(true);
                    activity.addFragmentToStack(letter);
					break;
                case SHOW_RECENT_MSG:
                    activity.showRecentMsgFragment();
                    break;
                case SHOW_SCORE:
                    // msg.obj must be non-null here because toString is called on it before
                    // showScore runs.
                    activity.showScore(msg.obj.toString());
                    break;
                case SYN_CHAT_RECORD:
                    activity.synChatRecord();
                    break;
                // Poll loop: while the login status is anything but SUCCESS this message is
                // re-posted every 2 s; the first time it is SUCCESS, one chat-record sync is
                // scheduled 2 s later and the loop ends.
                case CHECK_LOGIN_STATUS:
                    if(LoginObservable.LoginStatus.SUCCESS == LoginObservable.getInstance().getCurStatus()){
                        sendEmptyMessageDelayed(SYN_CHAT_RECORD, 2 * 1000);
                    }else{
                        sendEmptyMessageDelayed(CHECK_LOGIN_STATUS, 2 * 1000);
                    }
                    break;
                // Replays the notification extras in the Bundle through parseExtra and clears
                // processing, which processExtraData sets to true when it finishes.
                case RESET_PROCESS:
                    LogUtils.d("MailDetailActivity processing RESET_PROCESS");
                    UIhelper.parseExtra(activity, (Bundle) msg.obj);
                    activity.processing = false;
                default:
                    break;
            }

        }
    }

    /**
     * Built during field initialization with this activity; onDestroy removes all its pending
     * callbacks and messages.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Dispatches on the action string of the broadcasts registered in registerReceiver:
     * new-message actions refresh the message controllers, account actions end this screen through
     * onFinish or one of the re-login paths, and a notification-opened action is parsed like a
     * launch intent.
     */
    class MessageBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent bintent) {
			if("cn.com.belterix.Message.MESSAGE_RECEIVED".equals(bintent.getAction())
					|| "cn.com.belterix.clover.xm.newMessage".equals(bintent.getAction())){
				initMainTabs();
			} else if ("cn.com.belterix.Settings.ACCOUNT_RELOGIN".equals(bintent.getAction())
                    || "cn.com.belterix.ACCOUNT_TRANS".equals(bintent.getAction())) {
                // Relogin and account transfer restart the app through AppStart with the same
                // action, so AppStart can tell which case triggered it, then this screen finishes
                // and unregisters the receiver.
                Intent intent = new Intent(JXTMain.this, AppStart.class);
                intent.setAction(bintent.getAction());
                startActivity(intent);
                onFinish();
            } else if("cn.com.belterix.ACTION_ACCOUNT_CONFLICT".equals(bintent.getAction())){
			    doAccountConfict(bintent.getExtras());
            } else if("cn.com.belterix.Settings.forbid_login".equals(bintent.getAction())) {
                forbidLogin(bintent.getStringExtra("msg"));
            } else if ("action.main.logout".equals(bintent.getAction())) {
                // A non-empty msg extra triggers the passcode-reset re-login with a fixed string
                // rather than the extra's own text; onFinish runs whether or not the extra is
                // present.
                if (!TextUtils.isEmpty(bintent.getStringExtra("msg"))) {
                    doUserRemovedReLogin(getString(R.string.dialog_passcode_reset_success));
                }
                onFinish();
            } else if ("action.main.relogin".equals(bintent.getAction())) {
                // Hint chosen by role in this order: parent, then teacher, otherwise the generic
                // removed-account text.
                String hint = appContext.getHost().isParent() ? getString(R.string.warm_remove_child_account) :
                        appContext.getHost().isTeacher() ? getString(R.string.warm_teacher_class_remove): getString(R.string.warm_been_removed);
                doUserRemovedReLogin(hint);
            } else if ("action_mail_change".equals(bintent.getAction())) {
                // If the saved user name is an email address the user must sign in again;
                // otherwise the pending confirmEmail value becomes key_email and confirmEmail is
                // emptied.
                String name = sharedPreferenceUtils.getString("key_username", "");
                if (StringUtils.isEmail(name)) {
                    doMailChangeRelogin();
                } else {
                    // This local shadows the field of the same name but comes from the same
                    // AppContext getter used in onCreate.
                    SharedPreferenceUtils sharedPreferenceUtils = AppContext.getSharedPreferenceUtils();
                    sharedPreferenceUtils.put("key_email", sharedPreferenceUtils.getString("confirmEmail"));
                    sharedPreferenceUtils.put("confirmEmail", "");
                }
            } else if ("cn.com.belterix.Settings.USER_REMOVED".equals(bintent.getAction())) {
                doUserRemovedReLogin(bintent.getStringExtra("msg"));
            } else if("cn.com.belterix.NOTIFICATION_OPENED".equals(bintent.getAction())) {

                // A tapped notification delivered while this screen exists is handled the same way
                // as one in the launch intent.
                processExtraData(bintent);
            }
		}
	}

    /**
     * Dropping the support library's saved fragment state stops fragments from being restored out
     * of the bundle after recreation; onCreate rebuilds the tabs through initTabs instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("android:support:fragments");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records whether this app's package still owns the top task; onResume uses it to decide
        // whether the login poll must restart.
        isActive = isForeground();
    }

    @Override
    protected void onStart() {
        // The storage permission check runs on every start, and on grant checkSDPermission only
        // warns when no SD card is present.
        super.onStart();
        //存储权限检查
        JXTMainPermissionsDispatcher.checkSDPermissionWithPermissionCheck(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume isActive is false, so the CHECK_LOGIN_STATUS queued by onCreate is
        // removed and one new message is posted; removing first keeps a single poll chain alive.
        if (!isActive) {
            handler.removeMessages(CHECK_LOGIN_STATUS);
            handler.sendEmptyMessageDelayed(CHECK_LOGIN_STATUS, DELAY_TIME);
        }
        isActive = true;
        if (!reportedSchoolEvent) {
            // Any failure while reporting, such as a missing current user, is swallowed so
            // onResume continues; reportedSchoolEvent is set either way, so reporting is attempted
            // only once.
            try {
                HashMap<String, String> data = new HashMap<>();
                data.put("schoolName", setting.getString("key_school_name"));
                FlowerCollector.onEvent(this, "event_school_mta", data);
                FlowerCollector.setUserID(this, EClassApplication.getApplication().getCurrentUser().getUserId());
            } catch (Exception e) {

            }
            reportedSchoolEvent = true;
        }

        // While a forced update is flagged, each resume re-runs the update check with the download
        // widgets, unless VersionManager is already showing its forced dialog; the manager is
        // created lazily and shared with the onCreate path.
        if(AppContext.isForceUpdate){
            if(versionManager == null){
                versionManager = VersionManager.getInstance(this);
            }
            if(!versionManager.isForceDialogShow){
                versionManager.intiDownloadView(vDownload, tvDownloadValue, pbDownload);
                versionManager.initDownloadData(this);
                versionManager.setShowVersionToast(false);
                versionManager.checkUpdate();
            }
        }
    }

    /**
     * Application context cast from getApplication in onCreate; it supplies the current host user,
     * settings and the executor used by the re-login paths.
     */
    private AppContext appContext;
	private SettingManager 	  setting;//设置管理器
    private VersionManager    versionManager;
    @Bind(R.id.homepage_button_tab) LinearLayout homepage_button_tab;
    /**
     * Kept so showHomeworkArrangeDialog can cancel a previous dialog before building a new one.
     */
    private BottomListDialog homeworkArrangeDialog;
    private ChatUtils chatUtils = new ChatUtils();
    private SharedPreferenceUtils sharedPreferenceUtils;
    /**
     * Subject ids that make toHomeworkArrangeViewPre offer the oral homework choice.
     */
    private static final String SUBJECT_ID_CHINESE = "01";
    private static final String SUBJECT_ID_ENGLISH = "03";


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Joining MsgObservable first lets update react to validation failures from the start, and
        // setting PENDING makes the CHECK_LOGIN_STATUS poll wait until login reports SUCCESS.
        MsgObservable.getInstance().addObserver(this);
        LoginObservable.getInstance().updateLoginStatus(LoginObservable.LoginStatus.PENDING);
		setContentView(R.layout.jxt_view_main);
		// httpUtils supplies the server host that createBigAdPages builds ad image URLs from.
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

		// Runs after setContentView so the decor view already contains the main layout when the
		// controllers attach to it.
		initXMPPController(getWindow().getDecorView());

        appContext = (AppContext) getApplication();
        appContext.currViewType = ViewType.TWEET;
        appContext.setBaseActivity(this);
        setting = appContext.getSettingManager();
        if(null == xmppDbTool){
            xmppDbTool = XmppDbTool.getInstance(appContext);
        }
        // A school id that fails verification sends the user to join a class or school and
        // finishes this activity.
        if(!StringUtils.verfySchoolId(appContext.getHost().getSchoolId())){
            UIhelper.toJoinClassOrSchool(this);
            finish();
        }

        sharedPreferenceUtils = AppContext.getSharedPreferenceUtils();

        // Tabs must exist before the launch intent is processed below, because processExtraData
        // uses recentMsgFragment and showTapPage uses fragmentTabAdapter.
        initTabs();
		
		// The receiver object is created before registerReceiver, which passes this field to the
		// registration.
		messageBroadcast = new MessageBroadcast();
		registerReceiver();

        // Same update-check setup as in onResume, run here when an update was found before this
        // screen opened.
        if(AppContext.isUpdateExist){//是否存在可下载更新
            if(versionManager == null){
                versionManager = VersionManager.getInstance(this);
            }
            versionManager.intiDownloadView(vDownload, tvDownloadValue, pbDownload);
            versionManager.initDownloadData(this);
            versionManager.setShowVersionToast(false);
            versionManager.checkUpdate();
        }

        //插屏
        preloadConfigs();

        // Builds the app-status helper and runs initAppStatus once at startup; the helper is not
        // kept.
        QueryAppHelper queryAppHelper = new QueryAppHelper();
        queryAppHelper.initAppStatus();
        //未读消息数
        countUnreadMsg();

        //启动守护进程
        Intent intent = new Intent(this, DaemonService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(intent);

        // Only when Constants.isXunFeiVersion() is true are subjects and app sources loaded and
        // this activity registered with EventBus, which delivers the homework install and remove
        // events to onEventMainThread.
        if(Constants.isXunFeiVersion()){
            initSubject();
            loadAppSource();

            EventBus.getDefault().register(this);
        }

        // When the stored relation does not validate, a dialog asks for it and stores the choice.
        if (!setting.validateRelation()) boundRelation();
        // 处理分享数据：分享的文件交给转发页，不当作推送消息解析
        if (getIntent().getAction() != null && getIntent().getType() != null) {
            // Because both an action and a MIME type are required, an intent with an action but no
            // type, such as a notification tap, goes to processExtraData instead.
            Intent forward = new Intent(this, ForwardViewActivity.class);
            UIhelper.transmissionIntent(getIntent(), forward);
            startActivity(forward);
        } else {
            Log.d("devlog", "aa processExtraData");
            processExtraData(getIntent());
        }
        // Starts the login poll; onResume may replace this message with a fresh one.
        handler.sendEmptyMessageDelayed(CHECK_LOGIN_STATUS, DELAY_TIME);
	}

    /**
     * Runs only after storage permission is granted, and only shows a warning when no SD card is
     * present.
     */
    @NeedsPermission(value = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    public void checkSDPermission() {
        if (!SdCardUtils.isSdCardExist()) {
            FoxToast.showWarning(this, R.string.ex_sdcard_not_found, Toast.LENGTH_SHORT);
        }
    }

    /**
     * A denial re-issues the same permission request through the dispatcher.
     */
    @OnPermissionDenied(value = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showDeniedForStorage() {
        JXTMainPermissionsDispatcher.checkSDPermissionWithPermissionCheck(this);
    }

    /**
     * Set true at the end of processExtraData and cleared by the RESET_PROCESS message.
     */
    private boolean processing;

    /**
     * The dialog subclass keeps the parent's handling and also saves the chosen relation under
     * key_relation.
     */
    private void boundRelation() {
        new BoundRelationDialog(this) {

            @Override
            protected void boundRelation(String relation) {
                super.boundRelation(relation);
                setting.putConfig("key_relation", relation);
            }
        }.show();
    }

    /**
     * Empties the fragment back stack first so the chosen tab is not hidden under a pushed
     * fragment.
     */
    public void showTapPage(int type){
    	clearFragment();
		fragmentTabAdapter.toPage(type);
    }
    
    /**
     * With three back-stack entries, popping the first entry's id inclusively removes all three at
     * once and the following popBackStack finds nothing left; with one entry a single queued pop
     * removes it; with none nothing happens.
     */
    public void clearFragment(){
		FragmentManager fm = getSupportFragmentManager();
		int stackCount = fm.getBackStackEntryCount();
		if (stackCount > 1) {
			int stackId = fm.getBackStackEntryAt(0).getId();
			fm.popBackStackImmediate(stackId,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fm.popBackStack();
		} else if (stackCount == 1) {
			fm.popBackStack();
		}
    }

	/**
	 * Tags the decor view and attaches the class-message controller and XmppMsgController
	 * instances 0 to 4 to that same root view.
	 */
	private void initXMPPController(View parent){
		parent.setTag("tag1");
        JXClassMsgController.instance.attachView(parent);
		XmppMsgController.Factory.create(0).attachView(parent);
        XmppMsgController.Factory.create(1).attachView(parent);
		XmppMsgController.Factory.create(2).attachView(parent);
		XmppMsgController.Factory.create(3).attachView(parent);
        parent.setTag("tag1");
        XmppMsgController.Factory.create(4).attachView(parent);
	}
	
	/**
	 * Unregistration happens in both onFinish and onDestroy, and unregisterReceiver catches the
	 * exception from the second attempt.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.belterix.Message.MESSAGE_RECEIVED");
        filter.addAction("cn.com.belterix.Settings.ACCOUNT_RELOGIN");
        filter.addAction("cn.com.belterix.Message.TWEET_REFRESHED");
        filter.addAction("cn.com.belterix.Message.CONVERSATION_REFRESHED");
        filter.addAction("cn.com.belterix.clover.xm.newMessage");
		filter.addAction("cn.com.belterix.ACTION_ACCOUNT_CONFLICT");
		filter.addAction("action.main.logout");
		filter.addAction("action.main.relogin");
        filter.addAction("action_mail_change");
        filter.addAction("cn.com.belterix.Settings.USER_REMOVED");
        filter.addAction("cn.com.belterix.ACCOUNT_TRANS");
        filter.addAction("cn.com.belterix.NOTIFICATION_OPENED");
        filter.addAction("cn.com.belterix.Settings.forbid_login");
		ReceiverUtils.registerAppReceiver(this, messageBroadcast, filter);
	}

    /**
     * Created once by initCallback and reused by every chat-record sync.
     */
    private WebCallback<Boolean> callback;

    /**
     * Tab adapter bound to llMenus in initTabs and used by showTapPage, goHWFragment and the
     * homework-tab changes.
     */
    private TabAdapter fragmentTabAdapter;
    private XmppDbTool xmppDbTool;
    private HttpUtils httpUtils;
    /**
     * Kept so loadApps can cancel a still-running load before starting another.
     */
    private BaseTask<Void, H5AppResult> mAppTask;

    /**
     * Receives ad configs: normal-size ads that pass validateRole are posted together to
     * MsgObservable, every other ad that passes is shown in the overlay, and the activeness rank
     * is shown at most once per calendar week.
     */
    private BaseTask.TaskListener<List<Advertisement>> configListener = new BaseTask.TaskListener<List<Advertisement>>() {
        @Override
        public void onSuccess(List<Advertisement> ads) {
            // Last rank time is stored per user, under key_last_show_rank_time joined by a colon
            // to the host id.
            String key = "key_last_show_rank_time" + ":" + appContext.getHost().getId();
            long millis = sharedPreferenceUtils.getLong(key);
            Date date = new Date();
            // needShowRank starts true only when the stored time and now fall in different weeks.
            boolean needShowRank = !DateUtils.isSameWeekDates(new Date(millis), date);
            if (ads.size() != 0) {
                List<Advertisement> list = new ArrayList<>();
                for (Advertisement ad : ads){
                    // This check comes before the role filter, so a mobile-client ad of non-normal
                    // size suppresses the rank even when it is for another role; for example, with
                    // a big ad for students only and a teacher host, the ad is skipped but no rank
                    // is shown.
                    if (ad.getIsMobileClient() == 1 && ad.getPicSize() != NORM_PIC_SIZE) needShowRank = false;
                    if (!validateRole(ad.getRole())) continue;

                    if(ad.getPicSize() == NORM_PIC_SIZE){
                        list.add(ad);
                    }else{
                        createBigAdPages(ad);
                    }
                }
                // All matching normal ads go out in one Message whose what is NORM_PIC_SIZE;
                // nothing is posted when none match.
                if (!CollectionUtils.isEmpty(list)) {
                    Message msg = new Message();
                    msg.obj = list;
                    msg.what = NORM_PIC_SIZE;
                    MsgObservable.getInstance().notifyMsgObservers(msg);
                }
            }

            // After the rank is requested, the current time is saved so the rank is not requested
            // again until the next week.
            if (needShowRank && !Constants.isXunFeiVersion()) {
                handler.sendEmptyMessage(ACTIVENESS_RANK);
                sharedPreferenceUtils.put(key, date.getTime());
            }
        }

        // Config load failures are ignored, so no ads or rank appear.
        @Override
        public void onFailed(HttpConnectException e) {

        }
    };

    protected static final int ACTIVENESS_RANK          = 6;
    protected static final int RESET_PROCESS = 10;

    /**
     * Registering the task with TaskManager lets onDestroy's cancelAll stop it if the screen
     * closes first.
     */
    private void preloadConfigs() {
        LoadConfigsTask configsTask = new LoadConfigsTask();
        configsTask.setTaskListener(configListener);
        TaskManager.getInstance().addObserver(configsTask);
        configsTask.asyncExecute();
    }

    /**
     * Only adds logging around the normal finish.
     */
    @Override
    public void finish() {
        super.finish();
        LogUtils.d("finish");
    }

    //大图广告，按屏幕尺寸缩放后显示
    private void createBigAdPages(Advertisement ad) {
        // The image URL is built from the server host and the ad's resource module id; it is
        // cached on disk but not in memory, and every big ad uses the same single overlay.
        BitmapManager bitmapManager = appContext.getBitmapManager();
        String url = Constants.buildFileUrl(httpUtils.getHost(), "" + ad.getResourceModuleId());
        ImageLoaderBuilder builder = new ImageLoaderBuilder();
        builder.cacheInMemory(false).cacheOnDisk(true).displayer(new ViewDisplayer() {
            @Override
            public void display(Bitmap bitmap, View view) {
                // Sizing example: density 2 on a 1080x1920 screen gives padding 40, width 1040 and
                // maxHeight 1880.
                float density = getResources().getDisplayMetrics().density;
                int screenWidth = UIhelper.getScreenWidth();
                int screenHeight = UIhelper.getScreenHeight();
                float padding = 20 * density;
                int width = (int) (screenWidth - padding);
                int maxHeight = (int) (screenHeight - padding);
                // A 400x600 bitmap scaled by density is 800 wide, under 1040, so width becomes
                // 800; wider bitmaps keep the padded screen width.
                if (bitmap.getWidth() * density < width) {
                    width = (int) (bitmap.getWidth() * density);
                }
                // Height keeps the aspect ratio in integer math, 600 * 800 / 400 = 1200, then is
                // capped at maxHeight, so very tall images get clamped.
                int height = Math.min(bitmap.getHeight() * width / bitmap.getWidth(), maxHeight);
                view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                // With density 2 the margin is 28, so left is 28 * 2 / 3 = 18 and the top, right
                // and bottom margins are 28.
                int margin = (int) (14 * density);
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(margin * 2 / 3, margin, margin, margin);
                ((ImageView) view).setImageBitmap(bitmap);
                // The overlay appears only once the bitmap has arrived, so a failed load leaves it
                // hidden.
                adPages.setVisibility(View.VISIBLE);
            }
        });
        // Listeners are registered right away, before the image finishes loading.
        bitmapManager.displayImage(url, adImage, builder);
        registerAdListener(ad);
    }

    /**
     * Each call replaces both click listeners, so the last ad passed in decides what a tap on the
     * image does.
     */
    private void registerAdListener(final Advertisement ad) {
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adPages.setVisibility(View.GONE);
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adPages.setVisibility(View.GONE);
                // An ad without a URL only closes the overlay.
                if (StringUtils.isEmpty(ad.getUrl())) return;
                // The ad URL opens in a web view with the ad title unless setting.isActivenessRank
                // returns true for this client flag and URL.
                if (!setting.isActivenessRank(ad.getIsMobileClient(), ad.getUrl())) {
                    UIhelper.loadDateWithUrl(JXTMain.this, ad.getUrl(), ad.getTitle());
                }
            }
        });
    }

    //广告投放角色是否匹配当前用户
    private boolean validateRole(int role) {
        ContactItem host = appContext.getHost();
        // Role codes: 0 matches everyone, 1 teachers, 2 parents, 3 non-students, 4 students, 5
        // non-parents and 6 non-teachers; any other code matches nobody.
        switch (role) {
            case 0:
                return true;
            case 1:
                return host.isTeacher();
            case 2:
                return host.isParent();
            case 3:
                return !host.isStudent();
            case 4:
                return host.isStudent();
            case 5:
                return !host.isParent();
            case 6:
                return !host.isTeacher();
            default:
                return false;
        }
    }

	/**
	 * Takes the tab fragments, the tab adapter bound to llMenus, and the recent-message and
	 * class-tweet fragments from the factory; onBackPressed, onDestroy and the homework-tab code
	 * all work on this same fragments list.
	 */
	public void initTabs(){//切换到各个模块
        fragments = viewFactory.getFragmentList();
		fragmentTabAdapter = viewFactory.getTabAdapter(this, llMenus);
        recentMsgFragment = (RecentMessageFragment) viewFactory.getRecentMessage();
        classTweetFragment =  (GroupFragment) viewFactory.getTweetView();
	}

    /**
     * Shared tab list: onChangeHWFragment inserts or removes the homework tab at index 2, and
     * onDestroy clears the list.
     */
    public List<BaseFragment> fragments;
    GroupFragment classTweetFragment;

    /**
     * Created with the activity object, so it already exists when onCreate calls initTabs.
     */
    private MainViewFactory viewFactory = MainViewFactory.Creator.create();
    /**
     * Ends the session screen: clears the cached homework-app install state, finishes, and
     * unregisters the receiver.
     */
    public void onFinish(){
        AppContext.getInstance().getCacheUtils().deleteCache("KEY_HWAPP_INSTALL_STATE");
        finish();
        unregisterReceiver();
    }

    /**
     * Catches the exception thrown when the receiver is already unregistered, so calling this from
     * both onFinish and onDestroy is harmless.
     */
    private void unregisterReceiver() {
        try{
            unregisterReceiver(messageBroadcast);
        }catch(Exception e){
            LogUtils.e("tweetView: unregisterReceiver"+e.getMessage());
        }
    }
	
	/**
	 * Teardown order: EventBus, handler messages, the recent-message and tweet fragments,
	 * MsgObservable, the ad-shown flag, the tab list, VersionManager, TaskManager tasks, the
	 * receiver and finally the push client.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending login poll, chat sync or tab message so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        // recentMsgFragment is expected to be non-null here because initTabs set it in onCreate.
        recentMsgFragment.doFinalDestory();
        if(classTweetFragment != null){
            classTweetFragment.doRealStop();
        }
        MsgObservable.getInstance().destory();
        setting.removeConfig("key_ad_is_show");
        // Clears the shared tab list.
        fragments.clear();
        if(versionManager != null) versionManager.OnDestory();
        TaskManager.getInstance().cancelAll();
        unregisterReceiver();
        PushUtils.disConnectClient();
    }
	
	/**
	 * Refreshes the class-message controller and XmppMsgController instances 0, 2, 3 and 4;
	 * instance 1 is reset only through showScore.
	 */
	public void initMainTabs(){
		//更新班级群消息
		JXClassMsgController.instance.refresh();

        XmppMsgController.Factory.create(0).refresh();

        XmppMsgController.Factory.create(2).refresh();

		XmppMsgController.Factory.create(3).refresh();

        XmppMsgController.Factory.create(4).refresh();
	}
	
	//最近联系人管理器
    private RecentMessageFragment recentMsgFragment;


	//最近联系人
	private void showRecentMsgFragment(){
        // Reuses the recent-message fragment when it is already in the container, reloading it
        // instead of pushing a duplicate.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(fragment instanceof RecentMessageFragment){
            ((RecentMessageFragment) fragment).loadRecentMsg();
        }else{
            addFragmentToStack(new RecentMessageFragment());
        }
	}
	
	/**
	 * Resets controller 1's SCORE_PUBLISH state.
	 */
	private void showScore(String obj){
        XmppMsgController.Factory.create(1).reset(SysType.SCORE_PUBLISH);
	}


    /**
     * When the task reports unread messages the message controllers refresh; failures leave them
     * as they are.
     */
    private void countUnreadMsg(){
        BaseTask<Void, Boolean> task = new CountUnreadTask();
        task.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isExist) {
                if(isExist){
                    initMainTabs();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {

            }
        });
        task.asyncExecute();
    }
	
	/**
	 * Offers back to each tab fragment in list order and stops at the first eclass BaseFragment
	 * that returns KeyEvent.ACTION_DOWN (0) from onBackKeyPressed; super.onBackPressed is not
	 * called, so this method never closes the activity.
	 */
	@Override
	public void onBackPressed() {//监听拦截返回事件
        // With a null or empty tab list nothing happens.
        if(fragments != null && fragments.size() > 0){
            for(Fragment fragment : fragments){
                if (fragment instanceof com.iflytek.eclass.fragments.BaseFragment) {
                    int flag = com.iflytek.eclass.fragments.BaseFragment.class.cast(fragment).onBackKeyPressed();
                    if(flag == KeyEvent.ACTION_DOWN){
                        return;
                    }
                }
            }
        }
	}
	
	/**
	 * Back never finishes this screen: it cancels a running download, lets the top fragment
	 * consume it or pops it, and otherwise sends the user to the home screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            //正在下载
            if(versionManager!=null && vDownload.isShown()){
                // Consumes back so a running download is not left by accident.
                versionManager.showCancelDialog();
                return true;
            }
			// Only the fragment currently in the container is asked about back; tab fragments are
			// handled by onBackPressed.
			FragmentManager fm = getSupportFragmentManager();
			int stackId = R.id.fragment_container;
			Fragment fragment = fm.findFragmentById(stackId);
			// A non-null fragment that is not a BaseFragment falls through to the home-screen
			// intent below.
			if (fragment != null) {
		        if (fragment instanceof BaseFragment) {
                    if (fragment instanceof com.iflytek.eclass.fragments.BaseFragment) {
                        int flag = com.iflytek.eclass.fragments.BaseFragment.class.cast(fragment).onBackKeyPressed();
                        if(flag == KeyEvent.ACTION_DOWN){
                            return true;
                        }
                    }
                    BaseFragment bf = (BaseFragment) fragment;
			        boolean handlerFlag = bf.onKeyDown(keyCode, event);
			        // When the fragment does not handle the key it is popped, and back is consumed
			        // either way.
			        if (!handlerFlag) {
			            fm.popBackStack();
			        }
			        return true;
			    }
			}else{
				// An empty container lets the tab fragments try first, and the home-screen intent
				// below still runs afterwards.
				onBackPressed();
			}
            // Launching the home category moves the app to the background while this activity
            // stays alive.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Account-conflict exit: clears context data and the stored password, leaves any current
	 * meeting through the meeting SDK, and opens LoginView in a fresh task.
	 */
	public void doAccountConfict(Bundle bundle) {
		// Only the password is removed; key_username stays so it can be put into the login intent
		// below.
		appContext.clearAllContextData();
		setting.removeConfig("key_password");
		// 退出会议
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		// Meeting SDK instance and service are null-checked before leaving, and false is passed as
		// the end-meeting flag.
		if (zoomSDK != null ){
			MeetingService meetingService = zoomSDK.getMeetingService();
			if (meetingService != null){
				meetingService.leaveCurrentMeeting(false);
			}
		}

		// NEW_TASK together with CLEAR_TASK removes every activity of the task, so back from
		// LoginView cannot return here.
		Intent intent = new Intent(this, LoginView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("xmpp-conflict", true);
		if (bundle != null ){
			String msg = bundle.getString("msg");
			if (msg != null) {
				intent.putExtra("msg", msg);
			}
		}
		intent.putExtra("key_username", setting.getString("key_username"));
		startActivity(intent);
		onFinish();
	}

    /**
     * Clearing data happens on the calling thread, while closing the XMPP connection, starting
     * LoginView with the forbid flag and message, and finishing run on the AppContext executor.
     */
    public void forbidLogin(final String msg) {
        appContext.clearAllContextData();
        setting.removeConfig("key_password");
        appContext.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                XmppConnectTool.getInstance(appContext).closeConnection();
                Intent intent = new Intent(JXTMain.this, LoginView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("xmpp-forbid_login", true);
                intent.putExtra("msg", msg);
                startActivity(intent);
                onFinish();
            }
        });
    }

    /**
     * Used when the login email changed: stops the chat service, then on the executor closes XMPP,
     * clears this user's database records and default account, clears context data and opens
     * LoginView with the mail-change flag.
     */
    private void doMailChangeRelogin() {
        Intent service = new Intent(this, XmppChatService.class);
        appContext.stopService(service);
        appContext.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                XmppConnectTool.getInstance(appContext).closeConnection();
                try {
                    /**清除数据库相关的信息**/
                    DbManager.clearCurUserRecord(appContext, appContext.getHost().getId());
                    appContext.removeDefaultAccount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appContext.clearAllContextData();

                Intent intent = new Intent(JXTMain.this, LoginView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("xmpp-mail-change", true);
                startActivity(intent);
                onFinish();
            }
        });
    }

    /**
     * Same teardown as doMailChangeRelogin, but the flag is xmpp-user-removed and the given
     * message goes to LoginView.
     */
    private void doUserRemovedReLogin(final String msg) {
        Intent service = new Intent(this, XmppChatService.class);
        appContext.stopService(service);
        appContext.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                XmppConnectTool.getInstance(appContext).closeConnection();
                // The host id is read for clearCurUserRecord before clearAllContextData runs;
                // failures are only printed, so clearing and navigation still happen.
                try {
                    /**清除数据库相关的信息**/
                    DbManager.clearCurUserRecord(appContext, appContext.getHost().getId());
                    appContext.removeDefaultAccount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appContext.clearAllContextData();

                Intent intent = new Intent(JXTMain.this, LoginView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("xmpp-user-removed", true);
                intent.putExtra("msg", msg);
                startActivity(intent);
                onFinish();
            }
        });
    }

    /**
     * setIntent makes getIntent return this new intent, which doNotificationCallback may pass to
     * processExtraData.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        doNotificationCallback();


    }

    /**
     * With no saved user id the user has to log in again; with one, extras are processed here only
     * on devices flagged by the DeviceUtils check below, since processExtraData skips its own
     * tab-switch fallback on those devices.
     */
    private void doNotificationCallback() {
        String id = sharedPreferenceUtils.getString("key_user_id", "");
        if (!StringUtils.isEmpty(id)) {

            if (DeviceUtils.isHuaweiMobile()) {
                Log.d("devlog", "bb processExtraData");
                processExtraData(getIntent());
            }
        } else {
            doUserRemovedReLogin(getString(R.string.relogin_dialog_content));
        }
    }

    /**
     * Turns notification extras into navigation: UIhelper.parseExtra opens the target when it can,
     * and when it cannot, on devices not flagged by DeviceUtils, this screen is brought forward on
     * tab 0.
     */
    private void processExtraData(Intent intent) {

        // An empty host id means no signed-in user, so the re-login path runs and nothing else is
        // processed.
        if (TextUtils.isEmpty(appContext.getHost().getId())) {
            doUserRemovedReLogin(getString(R.string.relogin_dialog_content));
            return;
        }

        if (recentMsgFragment != null) {
            recentMsgFragment.hideWindowIfNecessary();
        }
        LogUtils.d("MailDetailActivity processing" + processing);
        // parseExtra reports whether it navigated somewhere; null extras are passed to it as-is.
        boolean jumped = UIhelper.parseExtra(this, intent.getExtras());

        Log.d("devlog", "" + jumped);
        // If another activity of this app is on top, JXTMain is started again so it comes to the
        // front before tab 0 is shown; the same happens when the app is in the background.
        if (!jumped && !DeviceUtils.isHuaweiMobile()) {
            if (isForeground()) {
                String name = getTopActivity().getClassName();
                if (name.contains("JXTMain")) {
                    showTapPage(0);
                } else {
                    Intent data = new Intent(this, JXTMain.class);
                    startActivity(data);
                    showTapPage(0);
                }

            } else {
                Intent data = new Intent(this, JXTMain.class);
                startActivity(data);
                showTapPage(0);
            }
        }
        // Reached on every path except the empty-host return; RESET_PROCESS clears it.
        processing = true;
    }

    /**
     * True when the top activity of the most recent running task belongs to this package; no
     * ActivityManager or no task info yields false.
     */
    private boolean isForeground() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        // Only one task is requested, the one most recently in front.
        List<ActivityManager.RunningTaskInfo> taskInfos  = manager.getRunningTasks(1);
        if (taskInfos != null && !taskInfos.isEmpty()) {
            String name = taskInfos.get(0).topActivity.getPackageName();
            return name.equals(getPackageName());

        } else {
            return false;
        }
    }

    /**
     * Returns the component at the top of the most recent task, or null when it cannot be read.
     */
    private ComponentName getTopActivity() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return null;
        List<ActivityManager.RunningTaskInfo> taskInfos  = manager.getRunningTasks(1);
        if (taskInfos != null && !taskInfos.isEmpty()) {
            return taskInfos.get(0).topActivity;

        } else {
            return null;
        }
    }

    /**
     * Handles request code 4, the QR scan result, only when the result is OK; other codes and
     * results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){//RESULT_OK = -1
            switch (requestCode) {
                case 4:
                    String result = data.getStringExtra("result");
                    // The param= check runs first, so even JSON that contains param= is handled
                    // here; for example, result x?param=ABC gives class code ABC, since 6 is the
                    // length of param=.
                    if (result.contains("param=")) {
                        String id = result.substring(result.indexOf("param=") + 6);
                        Intent intent = new Intent();
                        intent.setClass(this, QRClassActivity.class);
                        intent.putExtra("classCode", id);
                        startActivity(intent);
                    } else if (StringUtils.isJson(result) && result.contains("classCode")) {
                        GroupQRModel model = new Gson().fromJson(result, GroupQRModel.class);
                        if (!StringUtils.isEmpty(model.getId())) {
                            if (appContext.OperAuthorVerify() && "student".equals(appContext.getHostRole())) {
                                FoxToast.showToast(appContext, R.string.re_join_hint, Toast.LENGTH_SHORT);
                            } else if ("parent".equals(appContext.getHostRole())) {
                                FoxToast.showToast(this, R.string.parent_add, 100);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(this, QRClassActivity.class);
                                intent.putExtra("classCode", model.getId());
                                startActivity(intent);
                            }

                        } else {
                            toQrScan(result);
                        }

                    } else if (StringUtils.isJson(result) && result.contains("groupCode")) {
                        GroupQRModel model = new Gson().fromJson(result, GroupQRModel.class);//扫描二维码定义的json实体
                        if (!StringUtils.isEmpty(model.getId())) {

                            // Joining a group requires OperAuthorVerify to pass; otherwise the
                            // join-class dialog opens and nothing else happens.
                            if (!appContext.OperAuthorVerify()) {
                                UIhelper.showJoinClassDialog(this, null);
                                return;
                            }

                            //参加班群组信息
                            Intent intent = new Intent();
                            intent.setClass(this, QRGroupActivity.class);
                            intent.putExtra("groupCode", model);
                            startActivity(intent);
                        } else {
                            toQrScan(result);
                        }

                    } else if (StringUtils.isJson(result) && result.contains("career_qiandao")){
                        //签到

                    } else {
                        toQrScan(result);
                    }
                    break;
            }
        }
    }

    /**
     * URLs open in a web view with sharing disabled and the scan source recorded; any other text
     * is shown raw in QRScanActivity.
     */
    private void toQrScan(String result) {
        if (StringUtils.isUrl(result)) {
            UIhelper.goToWebView(this,
                    MapUtils.toMap("key_url", result, "key_share_able", Boolean.FALSE, "key_web_from", ViewType.SCAN.toString()));
        } else {
            Intent intent = new Intent();
            intent.setClass(this, QRScanActivity.class);
            intent.putExtra("text", result);
            startActivity(intent);
        }
    }

    /**
     * Replaces the container's fragment and records the change on the back stack, so back in
     * onKeyDown pops it and returns to the previous one.
     */
    public void addFragmentToStack(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        int stackId = R.id.fragment_container;
        ft.replace(stackId, f);
        ft.addToBackStack(null);
        // Allowing state loss lets handler messages and broadcasts push fragments after
        // onSaveInstanceState without an exception.
        ft.commitAllowingStateLoss();
    }

    /**
     * Lazily creates the shared sync callback: parseMsgRecord decides from the server body whether
     * records changed, and a true result reloads the recent-message list.
     */
    private void initCallback() {
        if(callback == null){
            callback = new WebCallback.SimpleCallback<Boolean>() {
                @Override
                public Boolean parseNetworkResponse(Response response) throws Exception {
                    String s = response.body().source().readUtf8();
                    return chatUtils.parseMsgRecord(s);
                }

                @Override
                public void onSuccess(Boolean param) {
                    if(param){
                        recentMsgFragment.loadRecentMsg();
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            };
        }
    }

    /**
     * Reports the newest local chat batch to the server, or when nothing is left locally fetches
     * the last chat history; run once by MyHandler after login succeeds.
     */
    private void synChatRecord(){
        ChatApiImpl impl = new ChatApiImpl();
        DbUtils chatDb = DbManager.getChatDbUtils(this);

        // Up to 10 non-system messages of the current account whose sendStatus is not 5, newest
        // first, since the true flag requests descending transtime.
        Selector selector = Selector.from(XmppMsg.class)
                .where(WhereBuilder.b())
                .and("userid", "=", chatUtils.getAccountName())
                .and("sys", "=", 0)
                .and("sendStatus", "<>", 5)
                .orderBy("transtime", true)
                .limit(10);

        List<XmppMsg> items;

        try {
            items = chatDb.findAll(selector);
            if(items == null) return;

            List<XmppMsg> data = new ArrayList<>();

            for (XmppMsg item : items) {
                // Messages whose sysType is in Constants.filters are removed after the query, so
                // fewer than 10 may remain.
                if(Constants.filters.contains(item.getSysType())){
                    data.add(item);
                }
            }
            // Any database error ends the sync silently.
            items.removeAll(data);

        } catch (DbException e) {
            return;
        }

        // With 8 messages left, the range sent runs from items[7], the oldest, to items[0], the
        // newest, with count 8.
        if(!CollectionUtils.isEmpty(items)){
            initCallback();
            impl.synChatRecord(items.get(items.size() - 1).getUuid(),
                    items.get(0).getUuid(), items.size(), callback);
            // Cleanup runs only when all 10 rows survived filtering and settings ask for it: rows
            // of this account older than the oldest in the batch with shieldStatus 5 are deleted,
            // and a delete error is ignored.
            if(items.size() == 10 && setting.needClearMsg()){
                try {
                    DbManager.getChatDbUtils(this).delete(XmppMsg.class,
                            WhereBuilder.b("transtime", "<", items.get(items.size() - 1).getTranstime())
                                    .and("shieldStatus", "=", 5)
                                    .and("userid", "=", chatUtils.getAccountName()));
                } catch (DbException e) {
                }
            }
        } else {
            //已经同步完了，是否需要继续加载
            impl.getLastChatHistory(new WebCallback.SimpleCallback<Boolean>() {
                // Runs on the response path: parses the list, skips entries containing the
                // remote-control marker, null messages and withdrawn ones, stores the first
                // remaining message and returns true; false means nothing was stored.
                @Override
                public Boolean parseNetworkResponse(Response response) throws Exception {
                    String body = response.body().source().readUtf8();
                    ChatListResult listResult = new Gson().fromJson(body, ChatListResult.class);
                    if (!CollectionUtils.isEmpty(listResult.list)) {
                        XmppBeanBuilder builder = new XmppBeanBuilder();

                        for (ChatListResult.ChatBean bean : listResult.list) {
                            if (bean.msg != null && bean.msg.contains("*r*e*m*o*t*e*c*o*n*t*r*o*l*")) {
                                continue;
                            }
                            XmppMsg msg = chatUtils.createMsg(bean, builder);

                            if (msg != null) {
                                if (msg.getSysType() != null && SysType.WITHDRAW.getSysTypeValue().equals(msg.getSysType())) {

                                    continue;
                                }
                                XmppDbTool.getInstance(appContext).insertInnerMessage(msg);
                                // Only one message is inserted per call, the first usable one in
                                // the server's list order.
                                return true;
                            }
                        }
                    }

                    return false;
                }

                @Override
                public void onSuccess(Boolean param) {
                    // The recent list reloads only when a message was stored and the fragment
                    // exists.
                    if (param && recentMsgFragment != null)
                        recentMsgFragment.loadRecentMsg();
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    }

    /**
     * Shows or hides the bottom tab bar bound to homepage_button_tab.
     */
    public void showBottomTab(){
        homepage_button_tab.setVisibility(View.VISIBLE);
    }

    public void hideBottomTab(){
        homepage_button_tab.setVisibility(View.GONE);
    }

    /**
     * Offers normal and oral homework; list position 0 maps to key_type_normal and 1 to
     * key_type_oral in the intent.
     */
    private void showHomeworkArrangeDialog(){
        // Any earlier dialog is cancelled so only one is shown.
        DialogUtil.cancelDialog(homeworkArrangeDialog);

        homeworkArrangeDialog = new BottomListDialog(this);
        homeworkArrangeDialog.setTitle("选择作业类型");
        List<String> subject = new ArrayList<String>();
        subject.add(getString(R.string.homework_type_normal));
        subject.add(getString(R.string.homework_type_oral));

        QuickAdapter<String> adapter = new QuickAdapter<String>(getApplicationContext(),
                R.layout.subject_list_item, subject){
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.subjectName, item);
            }
        };
        homeworkArrangeDialog.setAdapter(adapter);
        homeworkArrangeDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtil.cancelDialog(homeworkArrangeDialog);
                Intent intent = new Intent(JXTMain.this, HomeworkTeacherArrangeView.class);
                if(position ==0) {
                    intent.putExtra("homework_type", "key_type_normal");
                } else if(position ==1) {
                    intent.putExtra("homework_type", "key_type_oral");
                }
                startActivity(intent);
            }
        });

        homeworkArrangeDialog.show();
    }

    /**
     * Requires at least one class; subjects are deduplicated by id, and if any is Chinese (01) or
     * English (03) the type dialog is shown, otherwise normal homework opens directly.
     */
    public void toHomeworkArrangeViewPre() {
        if(!AppContext.getInstance().getSettingManager().isHaveClass()) {
            UIhelper.showClassListException(JXTMain.this);
            return;
        }
        // Set of subject ids already added; for example, subjects [02, 02, 05] become [02, 05],
        // which has no oral subject, so normal homework opens directly.
        Set<String> tempDatabase = new HashSet<String>();
        List<UserClazzModel> subjectAll = EClassApplication.getApplication().getUserSubjectList();
        List<SubjectModel> subjectFilterList = new ArrayList<SubjectModel>();
        for(UserClazzModel model: subjectAll) {
            if(!com.iflytek.eclass.utilities.StringUtils.isEmpty(model.getSubject()) && !tempDatabase.contains(model.getSubject())) {
                tempDatabase.add(model.getSubject());
                SubjectModel subjectModel = new SubjectModel();
                subjectModel.setSubjectId(model.getSubject());
                subjectModel.setSubjectName(model.getSubjectName());
                subjectFilterList.add(subjectModel);
            }
        }
        // With no subjects, a default subject with id 01 is used, which always leads to the type
        // dialog.
        if(CollectionUtils.isEmpty(subjectFilterList)) {
            SubjectModel model = new SubjectModel();
            model.setSubjectId("01");
            model.setSubjectName("语文");

            subjectFilterList.add(model);
        }

        boolean isOralExist = false;
        for(SubjectModel model: subjectFilterList) {
            if(SUBJECT_ID_ENGLISH.equals(model.getSubjectId()) || SUBJECT_ID_CHINESE.equals(model.getSubjectId())) {
                isOralExist = true;
                break;
            }
        }
        if(isOralExist) {
            showHomeworkArrangeDialog();
        } else {
            Intent intent = new Intent(JXTMain.this, HomeworkTeacherArrangeView.class);
            intent.putExtra("homework_type", "key_type_normal");
            startActivity(intent);
        }
    }

    /**
     * If the score manager is installed and not older than the version in the app list it is
     * launched with user, class and token data; if it is older, the info view opens with
     * updatestate 1, and if it is missing, with updatestate 0.
     */
    public void toScoreManagerView() {
        if(UIhelper.isAvilible(this, "com.iflytek.scoremanager")){
            String currentVersion = "";
            String newVersion = "";
            try {
                // If the package info cannot be read, currentVersion stays empty for the
                // comparison below.
                currentVersion = getPackageManager().getPackageInfo("com.iflytek.scoremanager", 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            ArrayList<ClassApp> apps = EClassApplication.getApplication().getApplist();
            if(!CollectionUtils.isEmpty(apps)) {
                for(ClassApp app: apps) {
                    if("com.iflytek.scoremanager".equals(app.getCompPKG())) {
                        newVersion = app.getAppVersion();
                        break;
                    }
                }
            }
            // A negative compareVersion result means the installed version is older than the
            // listed one.
            if(StringUtils.compareVersion(currentVersion, newVersion) < 0) {
                Intent intent = new Intent();
                intent.setClass(JXTMain.this, ScoreManagerInfoView.class);
                intent.putExtra("updatestate", 1);
                startActivity(intent);
            } else {
                try{
                    Intent intent = new Intent();
                    ComponentName componentName = new ComponentName(
                            "com.iflytek.scoremanager", "com.iflytek.scoremanager.views.LoadingView");
                    intent.setComponent(componentName);
                    ArrayList<String> classIdLists = new ArrayList<String>();
                    ArrayList<String> classNameLists = new ArrayList<String>();
                    // Without a class the exception dialog shows and the external app is not
                    // launched.
                    if(!AppContext.getInstance().getSettingManager().isHaveClass()) {
                        UIhelper.showClassListException(JXTMain.this);
                        return;
                    }
                    for(ClazzModel clazz : EClassApplication.getApplication().getClassList()){
                        classIdLists.add(clazz.getClassId());
                        classNameLists.add(clazz.getClassName());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", EClassApplication.getApplication().getCurrentUser().getUserId());
                    bundle.putString("role", EClassApplication.getApplication().getCurrentUser().getRoleName());
                    bundle.putStringArrayList("classIds", classIdLists);
                    bundle.putStringArrayList("classNames", classNameLists);
                    String baseUrl;
                    // The token is looked up for the same base URL that is sent to the app.
                    baseUrl = UrlConfig.getUrlWithAppkey(UrlConfig.AppBaseConfig);
                    intent.putExtra("baseurl",baseUrl);
                    intent.putExtra("token",AppContext.getInstance().getAccess_Token(baseUrl));
                    intent.putExtras(bundle);
                    intent.putExtra("action", "addTest");
                    startActivity(intent);
                }catch(Exception e){
                    ToastUtil.showNoticeToast(JXTMain.this, "启动应用失败\n请尝试重新安装");
                    e.printStackTrace();
                }
            }

        } else {
            Intent intent = new Intent();
            intent.setClass(JXTMain.this, ScoreManagerInfoView.class);
            intent.putExtra("updatestate", 0);
            startActivity(intent);
        }
    }

    /**
     * Uses the footer's measured height plus 1 once it is laid out; before layout it estimates
     * from dimensions, for example a 100 px footer and 8 px top padding give 100 + 3 + 8 = 111.
     */
    public int getMainTabBarHeight(){
        int h = vFooter == null ? 0 : vFooter.getHeight();
        return h > 0 ? (h + 1) : (int)(getResources().getDimension(R.dimen.widget_footer_height) + 3 + getResources().getDimension(R.dimen.widget_footer_card_padding_top));
    }

    /**
     * Posts the user id and role to fetch subjects; a non-empty result becomes both the class list
     * and the subject list, and the raw JSON is cached under both types for that user.
     */
    public void initSubject() {
        RequestParams params = new RequestParams();
        params.put("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
        params.put("roleName", EClassApplication.getApplication().getCurrentUser().getRoleName());
        EClassApplication.getApplication().getClient().post(this, UrlConfig.GET_ROLE_SUBJECT, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Throwable arg1) {
            }

            @Override
            public void onSuccess(int arg0, String arg1) {
                try {
                    Gson gson = new Gson();
                    // Parse errors and empty results leave the existing lists unchanged; network
                    // failures are ignored too.
                    ArrayList result = gson.fromJson(arg1, new TypeToken<ArrayList<UserClazzModel>>(){}.getType());
                    if(CollectionUtils.isEmpty(result)) return;

                    // The same list instance is stored as both the class list and the subject
                    // list.
                    EClassApplication.getApplication().setClassList(result);
                    EClassApplication.getApplication().setUserSubjectList(result);
                    String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
                    if(StringUtils.isNotBlank(userId)){
                        ClazzsInfoManager.saveData("type_clazzs", userId, arg1);
                        ClazzsInfoManager.saveData("type_subject", userId, arg1);
                    }
                }catch(JsonSyntaxException e){
                }
            }

        });
    }

    /**
     * Fetches app sources and replaces the map only when the response parses into a non-empty
     * list; failures are ignored.
     */
    public void loadAppSource() {
        EClassApplication.getApplication().getClient().get(JXTMain.this, UrlConfig.GET_APP_SOURCE, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Throwable arg1) {
            }

            @Override
            public void onSuccess(int arg0, String arg1) {
                try {
                    Gson gson = new Gson();
                    ArrayList<AppSourceModel> result0 = gson.fromJson(arg1, new TypeToken<ArrayList<AppSourceModel>>(){}.getType());

                    if(!CollectionUtils.isEmpty(result0)) {
                        EClassApplication.getApplication().setAppSourceMap(result0);
                    }
                } catch (JsonSyntaxException e) {
                }
            }

        });
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for posted BaseEvents;
     * install and uninstall of the homework app toggle the homework tab.
     */
    public void onEventMainThread(BaseEvents events) {
        switch(events.getType()) {
            case EventsConfig.ADD_HW_FRAGMENT: //作业应用安装完成
                onChangeHWFragment(true, false);
                break;
            case EventsConfig.REMOVE_HW_FRAGMENT: //作业应用已卸载
                onChangeHWFragment(false, false);
                break;
        }
    }

    /**
     * Caches the install state, then, for students and parents only, inserts or removes the
     * homework tab at index 2 according to CommonUtil.showHWTab and tells the tab adapter; fromJXT
     * tells the adapter whether the change came from this screen's own network check.
     */
    private void onChangeHWFragment(boolean isInstall, boolean fromJXT){
        AppContext.getInstance().getCacheUtils().saveObject(isInstall, "KEY_HWAPP_INSTALL_STATE");
        if(CommonUtil.isStudentOrParent()) {
            boolean addHW = CommonUtil.showHWTab();
            if(addHW) {
                // Index 2 is the homework tab position that goHWFragment also opens.
                fragments.add(2, new StuHomeworkListView());
            } else {
                fragments.remove(2);
            }
            fragmentTabAdapter.onChangeHWFragment(fromJXT);
        }
    }


    /**
     * Before the tabs are built only the install state is cached; afterwards the tab is toggled
     * only when the current showHWTab disagrees with isInstall, for example showHW true with
     * isInstall false removes the tab.
     */
    public void handleHWTabWhenNetRequestEnd(boolean isInstall) {
        if(!tabAddDone) {
            AppContext.getInstance().getCacheUtils().saveObject(isInstall, "KEY_HWAPP_INSTALL_STATE");
        } else {
            boolean showHW = CommonUtil.showHWTab();
            if(showHW && !isInstall) {
                onChangeHWFragment(false, true);
            } else if(!showHW && isInstall) {
                onChangeHWFragment(true, true);
            }

        }
    }

    /**
     * Set by handleHWTabWhenInitializing; until then network results only update the cached
     * install state.
     */
    private boolean tabAddDone = false;
    /**
     * Marks the tabs as built and appends the homework tab to the given list when
     * CommonUtil.showHWTab allows it.
     */
    private void handleHWTabWhenInitializing(List<Fragment> fragments) {
        tabAddDone = true;
        boolean showHW = CommonUtil.showHWTab();
        if(showHW) {
            fragments.add(new StuHomeworkListView());
        }

    }

    /**
     * Opens tab index 2, the homework tab position used by onChangeHWFragment.
     */
    public void goHWFragment() {
        fragmentTabAdapter.toPage(2);
    }

    /**
     * Loads the school app list on the thread pool, cancelling a running load first, then always
     * follows with loadAppsNew on both success and failure.
     */
    public void loadApps() {
        if (mAppTask != null && mAppTask.getStatus() == AsyncTask.Status.RUNNING) {
            mAppTask.cancel(true);
        }
        mAppTask = new LoadAppTask();
        mAppTask.setTaskListener(new BaseTask.TaskListener<H5AppResult>() {
            @Override
            public void onSuccess(H5AppResult result) {
                String host = "http://" + result.getSchoolhost() + "/lexueserver";
                String schoolDistrictLexuehost = "http://" + result.getDistricthost() + "/cloudlexueserver";
                String xkHost = "http://" + result.getSchoolhost() + "/xk";
                String  token = "Bearer " + result.getToken();
                Constants.leXueToken = token;
                JXTH5AppsFragment.schoolhost = host;
                JXTH5AppsFragment.districthost = schoolDistrictLexuehost;
                Constants.xkHost = xkHost;

                // App list cache key is app_cache followed by the host id; an empty list deletes
                // the cache entry instead of saving it.
                String key = "app_cache" + AppContext.getInstance().getHost().getId();
                CacheUtils cacheUtils = AppContext.getInstance().getCacheUtils();
                ArrayList<ClassApp> apps = result.getList();
                if(!CollectionUtils.isEmpty(apps)){
                    cacheUtils.saveObject(apps, key);
                    EClassApplication.getApplication().setApplist(apps);
                }else{
                    cacheUtils.deleteCache(key);
                }

                loadAppsNew();
            }

            @Override
            public void onFailed(HttpConnectException e) {
                loadAppsNew();
            }
        });
        // The thread-pool executor lets this task run in parallel with other AsyncTasks instead of
        // waiting behind them.
        mAppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Checks the app store list for an entry with the fixed short name and reports installed or
     * not to handleHWTabWhenNetRequestEnd exactly once per response; failures and parse errors
     * count as not installed.
     */
    private void loadAppsNew() {
        CourseApi impl = new CourseApiImpl();
        impl.getAppsNew(this, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                handleHWTabWhenNetRequestEnd(false);
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                Gson gson = new Gson();
                try {
                    AppStoreListBean appStoreListBean = gson.fromJson(result, AppStoreListBean.class);
                    AppStoreListBean.DataBean dataBean = appStoreListBean.getData();
                    List<AppStoreListBean.DataBean.ResultEntityBean> resultEntity = dataBean.getResultEntity();
                    // A match reports true and returns, so the false report below runs only when
                    // no entry matched or parsing threw.
                    for(AppStoreListBean.DataBean.ResultEntityBean bean : resultEntity){
                        if("畅言作业".equals(bean.getShortName())){
                            handleHWTabWhenNetRequestEnd(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.debug("loadAppsNew", e.getMessage());
                }
                handleHWTabWhenNetRequestEnd(false);
            }
        });
    }

    /**
     * Fetches and parses the app list on the background thread; any exception leaves the result
     * null.
     */
    private static class LoadAppTask extends BaseTask<Void, H5AppResult> {

        @Override
        protected H5AppResult doInBackground(Void... params) {
            H5AppResult result = null;
            CourseApi courseApi = new CourseApiImpl();
            try {
                String json = courseApi.getApps();
                Gson gson = new Gson();
                // The TypeToken parses the JSON into H5AppResult.
                result = gson.fromJson(json, new TypeToken<H5AppResult>(){}.getType());
            } catch (Exception e) {
            }

            return result;
        }
    }

    /**
     * Forwards grant results to the dispatcher, which calls the annotated permission methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JXTMainPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * After the user picks never ask again, nothing is shown and storage stays denied.
     */
    @OnNeverAskAgain(value = { Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE })
    public void StorageNeverAsk() {
    }
    /**
     * The rationale request is neither continued nor cancelled here.
     */
    @OnShowRationale(value = { Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE })
    public void storageRationale(PermissionRequest request) {

    }

}
