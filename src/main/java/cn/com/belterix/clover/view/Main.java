/*
 * Hosts the app's main tabbed screen after login. onCreate builds the tab fragments and registers
 * a receiver for account broadcasts; it also starts update checks, the config and ad preload, an
 * unread-message count and a daemon service, then acts on the launch extras. Account broadcasts
 * and MsgObservable notifications lead into a few relogin paths that clear context data, start
 * LoginView and finish through onFinish. A static MyHandler holding the activity weakly runs the
 * delayed work: it polls the login status every second until login succeeds, then syncs recent
 * chat records three seconds later, and it also opens score, letter and rank pages. Secondary
 * pages are pushed into fragment_container on the back stack, and the back key either lets them
 * handle it or sends the user to the home screen without finishing.
 */
package cn.com.belterix.clover.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.BoundRelationDialog;
import cn.com.belterix.account.LoginView;
import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.appstore.LoadAppPresenter;
import cn.com.belterix.appstore.NewAppListFragment;
import cn.com.belterix.appstore.bean.AppMsg;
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
import cn.com.belterix.classcenter.active.ActivenessMainView;
import cn.com.belterix.classcenter.active.ActivenessRankPopupView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.AppStart;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.FragmentTabAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.XmppBeanBuilder;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.LoadConfigsTask;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.Advertisement;
import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.OnDoubleClickLister;
import cn.com.belterix.clover.common.OnRgsExtraCheckedChangedListener;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.common.action.Action;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.VersionManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.QueryAppHelper;
import cn.com.belterix.clover.pushnotification.DeviceUtils;
import cn.com.belterix.clover.pushnotification.PushUtils;
import cn.com.belterix.clover.service.DaemonService;
import cn.com.belterix.clover.service.xmpp.LoginObservable;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.view.fragment.HomeSchoolFragment;
import cn.com.belterix.clover.view.fragment.LetterListFragment;
import cn.com.belterix.clover.view.fragment.SignInFragment;
import cn.com.belterix.clover.view.fragment.StudyFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.course.ClassAppFragment;
import cn.com.belterix.groupcenter.QRGroupActivity;
import cn.com.belterix.groupcenter.bean.GroupQRModel;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.schoolreport.ScoreResultFragment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.MapUtils;
import cn.com.belterix.util.ReceiverUtils;
import cn.com.belterix.util.SdCardUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.sunflower.FlowerCollector;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tencent.stat.StatService;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.ImageLoaderBuilder;
import com.utils.ViewDisplayer;
import com.widget.StatisticsWebView;

import http.OkHttpUtils;
import http.WebCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class Main extends BaseActivity implements Action, Observer{

	public static final String	TAG 			= "Clover-Main";
	/**
	 * Message codes for MyHandler; they share one switch there, together with the literal 999, so
	 * every value must stay distinct.
	 */
	protected static final int 	CHECK_LOGIN_STATUS = 9;
	private static final int SHOW_TAB_PAGE = 4;
	private static final int SHOW_LETTER_PAGE = 5;
	protected static final int ACTIVENESS_RANK = 6;
	protected static final int SYN_CHAT_RECORD = 8;
	private static final int SHOW_SCORE = 2;
	private static final int SHOW_RECENT_MSG = 3;
    /**
     * Created in initFragmentTabAdapter; showTapPage uses it to switch tabs by position.
     */
    public FragmentTabAdapter fragmentTabAdapter;
    /**
     * Tab fragments in tab order, so the index is the tab position; onDestroy clears and nulls the
     * list.
     */
    private List<BaseFragment> fragments;

	private AppContext		appContext;
	private VersionManager vm;
	private XmppDbTool 		xmppDbTool;

	private SettingManager setting;
	private MessageBroadcast messageBroadcast;
	private LoadingWindow mLoading;
	private SharedPreferenceUtils sharedPreferenceUtils;

	private HomeSchoolFragment homeSchoolFragment;
	private StudyFragment studyView;
	private RecentMessageFragment recentMsgFragment;
	private MeView meView;
	private ClassAppFragment classFragment;
	private HttpUtils httpUtils;
	
	@Bind(R.id.widget_footer_tabs)		LinearLayout llMenus;
	@Bind(R.id.tweet_new_msg_count)		TextView tvTweetNewCount;
	@Bind(R.id.widget_download) 		View vDownload;
	@Bind(R.id.widget_download_value) 	TextView tvDownloadValue;
	@Bind(R.id.widget_download_pb) 		ProgressBar pbDownload;
	@Bind(R.id.big_ad_pages)			View adPages;
	@Bind(R.id.ad_page_image)			ImageView adImage;
	@Bind(R.id.ad_page_close)			View adClose;
	@Bind(R.id.view_header_mask) 		View viewHeaderMask;
	/**
	 * Set true in onResume and recomputed in onStop from ActivityManager.isForeground; false tells
	 * the next onResume that the app went to the background.
	 */
	private boolean isActive;
	/**
	 * Makes the school-name analytics event run at most once per activity instance.
	 */
	private boolean reportedSchoolEvent;
	/**
	 * True until the first onResume, which is skipped for the resync because onCreate already
	 * starts the login poll.
	 */
	private boolean fristRun = true;
	/**
	 * Built lazily by initCallback and shared by every synChatRecord call.
	 */
	private WebCallback<Boolean> callback;
	private final int NORM_PIC_SIZE = 1 ;

	/**
	 * Action callback: pushes the homework list through UIhelper's fragment stack.
	 */
	@Override
	public void execute(Object o) {
		UIhelper.addFragmentToStack(this, new HomeWorkListFragment());
	}

	/**
	 * Receives MsgObservable notifications. Message objects carry an action code with obj as
	 * payload; Integer values carry bare codes. Only the TYPE_LAUNCHER_WEB_APP branch recycles its Message.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Message) {
			Message message = (Message) data;
			switch (message.what) {
            case MsgObservable.TYPE_LAUNCHER_WEB_APP:
                // A null obj means there is no URL, so a role-specific toast is shown instead:
                // teachers and parents get one string, everyone else another.
                String url = message.obj == null ? null : message.obj.toString();
                if (url != null) {
                    UIhelper.goToWebView(this, url, url, false);
                } else {
                    if (appContext.getHost().isTeacher() || appContext.getHost().isParent()) {
                        FoxToast.showToast(this, R.string.switch_parent_app, Toast.LENGTH_SHORT);
                    } else {
                        FoxToast.showToast(this, R.string.switch_norm_app, Toast.LENGTH_SHORT);
                    }
                }
                message.recycle();
                break;
            case MsgObservable.TYPE_LAUNCHER_NATIVE_APP:
                // obj must be an AppMsg in this case; any other type fails the cast.
                AppMsg app = (AppMsg) message.obj;
                UIhelper.openLocalApp(this, app);
                break;
			}
		} else if (data instanceof Integer) {
			Integer integer = (Integer) data;
			switch (integer.intValue()) {
                case MsgObservable.ACCOUNT_VALIDATION_FAILURE:// Re-login
                    // Relogin is prefilled with the current user name, and this activity finishes
                    // so LoginView replaces it.
                    Intent intent = new Intent(this, LoginView.class);
                    intent.putExtra("key_username", appContext.getHost().getUserName());
                    intent.setAction("cn.com.belterix.Settings.ACCOUNT_RELOGIN");
                    startActivity(intent);
                    finish();
                    break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Removing the saved support-fragment state stops a recreated activity from restoring old
		// fragments on top of the fresh ones initTabs builds.
		outState.remove("android:support:fragments");
	}

	/**
	 * Pushed pages are popped first, so none of them is left above the tab that gets selected.
	 */
	public void showTapPage(int position) {
		clearFragment();
		fragmentTabAdapter.toPage(position);
	}

	/**
	 * With two or more entries, the inclusive pop from entry 0 empties the stack at once, for
	 * example [A, B, C] loses all three, and one more pop is queued; with exactly one entry, a
	 * single pop is queued.
	 */
	public void clearFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int count = fragmentManager.getBackStackEntryCount();
		if (count > 1) {
			fragmentManager.popBackStackImmediate(fragmentManager
					.getBackStackEntryAt(0).getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager.popBackStack();
		} else if (count == 1) {
			fragmentManager.popBackStack();
		}
	}

	/**
	 * Attaches the message controllers to the root view. initMainTabs refreshes the same factory
	 * indices and showScore resets index 1, so the set attached here must match them. It runs
	 * before appContext is assigned, so it reads the host through AppContext.getInstance().
	 */
	private void initXmppMsgController(View view) {
		view.setTag("tag1");
		 // 新的消息提醒
        XmppMsgController notice = XmppMsgController.Factory.create(0);
        notice.attachView(view);
		 // 未读成绩提醒
        XmppMsgController score = XmppMsgController.Factory.create(1);
        score.attachView(view);
		// 最新的通知提醒
        XmppMsgController recentNotice = XmppMsgController.Factory.create(2);
        recentNotice.attachView(view);
        // 最新的直播通知
        XmppMsgController live = XmppMsgController.Factory.create(3);
        live.attachView(view);
        //最新的绩效通知
        if (Constants.SCHOOL_TYPE == CustomVersion.DAXING) {
        	if(!AppContext.getInstance().getHost().isParent()){
        		XmppMsgController evaluate = XmppMsgController.Factory.create(4);
        		evaluate.attachView(view);
        	}
        }
	}

	/**
	 * TWEET_REFRESHED, CONVERSATION_REFRESHED, xm.newMessage and NOTIFICATION_OPENED have no
	 * branch in MessageBroadcast.onReceive, so receiving them does nothing; each other action here
	 * has a branch.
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
		filter.addAction("cn.com.belterix.Settings.forbid_login");
		filter.addAction("cn.com.belterix.NOTIFICATION_OPENED");
		ReceiverUtils.registerAppReceiver(this, messageBroadcast, filter);
	}

	/**
	 * The listener receives the advertisement list and holds the activity only weakly. The task is
	 * registered with TaskManager, and onDestroy calls its cancelAll.
	 */
	private void preloadConfigs() {
		LoadConfigsTask task = new LoadConfigsTask();
		task.setTaskListener(new PreLoadListener(this));
		TaskManager.getInstance().addObserver(task);
		task.asyncExecute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so a missing storage permission is checked again each time the
		// activity becomes visible.
		MainPermissionsDispatcher.checkSDPermissionWithPermissionCheck(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Records whether the app is still in the foreground once this activity stops; onResume
		// reads false as a return from the background.
		isActive = ActivityManager.getInstance().isForeground(this);
	};

	@Override
	protected void onResume() {
		super.onResume();
		// A return from the background posts an immediate sync, and MyHandler performs it only if
		// login has already succeeded.
		if (!isActive && !fristRun) {
			handler.sendEmptyMessage(SYN_CHAT_RECORD);
		}
		fristRun = false;
		isActive = true;//程序在前台运行
		if (!reportedSchoolEvent) {
			// Analytics errors are swallowed so they cannot break onResume; the flag is set either
			// way, so the event is tried only once.
			try {
				HashMap<String, String> eventMap = new HashMap<String, String>();
				Properties prop = new Properties();
				eventMap.put("schoolName", setting.getString("key_school_name"));
				prop.put("schoolName", setting.getString("key_school_name"));
				FlowerCollector.onEvent(appContext, "event_school_mta",eventMap);
				StatService.trackCustomKVEvent(appContext, "event_school_mta",prop);
			} catch(Exception e) {
				
			}
			reportedSchoolEvent = true;
		}
		// Repeats the forced update check on each resume unless VersionManager reports its forced
		// dialog is already showing.
		if(AppContext.isForceUpdate) {
			if (vm == null) {
				vm = VersionManager.getInstance(this);
			}
			if(!vm.isForceDialogShow){
				vm.intiDownloadView(vDownload, tvDownloadValue, pbDownload);
				vm.initDownloadData(this);
				vm.setShowVersionToast(false);
				vm.checkUpdate();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so update() receives notifications posted during startup; onDestroy
		// tears the observable down again with destory.
		MsgObservable.getInstance().addObserver(this);
		// Marks login as pending; the CHECK_LOGIN_STATUS poll posted at the end of onCreate keeps
		// waiting for SUCCESS.
		LoginObservable.getInstance().updateLoginStatus(LoginObservable.LoginStatus.PENDING);
		View view = getLayoutInflater().inflate(R.layout.view_main, null);
		setContentView(view);
		FrameLayout localApplications=(FrameLayout)view.findViewById(R.id.tab2);
		if(Constants.SCHOOL_TYPE==CustomVersion.SCSJYZX){
			localApplications.setVisibility(View.GONE);
		}
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

        // Needs the inflated root view, because each controller attaches to it.
        initXmppMsgController(view);

		appContext = (AppContext) getApplication();
		appContext.currViewType = ViewType.TWEET;
		// Registers this activity with the app context; onFinish clears the registration.
		appContext.setBaseActivity(this);
		setting = appContext.getSettingManager();
		if (xmppDbTool == null) {
			xmppDbTool = XmppDbTool.getInstance(appContext);
		}
        // finish() does not return early, so the rest of onCreate still runs after the join-class
        // screen is started.
        if (StringUtils.isEmpty(appContext.getHost().getSchoolId())) {
            UIhelper.toJoinClassOrSchool(this);
            finish();
        }

		sharedPreferenceUtils = AppContext.getSharedPreferenceUtils();
		appContext.getHost().isTeacher();

        // Must run before registerReceiver and processExtraData, since broadcasts and extras can
        // reach recentMsgFragment, which is created here.
        initTabs(savedInstanceState);

		// The receiver object must exist before registerReceiver uses it. It is unregistered
		// through onFinish and onDestroy.
		messageBroadcast = new MessageBroadcast();
		registerReceiver();

		// Same update setup as the forced case in onResume, but run once here when an update is
		// known to exist.
		if (AppContext.isUpdateExist) {
			if (vm == null) {
				vm = VersionManager.getInstance(this);
			}
			vm.intiDownloadView(vDownload, tvDownloadValue, pbDownload);
			vm.initDownloadData(this);
			vm.setShowVersionToast(false);
			vm.checkUpdate();
		}
		
		preloadConfigs();

		initAppStatus();

		countUnreadMsg();

        //启动守护进程
		Intent daemonService = new Intent(this, DaemonService.class);
		daemonService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(daemonService);
		//没有关联关系，弹框要求关联
		if(!setting.validateRelation()){
			boundRelation();
		}

		// Acts on the launch intent's extras; onNewIntent sends later intents down the same path.
		processExtraData();
		// Starts the login poll: MyHandler re-posts this code every second until login succeeds.
		handler.sendEmptyMessageDelayed(CHECK_LOGIN_STATUS, 1000);

		checkStaticsStatus();

        /// 处理分享数据
        if (getIntent().getAction() != null && getIntent().getType() != null) {
            Intent intent = new Intent(this, ForwardViewActivity.class);
            UIhelper.transmissionIntent(getIntent(), intent);
            startActivity(intent);
        }
	}

	/**
	 * Runs once READ_EXTERNAL_STORAGE is granted; it only warns when no SD card is present.
	 */
	@NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
	public void checkSDPermission() {
		if(!SdCardUtils.isSdCardExist()){
			FoxToast.showWarning(this, R.string.ex_sdcard_not_found, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Asks again straight away, so a plain denial does not end the prompts.
	 */
	@OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
	void showDeniedForStorage() {
		MainPermissionsDispatcher.checkSDPermissionWithPermissionCheck(this);
	}

	/**
	 * When the system will not show the prompt again, this dialog cannot be cancelled by touch or
	 * back; it leads either to the system settings screen or to finishing the activity.
	 */
	@OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
	public void StorageNeverAsk() {
		FoxConfirmDialog foxDialog = new FoxConfirmDialog(this, AppContext.getInstance().getString(R.string.request_permission), AppContext.getInstance().getString(R.string.format_rationale,AppContext.getInstance().getString(R.string.permission_for_storage)));
		foxDialog.setCanceledOnTouchOutside(false);
		foxDialog.setCancelable(false);
		foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				foxDialog.dismiss();
				DeviceUtils.launcherSetting(Main.this);
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				foxDialog.dismiss();
				finish();
			}
		});
		foxDialog.setPositiveButtonText(R.string.to_setting);
		foxDialog.setNegativeButtonText("关闭应用");
		foxDialog.show();
	}

	/**
	 * Explains the request before it is repeated; proceed re-requests the permission, while cancel
	 * also finishes the activity.
	 */
	@OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
	public void storageRationale(final PermissionRequest request) {
		FoxConfirmDialog foxDialog = new FoxConfirmDialog(this, AppContext.getInstance().getString(R.string.request_permission), AppContext.getInstance().getString(R.string.format_request_permission,AppContext.getInstance().getString(R.string.permission_for_storage)));
		foxDialog.setCanceledOnTouchOutside(false);
		foxDialog.setCancelable(false);
		foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				foxDialog.dismiss();
				request.proceed();
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				foxDialog.dismiss();
				request.cancel();
				finish();
			}
		});
		foxDialog.setPositiveButtonText(R.string.tv_ok);
		foxDialog.setNegativeButtonText("关闭应用");
		foxDialog.show();
	}

	private void initAppStatus() {
		QueryAppHelper helper = new QueryAppHelper();
		helper.initAppStatus();
	}

	/**
	 * The anonymous subclass stores the chosen relation under key_relation after the dialog's own
	 * boundRelation has run.
	 */
	private void boundRelation() {
		BoundRelationDialog dialog = new BoundRelationDialog(this){
			@Override
			protected void boundRelation(final String relation) {
				super.boundRelation(relation);
				Main.this.setting.putConfig("key_relation", relation);
			}
		};
		dialog.show();
	}

	/**
	 * Tab order is recent messages, then ClassAppFragment for parents or StudyFragment for
	 * everyone else, then the app list, contacts and me. Position 0 is always the recent list,
	 * which the double-click handler relies on.
	 */
	public void initTabs(Bundle savedInstanceState) {
		fragments = new ArrayList<>();
		recentMsgFragment = new RecentMessageFragment();
		meView = new MeView();
		fragments.add(recentMsgFragment);
		if(AppContext.getInstance().getHost().isParent()){
			classFragment = new ClassAppFragment();
			fragments.add(classFragment);
		}else{
			studyView = new StudyFragment();
			fragments.add(studyView);
		}
        NewAppListFragment localAppListFragment = new NewAppListFragment();
        new LoadAppPresenter(localAppListFragment);
        fragments.add(localAppListFragment);
        //添加通讯录
        ContactsFragment contactsFragment=new ContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasTitle", false);
        contactsFragment.setArguments(bundle);
        fragments.add(contactsFragment);
		fragments.add(meView);
		initFragmentTabAdapter();
	}



	public void initFragmentTabAdapter() {

        // The adapter shows the tabs in view_main_real_tab_content and switches them from the
        // llMenus buttons, so llMenus must already be bound.
        fragmentTabAdapter = new FragmentTabAdapter(this, fragments, R.id.view_main_real_tab_content, llMenus);
        fragmentTabAdapter.setDoubleClickListener(new OnDoubleClickLister() {

			@Override
			public void onDoubleClick(View radioGroup, int position) {
				// A double tap on tab 0 is forwarded to the recent message list.
				if (position == 0 && recentMsgFragment != null) {
					recentMsgFragment.doubleClick(radioGroup);
				}
			}
		});
        fragmentTabAdapter.setOnRgsExtraCheckedChangedListener(new OnRgsExtraCheckedChangedListener() {
            @Override
            public void onPreChecked(int checkId) {
                // Records the current view type before a tab changes; discover and applications
                // both map to APP, and any other id leaves the value unchanged.
                switch (checkId) {
                    case R.id.widget_footer_conversation:
                        appContext.currViewType = ViewType.TWEET;
                        break;
                    case R.id.widget_footer_classroom:
                        appContext.currViewType = ViewType.CLASS_APP;
                        break;
                    case R.id.widget_footer_applications:
                        appContext.currViewType = ViewType.APP;
                        break;
                    case R.id.widget_footer_me:
                        appContext.currViewType = ViewType.ME;
                        break;
                    case R.id.widget_footer_discover:
                        appContext.currViewType = ViewType.APP;
                        break;
                }
            }
            @Override
            public void OnRgsExtraCheckedChanged(LinearLayout radioGroup,
                                                         int checkedId, int position) {

            }

        });
    }

	/**
	 * Clears the score badge for SCORE_PUBLISH first. A ScoreResultFragment already in
	 * fragment_container is refreshed in place instead of a second one being stacked; otherwise a
	 * new one is pushed for the host's class.
	 */
	private void showScore(String json) {
		XmppMsgController score = XmppMsgController.Factory.create(1);
		score.reset(SysType.SCORE_PUBLISH);
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.fragment_container);
		String classId = appContext.getHost().getClassId();
		if (fragment != null && fragment instanceof ScoreResultFragment) {
			((ScoreResultFragment)fragment).refresh(json);
		} else {
			Fragment scoreResultFragment = ScoreResultFragment.newInstance(classId, json, null);
			addFragmentToStack(scoreResultFragment);
		}
	}
	
	/**
	 * Clears the app context's reference to this activity before finishing, then unregisters the
	 * receiver.
	 */
	public void onFinish() {
		appContext.setBaseActivity(null);
		finish();
		unregistReceiver();
	}

	private void unregistReceiver() {
		// Runs from both onFinish and onDestroy, so an exception, such as for a receiver that is
		// no longer registered, is logged rather than rethrown.
		try {
			unregisterReceiver(messageBroadcast);
		} catch(Exception e) {
			LogUtils.e("tweetView: unregisterReceiver" + e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		// fragments is nulled below, so nothing may iterate it after this point.
		super.onDestroy();
		unregistReceiver();
		// webView exists only if checkStaticsStatus added it.
		if(webView != null) {
			webView.setInterrupt(true);
		}
		MsgObservable.getInstance().destory();
		setting.removeConfig("key_ad_is_show");
		fragments.clear();
		fragments = null;
		if(vm!=null){
			vm.OnDestory();
		}
		// Cancels the tasks registered with TaskManager, which include the config preload from
		// preloadConfigs.
		TaskManager.getInstance().cancelAll();
		PushUtils.disConnectClient();
	}


	/**
	 * Refreshes badge controllers 0, 2 and 3, and 4 under the same school-type and non-parent rule
	 * as initXmppMsgController; the score controller, index 1, is not refreshed here.
	 */
	public void initMainTabs() {
        XmppMsgController unReadMsg = XmppMsgController.Factory.create(0);
		unReadMsg.refresh();
        XmppMsgController newNotice = XmppMsgController.Factory.create(2);
		newNotice.refresh();
        XmppMsgController newLive = XmppMsgController.Factory.create(3);
		newLive.refresh();
		if (Constants.SCHOOL_TYPE == CustomVersion.DAXING) {
        	if(!AppContext.getInstance().getHost().isParent()){
        		XmppMsgController evaluate = XmppMsgController.Factory.create(4);
        		evaluate.refresh();
        	}
	   }
	}
	
	/**
	 * The unread count runs in the background, and a true result triggers a badge refresh; a
	 * failure leaves the badges unchanged.
	 */
	private void countUnreadMsg() {
		final BaseTask<Void, Boolean> task = new BaseTask<Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				XmppDbTool.getInstance(Main.this).setInterruptStatus();
				return xmppDbTool.selectNotReadMessageCount(
						 NativeUtils.getInstance(appContext).getXmppAccountId());
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<Boolean>() {

			@Override
			public void onSuccess(Boolean result) {
				if (result) {
					initMainTabs();
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
			}
		});
		task.asyncExecute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Order of handling: a visible download asks to cancel it; a BaseFragment in
		// fragment_container may consume the key, or else it is popped; with no pushed fragment,
		// NewAppListFragment may consume it. If fragment_container holds a fragment that is not a
		// BaseFragment, the key falls through to the home-screen intent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (vm != null && vDownload.isShown()) {
				vm.showCancelDialog();
				return true;
			}

			Fragment fragment = getSupportFragmentManager().findFragmentById(
					R.id.fragment_container);
			if (fragment != null) {
				if (fragment instanceof BaseFragment) {
					if (!((BaseFragment) fragment).onKeyDown(keyCode, event)) {
						getSupportFragmentManager().popBackStack();
					}
					return true;
				}
			} else {
				for (BaseFragment homeChindFragment : fragments) {
					if (homeChindFragment instanceof NewAppListFragment) {
						if (homeChindFragment.onKeyDown(keyCode, event)) {
							return true;
						} 
					}
				}
			}
			//在主activity 点击返回 返回到手机desktop
			Intent homeIntent = new Intent("android.intent.action.MAIN");  
        	// NEW_TASK with the HOME category moves the user to the launcher and leaves this
        	// activity alive instead of finishing it.
        	homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        	homeIntent.addCategory("android.intent.category.HOME");  
        	startActivity(homeIntent);  
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * NEW_TASK together with CLEAR_TASK starts LoginView as the only activity in a new task. The
	 * saved password is removed, but the user name is passed along for the login form.
	 */
	public void doAccountConflict() {
		appContext.clearAllContextData();
		setting.removeConfig("key_password");
		Intent intent = new Intent(this, LoginView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("xmpp-conflict", true);
		intent.putExtra("key_username", setting.getString("key_username"));
		startActivity(intent);
		onFinish();
	}

	/**
	 * Same flow as doAccountConflict, except that it sets the xmpp-forbid_login flag and passes
	 * tips under msg.
	 */
	public void forbidLogin(String tips) {
		appContext.clearAllContextData();
		setting.removeConfig("key_password");
		Intent intent = new Intent(this, LoginView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("xmpp-forbid_login", true);
		intent.putExtra("key_username", setting.getString("key_username"));
		intent.putExtra("msg", tips);
		startActivity(intent);
		onFinish();
	}

	/**
	 * Stops the chat service on the calling thread; the rest runs on the app executor, which also
	 * calls startActivity and onFinish.
	 */
	private void doMailChangeRelogin() {
		Intent intent = new Intent(this, XmppChatService.class);
		appContext.stopService(intent);
		appContext.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				XmppConnectTool.getInstance(appContext).closeConnection();
				try {
					// A failure while clearing the local record or removing the account is only
					// printed, so the logout still completes.
					DbManager.clearCurUserRecord(appContext, appContext.getHost().getId());
					appContext.removeDefaultAccount();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				appContext.clearAllContextData();
				Intent intent = new Intent(Main.this, LoginView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("xmpp-mail-change", true);
				startActivity(intent);
				onFinish();
			}
		});
	}
	
	/**
	 * Same sequence as doMailChangeRelogin, but the LoginView intent carries xmpp-user-removed and
	 * the tips text under msg.
	 */
	private void doUserRemovedRelogin(final String tips) {
		Intent intent = new Intent(this, XmppChatService.class);
		appContext.stopService(intent);
		appContext.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				XmppConnectTool.getInstance(appContext).closeConnection();
				try {
					DbManager.clearCurUserRecord(appContext, appContext.getHost().getId());
					appContext.removeDefaultAccount();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				appContext.clearAllContextData();
				Intent intent = new Intent(Main.this, LoginView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("xmpp-user-removed", true);
				intent.putExtra("msg", tips);
				startActivity(intent);
				onFinish();
			}
		});
	}

	/**
	 *  扫描二维码回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4 is the scan result; data, its extras and the result string are read
		// without null checks.
		if (resultCode == RESULT_OK && requestCode == 4) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			if (result.contains("param=")) {
				// Everything after the first param= becomes the class code; for example, a result
				// ending in param=AB12 yields AB12.
				String classCode = result.substring(result.indexOf("param=") + 6);
				Intent intent_qr = new Intent();
				intent_qr.setClass(Main.this, QRClassActivity.class);
				intent_qr.putExtra("classCode", classCode);
				startActivity(intent_qr);
			} else if (StringUtils.isJson(result) && result.contains("classCode")) {
				GroupQRModel groupCode = new Gson().fromJson(result, GroupQRModel.class);
				if (!StringUtils.isEmpty(groupCode.getId())) {
					if (appContext.OperAuthorVerify() && "student".equals(appContext.getHostRole())) {
						FoxToast.showToast(appContext,R.string.re_join_hint,Toast.LENGTH_SHORT);
					} else if ("parent".equals(appContext.getHostRole())) {
						FoxToast.showToast(this, R.string.parent_add, 100);
					} else {
						Intent intent_qr = new Intent();
						intent_qr.setClass(Main.this, QRClassActivity.class);
						intent_qr.putExtra("classCode", groupCode.getId());
						startActivity(intent_qr);
					}
				} else {
					toQrScan(result);
				}
			} else if (StringUtils.isJson(result) && result.contains("groupCode")) {
				GroupQRModel groupCode = new Gson().fromJson(result, GroupQRModel.class);
				if (!StringUtils.isEmpty(groupCode.getId())) {
					if (appContext.OperAuthorVerify()) {
						Intent qrgroup = new Intent();
						qrgroup.setClass(Main.this, QRGroupActivity.class);
						qrgroup.putExtra("groupCode", groupCode);
						startActivity(qrgroup);
					} else {
						UIhelper.showJoinClassDialog(Main.this, null);
					}
					  
				} else {
					toQrScan(result);
				}
			} else if (StringUtils.isJson(result) && result.contains("career_qiandao")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String activityId = jsonObject.getString("activityId");
					signIn(activityId);
				}catch (JSONException e){}
			} else {
				toQrScan(result);
			}
		}
	}

	/**
	 * Creates the window once, anchored to the decor view, and reuses it; MyHandler's 999 case
	 * also dismisses it.
	 */
	private void showLoadingWindow() {
		if (mLoading == null) {
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		}
		mLoading.show();
	}

	private void hideLoadingWindow() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}

	/**
	 * Runs on the shared thread pool, so it does not wait behind tasks on AsyncTask's default
	 * serial executor.
	 */
	private void signIn(final String activityId) {
		showLoadingWindow();
		BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>() {
			@Override
			protected MsgResult doInBackground(Void... voids) {
				ActivityApiImpl activityApi = new ActivityApiImpl();
				MsgResult msgResult = null;
				try {
					msgResult = activityApi.signIn(activityId);
				} catch (Exception e) {
					// A network error is passed to publishProgress as a HttpConnectException, and
					// doInBackground then returns null.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return msgResult;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult result) {
				hideLoadingWindow();
				// SignInFragment opens only for a non-null, successful result; the loading window
				// is hidden on both success and failure.
				if (result != null && result.isSuccess()) {
					SignInFragment signInFragment = new SignInFragment();
					signInFragment.setMsgResult(result);
					addFragmentToStack(signInFragment);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingWindow();
			}
		});
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * URLs open in the web view, not shareable and marked as coming from a scan; any other text is
	 * shown in QRScanActivity.
	 */
	private void toQrScan(String text) {
		if (StringUtils.isUrl(text))
				UIhelper.goToWebView(this, MapUtils.toMap("key_url", text, "key_share_able", false,
						"key_web_from", ViewType.SCAN.toString()));
		else {
			Intent local_qr = new Intent();
			local_qr.setClass(Main.this, QRScanActivity.class);
			local_qr.putExtra("text", text);
			startActivity(local_qr);
		}
	}

	/**
	 * Shows one full-screen ad overlay. The image URL is built from the ad's resource module id on
	 * the httpUtils host.
	 */
	private void createBigAdPages(final Advertisement ad) {
		BitmapManager bitmapManager = appContext.getBitmapManager();
		String url = Constants.buildFileUrl(httpUtils.getHost(), "" + ad.getResourceModuleId());
		ImageLoaderBuilder builder = new ImageLoaderBuilder();
		// Cached on disk only. adPages becomes visible only after the image is actually displayed,
		// so a failed load never shows an empty overlay.
		builder.cacheInMemory(false)
			   .cacheOnDisk(true)
			   .displayer(new ViewDisplayer() {
					@Override
					public void display(Bitmap bitmap, final View view) {
						float density = getResources().getDisplayMetrics().density;
						int screenWidth = UIhelper.getScreenWidth();
						int screenHeight = UIhelper.getScreenHeight();
						// Example: density 2, screen 1080x1920, bitmap 400x600: width starts at
						// 1080-40=1040; 400*2=800 is smaller, so width=800;
						// height=800*600/400=1200, under the 1880 cap.
						int imageWidth = (int)(screenWidth - 20 * density);
						int imageHeight = (int)(screenHeight - 20 * density);
						if (bitmap.getWidth() * density < imageWidth) {
							imageWidth = (int)(bitmap.getWidth() * density);
						}
						imageHeight = imageWidth * bitmap.getHeight() / bitmap.getWidth();
						int maxHeight = (int)(screenHeight - 20 * density);
						imageHeight = (imageHeight < maxHeight ? imageHeight : maxHeight);
						view.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
						int padding = (int)(14 * density);
						// This cast works because FrameLayout.LayoutParams extends
						// MarginLayoutParams; with density 2 the padding is 28, giving a left
						// margin of 18 and 28 on the other sides.
						ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
						marginParams.setMargins(padding*2/3, padding, padding, padding);
						((ImageView)view).setImageBitmap(bitmap);
						adPages.setVisibility(View.VISIBLE);
					}
		
				});
		bitmapManager.displayImage(url, adImage, builder);

		registAdListener(ad);
	}

	/**
	 * Runs once for each big ad, and each call replaces the previous listeners, so the last big ad
	 * processed decides what a tap opens. An ad with an empty URL just closes.
	 */
	private void registAdListener(final Advertisement ad) {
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
				if (setting.isActivenessRank(ad.getIsMobileClient(), ad.getUrl())) {
					Intent intent = new Intent();
		            intent.setClass(Main.this, ActivenessMainView.class);
		    		startActivity(intent);
				} else {
					if (StringUtils.isEmpty(ad.getUrl())) {
						return;
					}
                    UIhelper.loadDateWithUrl(Main.this, ad.getUrl(), ad.getTitle());
				}
			}
		});
	}
	
	/**
	 * Role codes: 0 everyone, 1 teacher, 2 parent, 3 non-student, 4 student, 5 non-parent, 6
	 * non-teacher; any other code rejects the ad.
	 */
	private boolean validateRole(int role) {
		ContactItem auth = appContext.getHost();
		switch (role) {
		case 0:
			return true;
		case 1:
			return auth.isTeacher();
		case 2:
			return auth.isParent();
		case 3:
			return !auth.isStudent() ;
		case 4:
			return auth.isStudent();
		case 5:
			return !auth.isParent();
		case 6:
			return !auth.isTeacher();
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this intent, so processExtraData reads its extras
		// instead of the launch intent's.
		setIntent(intent);
		doNotificationCallback();
	}

	private void doNotificationCallback() {
		// An empty stored user id means there is no session, so the new intent forces relogin
		// instead of being parsed.
		String userId = sharedPreferenceUtils.getString("key_user_id", "");
		if (!StringUtils.isEmpty(userId))
				processExtraData();
		else
			doUserRemovedRelogin(getString(R.string.relogin_dialog_content));
	}

	private void processExtraData() {
		// An empty host id also forces relogin, with the same message, before any extras are read.
		if (TextUtils.isEmpty(appContext.getHost().getId())) {
			doUserRemovedRelogin(getString(R.string.relogin_dialog_content));
			return;
		}
		// getExtras returns null when the intent has no extras, and that null is passed on to
		// parseExtra.
		Bundle bundle = getIntent().getExtras();
		if (recentMsgFragment != null)
			recentMsgFragment.hideWindowIfNecessary();

		UIhelper.parseExtra(this, bundle);
	}

	//判断当前窗口是否是消息列表
	private void showRecentMsgFragment() {
		// Reloads RecentMessageFragment if it is already in fragment_container; otherwise pushes a
		// new one.
		Fragment fragment = getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		if (fragment != null) {
			boolean isMessageFragment = (fragment instanceof RecentMessageFragment);
			if (isMessageFragment) {
				if (isMessageFragment) {
					((RecentMessageFragment)fragment).loadRecentMsg();
				}
				return;
			}
		}
		addFragmentToStack(new RecentMessageFragment());
	}

	/**
	 * Static and weakly referenced, so a preload that finishes late neither keeps Main alive nor
	 * touches it after it has been collected.
	 */
	static private class PreLoadListener implements BaseTask.TaskListener<List<Advertisement>> {
		private WeakReference<Main> reference;
		
		public PreLoadListener(Main main) {
			reference = new WeakReference<Main>(main);
		}

		@Override
		public void onSuccess(List<Advertisement> ads) {
			Main main = reference.get();
			if (main == null) {
				return;
			}
			// The key is per user id, so each account tracks its own last rank-popup time.
			String key = "key_last_show_rank_time" + ":" + main.appContext.getHost().getId();
			long lastShowTime = main.sharedPreferenceUtils.getLong(key);
			Date today = new Date();
			// isToday holds the isSameWeekDates result; the popup shows only when it is false, and
			// the time is stored each time it shows.
			boolean isToday = DateUtils.isSameWeekDates(new Date(lastShowTime), today);
			if (ads.size() == 0) {
				if (!isToday) {
					main.handler.sendEmptyMessage(ACTIVENESS_RANK);
					main.sharedPreferenceUtils.put(key, today.getTime());
				}
			} else {
				List<Advertisement> list = new ArrayList<Advertisement>();
				// The big-ad check runs before the role filter, so even an ad this user cannot see
				// suppresses the popup. Example for a teacher with [small, role 0] and [big
				// mobile, role 2]: the small ad is published, the big ad is skipped, and no rank
				// popup appears.
				for (Advertisement ad : ads) {
					// a big mobile-client ad replaces the rank popup
					if (ad.getIsMobileClient() == 1 && ad.getPicSize() != 1) {
						isToday = true;
					}
					if (!main.validateRole(ad.getRole())) {
						continue;
					}
					if (ad.getPicSize() == 1) {
						list.add(ad);
					} else {
						//大图广告
						main.createBigAdPages(ad);
					}
				}
				//处理首页小图广告
				if (!CollectionUtils.isEmpty(list)) {
					// Small ads, those with picSize 1, go out together as one TYPE_AD_MSG
					// notification, and only when at least one passed the role check.
					Message msg = new Message();
					msg.obj = list;
					msg.what = MsgObservable.TYPE_AD_MSG;
					MsgObservable.getInstance().notifyMsgObservers(msg); 
				}
				if (!isToday) {
					main.handler.sendEmptyMessage(ACTIVENESS_RANK);
					main.sharedPreferenceUtils.put(key, today.getTime());
				}
			}
		}

		@Override
		public void onFailed(HttpConnectException e) {
		}
	};

	/**
	 * Created at field initialisation, so it exists before onCreate posts CHECK_LOGIN_STATUS.
	 */
	private MyHandler handler = new MyHandler(this);

	/**
	 * Static with a weak reference, so queued delayed messages do not keep a destroyed activity;
	 * once the reference is cleared, messages are dropped and the login poll stops.
	 */
	static class MyHandler extends Handler {
		
		WeakReference<Main> reference;
		public MyHandler(Main main) {
			reference = new WeakReference<Main>(main);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Main main = reference.get();
			if (main == null) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj must not be null; its string form is the score JSON.
			case SHOW_SCORE:
				main.showScore(msg.obj.toString());
				break;
			case SHOW_RECENT_MSG:
				main.showRecentMsgFragment();
				break;
			case SHOW_TAB_PAGE:
				// arg1 carries the tab position.
				main.showTapPage(msg.arg1);
				break;
			case SHOW_LETTER_PAGE:
				LetterListFragment fragment = new LetterListFragment();
				fragment.setNeedUpdateStatus(true);
				main.addFragmentToStack(fragment);
				break;
			case ACTIVENESS_RANK:
				ActivenessRankPopupView activenessRankPopupView = new ActivenessRankPopupView(main, main.getWindow().getDecorView());
				activenessRankPopupView.show();
				break;
			case SYN_CHAT_RECORD:
				//成功登录后同步消息记录
				if (LoginObservable.LoginStatus.SUCCESS == LoginObservable.getInstance().getCurStatus()) {
					main.synChatRecord();
				}
				break;
			// Re-posts itself every second until LoginObservable reports SUCCESS, then schedules
			// one sync 3000 ms later.
			case CHECK_LOGIN_STATUS:
				if (LoginObservable.LoginStatus.SUCCESS == LoginObservable.getInstance().getCurStatus()) {
					sendEmptyMessageDelayed(SYN_CHAT_RECORD, 3000);
				} else {
					sendEmptyMessageDelayed(CHECK_LOGIN_STATUS, 1000);
				}
				break;
			// Hides the loading window, then syncs if already logged in.
			case 999:// dismiss the loading window
				if(main.mLoading != null) {
					main.mLoading.dismiss();
				}
				if (LoginObservable.LoginStatus.SUCCESS == LoginObservable.getInstance().getCurStatus()) {
					main.synChatRecord();
				}
				break;
			}
		}
	}

	/**
	 * Replaces whatever is in fragment_container and records the change, so back pops it again.
	 */
	public void addFragmentToStack(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		// commitAllowingStateLoss lets this run after onSaveInstanceState, for example from a
		// delayed handler message, but the change is lost if the state is restored later.
		fragmentTransaction.commitAllowingStateLoss();
	}

	
	/**
	 * Shared by initCallback and synChatRecord for parsing records and reading the account name.
	 */
	private ChatUtils chatUtils = new ChatUtils();
	

	/**
	 * Built once; on success it reloads the recent list only when parseMsgRecord returned true.
	 */
	private void initCallback() {
		if (callback == null) {
			callback = new WebCallback.SimpleCallback<Boolean>() {
				@Override
				public Boolean parseNetworkResponse(Response response) throws Exception {
					String json = response.body().source().readUtf8();
					return chatUtils.parseMsgRecord(json);
				}

				@Override
				public void onSuccess(Boolean result) {
					if (result && recentMsgFragment != null) {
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
	 * With local history, asks the server to sync the range of the newest messages; without any,
	 * it seeds the local store from the server's last chat history.
	 */
	private void synChatRecord() {
		ChatApiImpl api = new ChatApiImpl();
		initCallback();
		DbUtils dbUtils = DbManager.getChatDbUtils(Main.this);
		// Selects up to 10 non-system messages of this account whose sendStatus is not 5; true in
		// orderBy selects descending transtime, so index 0 is the newest.
		Selector selector = Selector.from(XmppMsg.class).where(WhereBuilder.b())
				.and("userid", "=", chatUtils.getAccountName())
				.and("sys", "=", 0)
				.and("sendStatus", "<>", 5)
				.orderBy("transtime", true).limit(10);
		List<XmppMsg> msgList = null;
		try {
			msgList = dbUtils.findAll(selector);
			List<XmppMsg> list = new ArrayList<>();
			for (XmppMsg xmppMsg : msgList) {
				if (Constants.filters.contains(xmppMsg.getSysType())) {
					list.add(xmppMsg);
				}
			}
			// Filtering happens after the limit of 10, so fewer than 10 may remain.
			msgList.removeAll(list);
		} catch (DbException e) {
			return;
		}
		if (!CollectionUtils.isEmpty(msgList)) {
			LogUtils.d("synChatRecord");
			// startId comes from the oldest message in the page and endId from the newest; the
			// count sent is the size after filtering.
			String startId = msgList.get(msgList.size() - 1).getUuid();
			String endId = msgList.get(0).getUuid();
			api.synChatRecord(startId, endId, msgList.size(), callback);
			// Only a full page, ten messages with none filtered out, plus needClearMsg deletes
			// this account's messages with shieldStatus 5 older than the oldest message in the
			// page.
			if (msgList.size() == 10 && setting.needClearMsg()) {
				try {
					DbManager.getChatDbUtils(Main.this).delete(XmppMsg.class,
							WhereBuilder.b("transtime", "<", msgList.get(msgList.size() - 1).getTranstime())
							.and("shieldStatus", "=", 5).and("userid", "=", chatUtils.getAccountName()));
				} catch (DbException e) {
				}
			}
		} else {
			// Stores only the first server message that is neither a remote-control message nor a
			// withdraw, and returns true so the recent list reloads.
			api.getLastChatHistory(new WebCallback.SimpleCallback<Boolean>() {
				@Override
				public Boolean parseNetworkResponse(Response response) throws Exception {
					String json = response.body().source().readUtf8();
					ChatListResult chatListResult = new Gson().fromJson(json, ChatListResult.class);
					if (!CollectionUtils.isEmpty(chatListResult.list)) {
						XmppBeanBuilder builder = new XmppBeanBuilder();
						for (ChatListResult.ChatBean chatBean : chatListResult.list) {
							if (chatBean.msg != null && chatBean.msg.contains("*r*e*m*o*t*e*c*o*n*t*r*o*l*")) {
								continue;//过滤remotecontrol消息
							}
							XmppMsg xmppMsg = chatUtils.createMsg(chatBean, builder);
							if (xmppMsg != null && (xmppMsg.getSysType() == null || !SysType.WITHDRAW.getSysTypeValue().equals(xmppMsg.getSysType()))) {
								XmppDbTool.getInstance(appContext).insertInnerMessage(xmppMsg);
								return true;
							}
						}
					}
					return false;
				}

				@Override
				public void onSuccess(Boolean result) {
					if (result && recentMsgFragment != null) {
						recentMsgFragment.loadRecentMsg();
					}
				}

				@Override
				public void onFailure(Exception e) {
				}
			});
		}
	}

	/**
	 * Added only when checkStaticsStatus gets a non-empty page; onDestroy interrupts it.
	 */
	StatisticsWebView webView;
	/**
	 *  查询是否需要显示 统计网页，有显示统计网页，无不显示
	 */
	private void checkStaticsStatus() {
		// Any non-empty response body counts as a configured page; the hidden web view is then
		// added straight to the decor view, outside the main layout.
		OkHttpUtils.get()
				.url(SettingManager.getBaseUrl() + "services/lexin/config/xx-footer-html?schoolId=" + setting.getString("key_user_school_id"))
				.callback(new WebCallback.SimpleCallback<Boolean>() {
					@Override
					public Boolean parseNetworkResponse(Response response) throws Exception {
						return !TextUtils.isEmpty(response.body().source().readUtf8());
					}

					@Override
					public void onSuccess(Boolean result) {
						if (result) {
							webView = new StatisticsWebView(Main.this);
							webView.setVisibility(View.GONE);
							((ViewGroup) getWindow().getDecorView()).addView(webView);
						}
					}

					@Override
					public void onFailure(Exception e) {
					}
				})
				.build().asyncExecute();
	}

	/**
	 * An inner class so it can call Main's relogin helpers and read its fields directly.
	 */
	class MessageBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			if ("cn.com.belterix.Message.MESSAGE_RECEIVED".equals(intent.getAction())) {
				initMainTabs();
			} else if ("cn.com.belterix.Settings.ACCOUNT_RELOGIN".equals(intent.getAction()) ||
					"cn.com.belterix.ACCOUNT_TRANS".equals(intent.getAction())) {
				// Relogin and account transfer both restart from AppStart, which receives the
				// original action.
				Intent intent2 = new Intent(Main.this, AppStart.class);
				intent2.setAction(intent.getAction());
				startActivity(intent2);
				onFinish();
			} else if ("cn.com.belterix.ACTION_ACCOUNT_CONFLICT".equals(intent.getAction())) {
				doAccountConflict();
			} else if ("cn.com.belterix.Settings.forbid_login".equals(intent.getAction())) {
				forbidLogin(intent.getStringExtra("msg"));
			} else if ("action.main.logout".equals(intent.getAction())) {
				// A non-empty msg also starts the user-removed relogin with the passcode-reset
				// text; the activity then finishes at once, while that flow calls onFinish again
				// later from the executor.
				if (!TextUtils.isEmpty(intent.getStringExtra("msg"))) {
					doUserRemovedRelogin(getString(R.string.dialog_passcode_reset_success));
				}
				onFinish();
			} else if ("action.main.relogin".equals(intent.getAction())) {
				String tips = "";
				if (appContext.getHost().isParent()) {
					tips = getString(R.string.warm_remove_child_account);
				} else if (appContext.getHost().isTeacher()) {
					tips = getString(R.string.warm_teacher_class_remove);
				} else {
					tips = getString(R.string.warm_been_removed);
				}
				doUserRemovedRelogin(tips);
			} else if ("action_mail_change".equals(intent.getAction())) {
				// Forces relogin only when the stored user name is an email; otherwise it copies
				// confirmEmail into key_email and clears confirmEmail.
				if (StringUtils.isEmail(sharedPreferenceUtils.getString("key_username", "")))
						doMailChangeRelogin();
				else {
					SharedPreferenceUtils xp = AppContext.getSharedPreferenceUtils();
					xp.put("key_email", xp.getString("confirmEmail"));
					xp.put("confirmEmail", "");
				}
			} else if ("cn.com.belterix.Settings.USER_REMOVED".equals(intent.getAction())) {
				// USER_REMOVED broadcasts must carry extras, because getExtras is used without a
				// null check.
				doUserRemovedRelogin(intent.getExtras().getString("msg"));
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// NOTE: delegate the permission handling to generated method
		MainPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
}
