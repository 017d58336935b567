/*
 * Runs the login screen. onCreate reads intent extras to prefill the credentials and show account
 * dialogs, wires the buttons and starts a version check. login() validates the input, switches the
 * form to a loading state through onLogining, and executeLoginTask runs a LoginTask whose listener
 * either opens the main screen or shows PerfectInfoFragment and restores the form through
 * onLoginFailed. A keyboard listener on the root layout measures where measureView sits on screen
 * and posts a message to MyHandler, which shifts layoutScro's margins to keep the login controls
 * above the keyboard.
 */
package cn.com.belterix.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.api.AccountApi;
import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.auth.AuthUtils;
import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.VersionManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.CopyPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.widget.ChatMsgLinearLayout;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LoginView extends BaseActivity {

    public static final String TAG = "Clover-LoginView";

    private AnimationDrawable animLogin;
    private Animation animShake;
    private InputMethodManager imm;
    private SettingManager setting;
    private DbUtils db;
    private AppContext appContext;
    /**
     * Kept so that a task still running can be cancelled before executeLoginTask starts a new one.
     */
    private BaseTask<String, Account> loginTask;

    private AccountApi contactService;


    /**
     * These fields are filled by LoginView$$ViewBinder, which assigns them directly, so they must
     * not be private.
     */
    @Bind(R.id.login_layout)
    ChatMsgLinearLayout layoutLogin;
    @Bind(R.id.layout_scro)
    LinearLayout layoutScro;
    @Bind(R.id.photo)
    ImageView ivLoginLogo;
    @Bind(R.id.view_login_username)
AutoCompleteTextView actvUsername;
    @Bind(R.id.view_login_password)
EditText etPassword;
    @Bind(R.id.view_login_positive)
Button rivLogin;
    @Bind(R.id.view_regeist_positive)
    Button rivRegist;
    @Bind(R.id.view_clear)
    Button btnClear;
    @Bind(R.id.clover_loading)
    View vLoading;
    @Bind(R.id.widget_download)
    View vDownload;
    @Bind(R.id.widget_download_value)
    TextView tvDownloadValue;
    @Bind(R.id.widget_download_pb)
    ProgressBar pbDownload;
    @Bind(R.id.tvVersion)
    TextView versionTv;
    /**
     * Its on-screen y position is read when the keyboard appears, to work out how much room lies
     * below the login controls.
     */
    @Bind(R.id.measure_tag)
    View measureView;

    /**
     * 安全通信账号
     */
    private String username;
    /**
     * 安全密码
     */
    private String password;

    private VersionManager vm;

    /**
     * Handler 信号
     */
    private static final int ROOT_LAYOUT_CHANGED = 0x3;

    /**
     * 记录键盘 锁住或者显示状态时候的登陆按钮的底部
     * rivLogin的bottom
     */
    private int rivLoginMarginBottom = 0;

    /**
     * 测量view的此view的位置的高度
     * 比较好获取键盘的锁屏的高度
     */
    int loginMarginHeight = 0;

    /**
     * Picks which set of margin rules MyHandler applies.
     */
    private boolean isLandscape(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    public void clearInput(){
        actvUsername.setText("");
        etPassword.setText("");
    }

    private SharedPreferenceUtils sharedPreferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getApplication();
        setting = appContext.getSettingManager();
        contactService = new AccountApiImpl();
        showTitleBar = false;
        // The theme has to be set before setContentView inflates the layout, or it does not apply
        // to the views.
        if(Constants.SCHOOL_TYPE == CustomVersion.FZJQ){
            setTheme(android.R.style.Theme_NoTitleBar);
        }
        // Every view field is used only after this call, which inflates the layout those fields
        // come from.
        setContentView(R.layout.view_login);
        rivRegist.setVisibility(View.GONE);
        animShake = AnimationUtils.loadAnimation(appContext, R.anim.shake);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        sharedPreferenceUtils = AppContext.getSharedPreferenceUtils();
        db = DbManager.getCloverDbUtils(this);

        UIhelper.registAccountFilter(actvUsername);
        Bundle extras = getIntent().getExtras();
        boolean conflict = false;
        boolean xmppMailChange = false;
        boolean xmppUserRemoved = false;
        boolean keySso = false;
        // With extras present, the username and password fields are filled from them. Without
        // extras, the username is cleared and takes focus.
        if (extras != null) {
            username = extras.getString("key_username");
            password = extras.getString("key_password");
            if (!StringUtils.isEmpty(username))
                actvUsername.setText(username);
            if (!StringUtils.isEmpty(password))
                etPassword.setText(password);

            // The conflict, mail-change and user-removed flags each show a dialog and also block
            // the automatic login below. xmpp-forbid_login shows a dialog but does not block it.
            conflict = extras.getBoolean("xmpp-conflict", false);
            if (conflict) {
                UIhelper.showDialog(this,R.string.xmpp_conflict);
            }
            xmppMailChange = extras.getBoolean("xmpp-mail-change",false);
            if (xmppMailChange) {
                UIhelper.showDialog(this,R.string.xmpp_mail_change);
            }
            xmppUserRemoved = extras.getBoolean("xmpp-user-removed", false);
            if (xmppUserRemoved) {
                UIhelper.showDialog(this, extras.getString("msg"));
            }
            boolean xmppForbidLogin = extras.getBoolean("xmpp-forbid_login",false);
            if(xmppForbidLogin){
                UIhelper.showDialog(this, extras.getString("msg"));
            }
            keySso = extras.getBoolean("key_normal_sso", false);
            // The relogin tips use the "role" extra and default to 0 when it is absent.
            if("action_custum".equals(getIntent().getAction())) {
                UIhelper.showReloginTips(this, extras.getInt("role"));
            }
        } else {
            actvUsername.setText("");
            actvUsername.requestFocus();
        }
        // The logo is shown only for these five CustomVersion values and hidden for every other
        // one.
        if(
                Constants.SCHOOL_TYPE == CustomVersion.XFNORMAL
                        || Constants.SCHOOL_TYPE == CustomVersion.CYHL
                        || Constants.SCHOOL_TYPE == CustomVersion.SYC_NORMAL
                        || Constants.SCHOOL_TYPE == CustomVersion.APPSTORE
                        || Constants.SCHOOL_TYPE == CustomVersion.FZJQ
                ){
            ivLoginLogo.setVisibility(View.VISIBLE);
        }else{
            ivLoginLogo.setVisibility(View.GONE);
        }

        // checkAuthAccount, which can call login(), runs only when key_normal_sso is true and none
        // of the three blocking flags is set.
        if (!conflict && !xmppMailChange && !xmppUserRemoved && keySso) {
            checkAuthAccount();
        }
        // 为登陆页面的父布局添加键盘监听事件
        layoutLogin.setOnkbdStateListener(mKybdsChangeListener);
        //登陆按钮
        rivLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        //登陆页清除数据等选项按钮
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The popup offers three actions: clearing local data, resetting the passcode and
                // opening the QA login screen. Each action dismisses the popup before it starts
                // another screen.
                final CopyPopuWindow copyPopuWindow = new CopyPopuWindow(LoginView.this,v);
                copyPopuWindow.setTvText(getString(R.string.view_loading_clear));
                copyPopuWindow.setTvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tables are dropped first. On a DbException the preferences and cache are
                        // not cleared, and the popup stays open with a failure toast.
                        try {
                            appContext.dropAllTable(db);
                            AppContext.getSharedPreferenceUtils().clear();
                            appContext.getCacheUtils().clear();
                            FoxToast.showToast(LoginView.this, R.string.view_clear_suc,100);
                            copyPopuWindow.dismiss();
                        } catch (DbException e) {
                            e.printStackTrace();
                            FoxToast.showToast(LoginView.this, R.string.view_clear_fail,100);
                        }
                    }
                });
                copyPopuWindow.getPasscodeResetText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        copyPopuWindow.dismiss();
                        // Versions where isDaXingVersion is true open a web page. Every other
                        // version opens PasscodeResetActivity.
                        if (setting.isDaXingVersion()) {
                            UIhelper.goToWebView(LoginView.this,"http://myinfo.district.example/getpass/GetPasswordAction.a",getString(R.string.account_passcode_reset),false);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(),PasscodeResetActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                copyPopuWindow.getLoginQA().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        copyPopuWindow.dismiss();

                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(),QALoginActivity.class);
                        startActivity(intent);
                    }
                });
                copyPopuWindow.show();

            }
        });

        // The download view is initialised before checkUpdate, so any download progress has views
        // to report to. setShowVersionToast(false) keeps the check silent.
        if (vm == null) {
            vm = VersionManager.getInstance(this);
        }
        vm.intiDownloadView(vDownload, tvDownloadValue, pbDownload);
        vm.initDownloadData(this);
        vm.setShowVersionToast(false);
        vm.checkUpdate();

        // A relogin action shows a warning and stops the chat service after the update check has
        // started.
        if ("cn.com.belterix.Settings.ACCOUNT_RELOGIN".equals(getIntent().getAction())) {
            resertAccountData();
        }
        //版本号
        versionTv.setText("V4.8.0");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the update check from onCreate when a forced update is pending, unless its
        // dialog is already showing.
        if (AppContext.isForceUpdate) {
            if (vm == null) {
                vm = VersionManager.getInstance(this);
            }
            if (!vm.isForceDialogShow) {
                vm.intiDownloadView(vDownload, tvDownloadValue, pbDownload);
                vm.initDownloadData(this);
                vm.setShowVersionToast(false);
                vm.checkUpdate();
            }
        }
    }

    /**
     * A SQLException is ignored and leaves account null, in which case nothing is filled and no
     * login starts. Otherwise login() reads the credentials back from the text views it has just
     * set.
     */
    private void checkAuthAccount() {
        Map<String, String> account = null;
        try {
            account = AuthUtils.checkAuthAccount(this, Constants.AUTH_KEY);
        } catch (SQLException e) {
        }
        if (account != null) {
            username = account.get("key_username");
            password = account.get("key_password");
            if (!StringUtils.isEmpty(username))
                actvUsername.setText(username);
            if (!StringUtils.isEmpty(password))
                etPassword.setText(password);
            login();
        }
    }

    /**
     * The current intent is handed to UIhelper.transmissionIntent together with the new one.
     * finish() removes the login screen from the back stack.
     */
    public void toMainView() {
        Intent intent = new Intent(this, Constants.getMainClazz());
        UIhelper.transmissionIntent(getIntent(),intent);
        startActivity(intent);
        finish();
    }

    /**
     * 重置用户登陆信息
     */
    private void resertAccountData() {
        // Warns the user, stops XmppChatService and then clears the application's context data.
        FoxToast.showWarning(this, R.string.warn_account_not_match, Toast.LENGTH_SHORT);
        // 停止 xmpp 服务
        Intent server = new Intent(this, XmppChatService.class);
        appContext.stopService(server);
        appContext.clearAllContextData();
    }

    /**
     * 执行登陆任务
     */
    private void executeLoginTask() {
        // Only a task in the RUNNING state is cancelled, which keeps two login requests from
        // running at once.
        if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
            loginTask.cancel(true);
        }
        // By this point login() has already switched the form to its loading state, so
        // onLoginFailed(null) restores the buttons and inputs without a second message.
        if(!NetWorkUtils.hasNet(this)) {
            FoxToast.showWarning("\u6ca1\u6709\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5",Toast.LENGTH_SHORT);
            onLoginFailed(null);
            return;
        }
        loginTask = new LoginTask();
        loginTask.setTaskListener(new BaseTask.TaskListener<Account>() {

            @Override
            public void onSuccess(Account t) {
                // A valid school id and a valid name lead straight to the main screen. Otherwise
                // PerfectInfoFragment is pushed, the form is re-enabled and the finish broadcast
                // receiver is registered so this activity can be closed later.
                if(StringUtils.verfySchoolId(t.getSchoolId())&&appContext.getSettingManager().isValidName()){
                    onLoginSuccess();
                }else{
                    UIhelper.addFragmentToStack(LoginView.this, new PerfectInfoFragment());
                    onLoginFailed(null);
                    registExitInfoReceiver();
                }
            }

            @Override
            public void onFailed(HttpConnectException ex) {
                // When Constants.isMatching is false, the exception message is parsed as an
                // integer code for the relogin tips. When it is true, the message is shown as a
                // toast.
                if (!Constants.isMatching) {
                    int code = Integer.parseInt(ex.getMessage());
                    UIhelper.showReloginTips(LoginView.this, code);
                    onLoginFailed(null);
                } else {
                    onLoginFailed(ex.getMessage());
                }
            }
        });
        // The task receives username and then password, taken from the fields that login() has
        // just filled.
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username, password);
    }

    /**
     * 执行登录操作
     */
    public void login() {

        // An empty username shakes its field and returns before the password is checked, so only
        // one error shows at a time.
        username = actvUsername.getText().toString();
        password = etPassword.getText().toString();
        if (StringUtils.isEmpty(username)) {
            actvUsername.startAnimation(animShake);
            FoxToast.showException(this,R.string.ex_username_not_found,Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            etPassword.startAnimation(animShake);
            FoxToast.showException(this,R.string.ex_password_not_found, Toast.LENGTH_SHORT);
            return;
        }

        // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. onLogining runs before
        // executeLoginTask so that every failure path inside it has a loading state to undo.
        imm.hideSoftInputFromWindow(actvUsername.getWindowToken(), 2);
        onLogining();
        executeLoginTask();
    }

    private void onLoginSuccess() {
        appContext.getSettingManager().resertSchoolApprove();
        toMainView();
    }

    /**
     * Hides the action buttons, shows the loading view and locks both inputs. The frame animation
     * comes from vLoading's background, which must be an AnimationDrawable, and it is cached on
     * first use.
     */
    private void onLogining() {
        rivLogin.setVisibility(View.GONE);
        rivRegist.setVisibility(View.GONE);
        btnClear.setVisibility(View.GONE);
        vLoading.setVisibility(View.VISIBLE);

        // 登录中，不可编辑
        actvUsername.setEnabled(false);
        etPassword.setEnabled(false);
        if (animLogin == null) {
            animLogin = (AnimationDrawable) vLoading.getBackground();
        }
        if (!animLogin.isRunning()) {
            animLogin.start();
        }
    }

    /**
     * Reverses onLogining, except that rivRegist stays hidden as onCreate left it. Resetting to
     * frame 0 makes the next start begin at the first frame. A null or empty msg shows no toast.
     */
    private void onLoginFailed(String msg) {
        rivLogin.setVisibility(View.VISIBLE);
        btnClear.setVisibility(View.VISIBLE);
        vLoading.setVisibility(View.GONE);

        // 登录失败，显示可编辑
        actvUsername.setEnabled(true);
        etPassword.setEnabled(true);
        vLoading.clearAnimation();
        if (null != animLogin && animLogin.isRunning()) {
            animLogin.stop();
            animLogin.selectDrawable(0);
        }
        if (!StringUtils.isEmpty(msg))
            FoxToast.showException(LoginView.this,msg,Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vm != null) {
            // Passes the activity's destruction on to the version manager.
            vm.OnDestory();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode is not checked, so any key is consumed while the download view is visible or
        // while PerfectInfoFragment fills the container.
        if (vm != null && vDownload.isShown()) {
            vm.showCancelDialog();
            return true;
        }
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(f != null && f instanceof PerfectInfoFragment) {
            ((PerfectInfoFragment) f).showLogoutDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 键盘弹出、消失的事件
     */
     private ChatMsgLinearLayout.onKybdsChangeListener mKybdsChangeListener = new ChatMsgLinearLayout.onKybdsChangeListener() {
         // Hide events are ignored. On show, the keyboard height is taken as screen height minus
         // the root layout's new bottom b. Example: screen 1920, b 1100 gives 820, and a
         // measureView y of 1500 gives rivLoginMarginBottom 420.
         @Override
         public void onKeyBoardStateChange(boolean isSowKeyBoard, int l, int t, int oldb, int b) {

            // 键盘未显示时不处理
            if(!isSowKeyBoard){
                 return;
             }
            //屏幕高度
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int screenHeight = outMetrics.heightPixels;
            /**
             * 获取测量view在屏幕上的位置，计算其到屏幕底部的距离
             */
            int[] location = new int[2];
            measureView.getLocationOnScreen(location);
            loginMarginHeight = location[1];
            rivLoginMarginBottom = screenHeight - loginMarginHeight;
            Message msg = loginHandler.obtainMessage();
            msg.what = ROOT_LAYOUT_CHANGED;
            msg.obj = screenHeight - b;
            loginHandler.sendMessage(msg);
        }
    };

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity
     * reachable.
     */
    static  class MyHandler extends Handler{
        WeakReference<LoginView> reference;

        public MyHandler(LoginView loginView){
            this.reference = new WeakReference<LoginView>(loginView);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginView loginView = reference.get();
            if(msg.what == ROOT_LAYOUT_CHANGED){
                // Portrait example: keyboard 820 and rivLoginMarginBottom 420 with topMargin 0
                // give margins of top -400 and bottom -420, which lifts the block 400 px. If
                // topMargin is already nonzero, the block is not shifted a second time.
                int keyBoardHeight = (int) msg.obj;
            /*
            *  layoutScro：登陆页面的键盘的弹出提升布局
            *              该布局可以多Margin进行设置
            * versionTv：布局中的版本号，当键盘弹出时则隐藏版本号
            * */
                ViewGroup.LayoutParams scrollParams = loginView.layoutScro.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)scrollParams;
            /*
            *   这边改变了上下边距就不需要恢复，因为上边提升多少，下边就相应的减少多少
            */
                int bottomMargin = marginLayoutParams.bottomMargin;
                int topMargin = marginLayoutParams.topMargin;
            /*
                横屏
             */
                if(loginView.isLandscape()){
                    //未设置下边距的时候
                    if(loginView.rivLoginMarginBottom < 0 && bottomMargin <=0){
                        //横屏的时候上边距上移
                        marginLayoutParams.setMargins(0,loginView.rivLoginMarginBottom - keyBoardHeight, 0, 0);
                        loginView.layoutScro.setLayoutParams(scrollParams);
                    }else if(keyBoardHeight < 100 && loginView.rivLoginMarginBottom < 100){
                        marginLayoutParams.setMargins(0,topMargin, 0, bottomMargin);
                        loginView.layoutScro.setLayoutParams(scrollParams);
                    }else if(keyBoardHeight > 100){
                   // 当 rivLogin本来就处于键盘收回时的位置时就不需要再上移了
                        if(loginView.rivLoginMarginBottom > keyBoardHeight && topMargin == 0){
                            marginLayoutParams.setMargins(0,0, 0, 0);
                            loginView.layoutScro.setLayoutParams(scrollParams);
                        }else if(topMargin == 0){
                            marginLayoutParams.setMargins(0,loginView.rivLoginMarginBottom - keyBoardHeight, 0, - loginView.rivLoginMarginBottom);
                            loginView.layoutScro.setLayoutParams(scrollParams);
                        }
                    }else{
                        marginLayoutParams.setMargins(0,0, 0, 0);
                        loginView.layoutScro.setLayoutParams(scrollParams);
                    }

                }else {
                    //竖屏手机直接上移改变LayoutParams
                    if (keyBoardHeight > 100) {
                        if (loginView.rivLoginMarginBottom > keyBoardHeight) {
                            marginLayoutParams.setMargins(0,0, 0, 0);
                            loginView.layoutScro.setLayoutParams(scrollParams);
                        } else if(topMargin == 0){
                            marginLayoutParams.setMargins(0,loginView.rivLoginMarginBottom - keyBoardHeight, 0, - loginView.rivLoginMarginBottom);
                            loginView.layoutScro.setLayoutParams(scrollParams);
                        }
                    //键盘弹出时隐藏版本号
                        loginView.versionTv.setVisibility(View.GONE);
                    }else {
                        marginLayoutParams.setMargins(0,0, 0, 0);
                        loginView.layoutScro.setLayoutParams(scrollParams);
                        loginView.versionTv.setVisibility(View.VISIBLE);
                    }
                }

            }
            // Messages are passed to the base handler after any layout change has been applied.
            super.handleMessage(msg);
        }
    }

    /**
     * Created while fields are initialised, before onCreate attaches the keyboard listener that
     * posts to it.
     */
    private LoginView.MyHandler loginHandler = new LoginView.MyHandler(this);

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.e("onnewintent"+rivLoginMarginBottom);
        super.onNewIntent(intent);
        // A non-empty "account" extra replaces the username text. setIntent makes later
        // getIntent() calls, such as the one in toMainView, see this intent.
        String newAccount = intent.getStringExtra("account");
        if(!TextUtils.isEmpty(newAccount)) {
            actvUsername.setText(newAccount);
        }
        setIntent(intent);
    }

    /**
     * Registered only on the path that shows PerfectInfoFragment after a successful login.
     */
    private void registExitInfoReceiver() {
        IntentFilter filter = new IntentFilter("com.belterix.login.finish");
        registerReceiver(receiver, filter);
    }

    /**
     * Any broadcast matching the registered filter closes this activity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
