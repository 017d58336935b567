/*
 * Hosts a web page in an activity and links it to native features. onCreate reads the page address
 * and display options from the launching intent, builds the header and configures the WebView. It
 * then loads the page directly, loads it with token headers, or first fetches a ticket to append
 * to the address. Page scripts reach native code through the JavascriptInterfacePay object
 * registered as "mCall"; the public methods here set header buttons and titles, open contact
 * pickers and record voice. Results go back to the page by loading javascript: URLs that call a
 * page function by name. File uploads, camera and album picks, payments and scanner results return
 * through onActivityResult or onNewIntent, which answer whichever upload callback is pending.
 */
package cn.com.belterix.clover.view;

import Decoder.BASE64Decoder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.GetTicketTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.JsSelectUserResult;
import cn.com.belterix.clover.common.AndroidBug5497Workaround;
import cn.com.belterix.clover.common.FleafMediaRecorder;
import cn.com.belterix.clover.common.JavascriptInterfacePay;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.FleafShareUtils;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.CircleColorView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ShareWindow;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.pay.aipay.AiPayUtils;
import cn.com.belterix.pay.wepay.WePayUtils;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.MapUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.util.WebvFileUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.utils.VoiceRecorder;
import com.widget.RotateImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FleafWebView extends BaseActivity implements View.OnClickListener, AiPayUtils.Callback {
    /**
     * Request code for the Lollipop-and-later chooser launched by onShowFileChooser.
     * onActivityResult answers uploadMessage when it comes back.
     */
    public static final int REQUEST_SELECT_FILE = 200;
    /**
     * Request code for the legacy openFileChooser path. onActivityResult answers mUploadMessage
     * when it comes back.
     */
    public final static int FILECHOOSER_RESULTCODE = 300;
    @Bind(R.id.webview)
    WebView mWebView;
    @Bind(R.id.webProgress)
    ProgressBar webProgress;
    @Bind(R.id.http_err_view)
    View errorView;

    @Bind(R.id.view_loading)
    View viewLoading;
    @Bind(R.id.iv_app_icon)
    ImageView ivAppIcon;
    @Bind(R.id.ccv_loding)
    CircleColorView ccvLoding;
    @Bind(R.id.tv_web_name)
    TextView tvWebName;
    private IWXAPI wxApi;
    /**
     * webTitle holds the latest page title (from the intent, onReceivedTitle, onPageFinished or
     * setTitleName) and is used for sharing and the loading cover. url is the current address,
     * rewritten with device and ticket parameters. jsFuction names the page function told about
     * the keyboard. recordFun names the page function that receives a finished recording's path.
     */
    private String webTitle, url, attachmentPath, jsFuction, userAgent, recordFun;
    String shareImagePath, shareContent;
    private InputMethodManager imm;
    private JavascriptInterfacePay javascriptInterfacePay;
    private HeaderView headerView;
    private boolean isFromJXH5AppsFragment;
    /**
     * shareAble comes from key_share_able, which defaults to true, and decides whether onCreate
     * shows a share control in the header.
     */
    boolean shareAble, isLoadDate, isPayWeb;
    ShareWindow shareWindow;
    private FleafShareUtils shareUtils;
    TextView operTv;
    // 文件上传
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending file-chooser callbacks: mUploadMessage receives one Uri on the legacy path and
     * uploadMessage an array on Lollipop and later. Each must be answered once, with null on
     * cancel, and then cleared, because the WebView does not open another chooser while one is
     * unanswered.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private BottomPopuWindow choosePicWindow;
    /**
     * Header handlers set by the page. rightTextListener runs from onClick when no
     * rightJsCallbackListenner is set.
     */
    private HeaderJsCallbackListenner leftTextListener, rightIcon2Listener,
            rightIcon1Listener, leftIconListener, rightTextListener;
    /**
     * leftJsCallbackListenner, when set, replaces the whole back behaviour in goBack.
     * rightJsCallbackListenner takes precedence over rightTextListener for the right header text.
     */
    private JsCallbackListenner leftJsCallbackListenner, rightJsCallbackListenner;
    /**
     * isFullScreen follows the xxfullscreen address parameter and keeps the progress bar hidden on
     * every page start. chooseItem tells the picture popup's dismiss listener that a menu item was
     * picked. The pending upload callback is then left for the camera or album result instead of
     * being answered with null.
     */
    private boolean isFullScreen = false, chooseItem = false;
    private String iconUrl, choose4yeUserCallback, voiceId;
    /**
     * mChildOfContent is the first child of root_webview. usableHeightPrevious caches its last
     * visible height so the keyboard check acts only on changes. It starts at 0, so the first
     * layout pass always sends a report.
     */
    View mChildOfContent;
    private int usableHeightPrevious;

    /**
     * Tree nodes loaded by PlatContactsSelectFragment, kept by id for the life of this activity so
     * reopening the picker reuses them.
     */
    private Map<String, TreeNodeDTO> cacheTreeNode = new HashMap<>();
    /**
     * Stored by getPlatUserInfo so later district pickers open without another request.
     */
    private PlatUserInfo platUserInfo;
    private LoadingWindow loading;
    /**
     * File the camera writes to. startActionCamera sets it, and the requestCode 1 result reads it.
     */
    private String path;

    // -------------------------------说说---------------------------------------------------------------------
    @Bind(R.id.confim_to_end_recording)
    View endRecording;
    @Bind(R.id.remove_recording)
    View removeRecording;
    @Bind(R.id.recorder_box)
    LinearLayout llRecorderBox;
    @Bind(R.id.recorder_bmp)
    ImageView ivRecorderBmp;

    @Bind(R.id.view_note_publish_record_button_box)
    View vRecordWidgets;

    @Bind(R.id.view_note_publish_press_to_talk)
    TextView rivPressToTalk;

    /**
     * Tap-to-record state. The first tap moves NONE to START, later taps toggle START and PAUSE,
     * and resertRecordView returns it to NONE.
     */
    private RecordOperStatus recordOperStatus = RecordOperStatus.NONE;

    /**
     * Created by startRecording through initVoiceRecorder. While it is non-null, the next start
     * resumes the same take. startRecord discards it so the following start begins a new file.
     */
    private FleafMediaRecorder mRecorder;

    /**
     * Duration from FleafMediaRecorder.getRecordDuration; recordComplete rejects a take when this
     * is below 1.
     */
    private int mediaLength;

    /**
     * Built alongside mRecorder in initVoiceRecorder. It stays null if
     * Constants.buildMediaRecorder throws.
     */
    private MediaRecorder mediaRecorder;

    private VoiceRecorder voiceRecorder;

    // 录制状态枚举
    enum RecordOperStatus {
        NONE, START, PAUSE
    }

    private ViewType viewTypeFrom;

    /**
     * Started by showLoading. It hides the full-screen loading cover after six seconds even if the
     * page never reaches 100% progress.
     */
    private TimeCount time;

    class TimeCount extends CountDownTimer {// 实现了android中的一个计时器CountDownTimer
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 第一个参数:毫秒为单位指定倒计时总数，第二个:时间间隔参数
        }

        /**
         * Runs once after millisInFuture. hideLoading then also calls cancel on this
         * already-finished timer, which has no further effect.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            hideLoading();
        }

        /**
         * No per-tick work; the 1000 ms interval only sets how often CountDownTimer wakes.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_webview);
        // The resize workaround applies only on API 19 and 20, that is from KitKat up to but not
        // including Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        // A missing key_url leaves url null, and the check further down then shows a toast and
        // finishes the activity.
        webTitle = getIntent().getStringExtra("key_title");
        url = getIntent().getStringExtra("key_url");
        shareContent = getIntent().getStringExtra("key_content");
        shareImagePath = getIntent().getStringExtra("key_imagepath");
        isLoadDate = getIntent().getBooleanExtra("loadData", false);
        isFromJXH5AppsFragment = getIntent().getBooleanExtra("fromJXH5AppsFragment", false);
        userAgent = getIntent().getStringExtra("key_user_agent");
        iconUrl = getIntent().getStringExtra("icon_url");

        // The back icon and the back text both route to onClick. The text's click is forwarded to
        // the icon, so both end in goBack.
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.getRivBack().setOnClickListener(this);

        View tvBack = headerView.getTvBack();
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);

        // When the page address has an xxfullscreen parameter whose value contains "true", the
        // header and progress bar are hidden and the branded loading cover is shown instead. For
        // example, ...?xxfullscreen=true turns it on.
        Map<String, Object> paramsMap = HttpUtils.getUrlParams(url);
        if (paramsMap != null && paramsMap.containsKey("xxfullscreen")) {
            String showheader = (String) paramsMap.get("xxfullscreen");
            if (showheader != null && showheader.contains("true")) {
                isFullScreen = true;
                headerView.setVisibility(View.GONE);
                webProgress.setVisibility(View.GONE);
                showLoading();
            }
        }

        // Runs on every global layout so possiblyResizeChildOfContent can tell the page when the
        // soft keyboard opens or closes.
        mChildOfContent = ((RelativeLayout) findViewById(R.id.root_webview)).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });

        // Registers the app with the WeChat SDK before FleafShareUtils receives the API handle it
        // shares through.
        wxApi = WXAPIFactory.createWXAPI(AppContext.getInstance(), Constants.WEIXIN_APPID);
        wxApi.registerApp(Constants.WEIXIN_APPID);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        shareUtils = new FleafShareUtils(this, wxApi);

        shareAble = getIntent().getBooleanExtra("key_share_able", true);
        operTv = headerView.getOperateTextView();

        RotateImageView rivPlus = headerView.getRivPlus();
        viewTypeFrom = ViewType.getViewType(getIntent().getStringExtra("key_web_from"));

        errorView.findViewById(R.id.refresh_page).setOnClickListener(this);
        // With sharing allowed, the bundled repair page gets the text button and every other page
        // gets the "more" icon that opens sharing. With sharing disallowed, neither visibility is
        // changed here.
        if (shareAble) {
            if ("file:///android_asset/repair/index.html".equals(url)) {
                operTv.setText("");
                operTv.setVisibility(View.VISIBLE);
                rivPlus.setVisibility(View.GONE);
            } else {
                operTv.setText("");
                operTv.setVisibility(View.GONE);
                rivPlus.setVisibility(View.VISIBLE);
                rivPlus.setImageResource(R.drawable.point_more);
            }
        }
        operTv.setOnClickListener(this);
        rivPlus.setOnClickListener(this);
        if (StringUtils.isNotBlank(webTitle)) {
            headerView.setTitle(webTitle);
        }

        // initWebSetting must run before preloading, because it installs the clients and the mCall
        // bridge that the first load relies on. It also reads viewTypeFrom, which is set above.
        isPayWeb = getIntent().getBooleanExtra("key_is_pay_web", false);
        initWebSetting();

        // Every load is tagged with a device=android parameter through HttpUtils.formatUrl before
        // preloading picks how to load it.
        if (!StringUtils.isEmpty(url)) {
            url = HttpUtils
                    .formatUrl(url, MapUtils.toHashMap("device", "android"));
            preloading();
        } else {
            FoxToast.showException(this, R.string.uri_read_failed, Toast.LENGTH_SHORT);
            finish();
        }

        // Recording listeners are wired for every page, but the recording panel stays hidden until
        // startRecord shows it.
        initRecord();
    }

    /**
     * Shows the full-screen cover with the app icon (when icon_url was given), an animated ring
     * and the page title. It also starts a TimeCount of 6000 ms total with 1000 ms ticks as a
     * fallback. onProgressChanged removes the cover sooner when the page reaches 100.
     */
    @SuppressLint("NewApi")
    private void showLoading() {
        if (StringUtils.isNotEmpty(iconUrl)) {
            AppContext.getInstance().getBitmapManager().displayCircleAvatarImage(iconUrl, ivAppIcon, R.drawable.app_default);
        }

        time = new TimeCount(6000, 1000);// 构造CountDownTimer对象
        time.start();

        viewLoading.setVisibility(View.VISIBLE);
        ccvLoding.startAnimation();
        tvWebName.setText(this.webTitle);
    }

    /**
     * Reverses showLoading and cancels the timer. It is called both from the timer and from
     * onProgressChanged, so it may run twice, which only repeats the same view changes.
     */
    private void hideLoading() {
        viewLoading.setVisibility(View.GONE);
        ccvLoding.endAnimation();
        if (time != null) {
            time.cancel();
        }
    }

    // 初始录制
    private void initRecord() {
        // recordComplete runs first so it can read the recorder's duration and send the file.
        // resertRecordView only resets the views and recordOperStatus.
        endRecording.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 录制完毕
                recordComplete();
                resertRecordView();
            }
        });
        // Discard: resets the panel, then stops the recorder and deletes the file at
        // attachmentPath.
        removeRecording.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resertRecordView();
                cancelRecording();
            }
        });

        // Cycles the button through recordOperStatus, swapping its top drawable and label to show
        // the next action. Example: the first tap (NONE to START) starts recording and shows the
        // discard button. The second tap (START to PAUSE) pauses and shows the confirm button. The
        // third tap (PAUSE to START) resumes the same take.
        rivPressToTalk.setOnClickListener(new View.OnClickListener() {
            Drawable voiceImage = null;

            @Override
            public void onClick(View v) {
                switch (recordOperStatus) {
                    case NONE:
                        // Disabling vRecordWidgets stops its click listener from hiding the panel
                        // during a take.
                        vRecordWidgets.setEnabled(false);
                        recordOperStatus = RecordOperStatus.START;
                        voiceImage = getResources().getDrawable(R.drawable.btn_press_to_end_talk);
                        // setCompoundDrawables draws nothing without bounds, so each drawable is
                        // given its intrinsic size first.
                        voiceImage.setBounds(0, 0, voiceImage.getIntrinsicWidth(), voiceImage.getIntrinsicHeight());
                        rivPressToTalk.setCompoundDrawables(null, voiceImage, null, null);
                        rivPressToTalk.setText(R.string.widget_chat_input_press_end_record);
                        llRecorderBox.setVisibility(View.VISIBLE);
                        removeRecording.setVisibility(View.VISIBLE);
                        endRecording.setVisibility(View.GONE);
                        // 开始录制

                        startRecording();
                        break;
                    case START:
                        recordOperStatus = RecordOperStatus.PAUSE;
                        voiceImage = getResources().getDrawable(R.drawable.btn_press_to_talk);
                        voiceImage.setBounds(0, 0, voiceImage.getIntrinsicWidth(), voiceImage.getIntrinsicHeight());
                        rivPressToTalk.setCompoundDrawables(null, voiceImage, null, null);
                        rivPressToTalk.setText(R.string.widget_chat_input_continue_record);
                        removeRecording.setVisibility(View.GONE);
                        endRecording.setVisibility(View.VISIBLE);
                        llRecorderBox.setVisibility(View.GONE);
                        // 录制暂停
                        pauseRecording();
                        break;
                    case PAUSE:
                        recordOperStatus = RecordOperStatus.START;
                        voiceImage = getResources().getDrawable(R.drawable.btn_press_to_end_talk);
                        voiceImage.setBounds(0, 0, voiceImage.getIntrinsicWidth(), voiceImage.getIntrinsicHeight());
                        rivPressToTalk.setCompoundDrawables(null, voiceImage, null, null);
                        rivPressToTalk.setText(R.string.widget_chat_input_press_end_record);
                        llRecorderBox.setVisibility(View.VISIBLE);
                        removeRecording.setVisibility(View.VISIBLE);
                        endRecording.setVisibility(View.GONE);
                        // 开始录制
                        startRecording();
                        break;
                }
            }
        });

        // Tapping the panel background hides it, as long as the panel is enabled.
        vRecordWidgets.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vRecordWidgets.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Configures the WebView and must run before the first load. Zoom controls are shown except
     * for scanned pages, and wide viewport with overview mode fits pages to the screen.
     * JavaScript, DOM storage and databases are on for page scripts. File URLs may reach other
     * files and origins from API 16, and mixed content is allowed from API 21.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebSetting() {

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(viewTypeFrom != ViewType.SCAN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // MyWebViewClient decides navigation and error display. CustomWebChromeClient handles
        // titles, progress, geolocation and file choosers. WebViewDownloadListener hands downloads
        // to another app.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new CustomWebChromeClient(FleafWebView.this, FILECHOOSER_RESULTCODE, REQUEST_SELECT_FILE));
        mWebView.setDownloadListener(new WebViewDownloadListener());

        // Page scripts see this object as window.mCall. It is created with the initial url, and
        // onPageStarted keeps it current through setPageUrl.
        javascriptInterfacePay = new JavascriptInterfacePay(this, url);
        mWebView.addJavascriptInterface(javascriptInterfacePay, "mCall");

        // Privacy pages use a default font size of 15.
        if (viewTypeFrom == ViewType.PRIVACY_VIEW) {
            webSettings.setDefaultFontSize(15);
        }
    }

    /**
     * Picks one of three first loads: a scanned platform address with token headers, a ticket
     * fetch for pages opened from JXH5AppsFragment or given a user agent, or a plain load for
     * anything else.
     */
    private void preloading() {
        // a scanned code naming another host is opened without the user's tokens
        if (viewTypeFrom == ViewType.SCAN && JavascriptInterfacePay.isPlatformUrl(url)) {
            SettingManager settingManager = AppContext.getInstance().getSettingManager();
            String token = settingManager.getPlatFormToken();
            String ftoken = settingManager.getString("jwtToken");
            // loadUrl with a map sends these as extra request headers on this load only. Links
            // followed later do not carry them.
            mWebView.loadUrl(url, MapUtils.<String, String>toHashMap(
                    "from", "4ye-client",
                    "token", token,
                    "ftoken", ftoken
            ));
        } else {
            // Either flag means the page needs a ticket, so the load waits for getTicket.
            if (isFromJXH5AppsFragment || !TextUtils.isEmpty(userAgent)) {
                getTicket();
            } else {
                mWebView.loadUrl(url);
            }
        }
    }

    /**
     * Asks GetTicketTask for a ticket for url. On success the ticket is appended as a ticket
     * parameter, url is updated and the page loads. An empty result or a failed request closes the
     * activity, so these pages never load without a ticket.
     */
    private void getTicket() {
        GetTicketTask getTicketTask = new GetTicketTask(url);
        getTicketTask.setTaskListener(new BaseTask.TaskListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isEmpty(result)) {
                    HashMap<String, String> params = MapUtils.toHashMap("ticket", result);
                    url = HttpUtils.formatUrl(url, params);
                    mWebView.loadUrl(url);
                } else {
                    finish();
                }
            }

            @Override
            public void onFailed(HttpConnectException ex) {
                finish();
            }
        });
        getTicketTask.execute();
    }

    /**
     * Back handling in priority order. A page-registered left callback takes over entirely.
     * Otherwise WebView history is popped and the close button is revealed so the user can leave
     * in one tap. With no history the activity closes. In every case the error cover is hidden
     * afterwards.
     */
    public void goBack() {
        if (leftJsCallbackListenner != null) {
            leftJsCallbackListenner.onJsCallback(this);
        } else if (mWebView.canGoBack()) {
            final View tvClose = headerView.getTvClose();
            tvClose.setVisibility(View.VISIBLE);
            tvClose.setOnClickListener(this);
            // The title is read before goBack, so it is still the page being left; a later
            // onReceivedTitle can replace it.
            headerView.setTitle(mWebView.getTitle());
            mWebView.goBack();
        } else {
            finishWebPage();
        }
        errorView.setVisibility(View.GONE);
    }

    /**
     * 直接关闭页面
     */
    public void closePage() {
        finishWebPage();
    }

    /**
     * Pauses the WebView by calling WebView.onPause through reflection, then finishes. A
     * reflection failure is only printed, and the activity still finishes.
     */
    private void finishWebPage() {
        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null)
                    .invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy() and before super.onDestroy. The
        // parent check skips both steps when the WebView is already detached.
        if (mWebView != null && mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
        super.onDestroy();
        Bimp.destory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first goes to the most recently added contacts picker. The list is scanned from the
        // end, and the first PlatContactsSelectFragment or ContactsFragment found gets the key.
        // The event is then consumed whatever that fragment does with it. With neither fragment
        // present, back goes through goBack; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null && fragment instanceof PlatContactsSelectFragment) {
                        PlatContactsSelectFragment singleSelectContactsFragment = (PlatContactsSelectFragment) fragment;
                        singleSelectContactsFragment.onKeyDown(keyCode, event);
                        return true;
                    } else if (fragment != null && fragment instanceof ContactsFragment) {
                        ContactsFragment contactsFragment = (ContactsFragment) fragment;
                        contactsFragment.onKeyDown(keyCode, event);
                        return true;
                    }
                }
            }
            Bimp.destory();
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class WebViewDownloadListener implements DownloadListener {

        // 文件下载监听
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Downloads are not saved in the app: the URL is sent in an ACTION_VIEW intent to
            // whatever activity accepts it. When none does, the failure is only logged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.e("onDownloadStart:" + e.getMessage());
            }
        }

    }
	
	/* 文件上传路径处理 */

    // 文件上传
    public class CustomWebChromeClient extends WebChromeClient {
        /**
         * The activity passed in must be a FleafWebView. onShowFileChooser casts it without a
         * check, while openFileChooser checks the exact class before writing mUploadMessage. The
         * two request codes are copied into fields that shadow the outer constants.
         */
        private Activity activity = null;
        /**
         * This client's own reference to the legacy callback. onActivityResult answers the
         * activity's field instead, which openFileChooser sets to the same object.
         */
        private ValueCallback<Uri> mUploadMessage;
        private int FILECHOOSER_RESULTCODE = 0;
        private int REQUEST_SELECT_FILE = 0;

        /**
         * @param context
         * @param FILECHOOSER_RESULTCODE fileChooser 成功后result code
         * @param REQUEST_SELECT_FILE    5.0 fileChooser 成功后result code
         */
        public CustomWebChromeClient(Activity context, int FILECHOOSER_RESULTCODE,
                                     int REQUEST_SELECT_FILE) {
            super();
            activity = context;
            this.FILECHOOSER_RESULTCODE = FILECHOOSER_RESULTCODE;
            this.REQUEST_SELECT_FILE = REQUEST_SELECT_FILE;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            webTitle = title;
            // Titles containing "about:" or looking like a URL are stored in webTitle but not
            // shown. The header then keeps its previous text instead of showing, for example,
            // about:blank.
            if (!title.contains("about:") && !StringUtils.isUrl(webTitle)) {
                headerView.setTitle(title);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // Location prompts from pages go through the runtime check for fine and coarse
            // location before requestLocalPermission answers the page.
            FleafWebViewPermissionsDispatcher.requestLocalPermissionWithPermissionCheck(FleafWebView.this, origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100. At 100 the bar is hidden and the loading cover removed.
            // onPageStarted shows the bar again for the next page unless the page is in
            // full-screen mode.
            webProgress.setProgress(newProgress);
            if (newProgress == 100) {
                webProgress.setVisibility(View.GONE);
                hideLoading();
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Not an override: older WebView versions call openFileChooser by name, in this form and
         * in the three-argument form below. It stores the callback and opens any openable file
         * type. The result arrives in onActivityResult under FILECHOOSER_RESULTCODE.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (activity.getClass() == FleafWebView.class) {
                FleafWebView tplWebview = (FleafWebView) (activity);
                tplWebview.mUploadMessage = uploadMsg;
            }
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(intent, "文件选择"),
                    FILECHOOSER_RESULTCODE);

        }

        /**
         * Works like the one-argument version; acceptType and capture are not read, so all file
         * types are offered.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            if (activity.getClass() == FleafWebView.class) {
                FleafWebView tplWebview = (FleafWebView) (activity);
                tplWebview.mUploadMessage = uploadMsg;
            }
            this.mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(intent, "文件选择"),
                    FILECHOOSER_RESULTCODE);

        }

        /**
         * Lollipop-and-later chooser. A callback still pending is answered with null first, since
         * each callback must be answered once. When the first accept type contains "image", the
         * camera/album popup opens. Other types launch the system chooser intent under
         * REQUEST_SELECT_FILE. Returning false after a launch failure tells the WebView no chooser
         * was shown, and the stored callback is dropped.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            if (((FleafWebView) activity).uploadMessage != null) {
                ((FleafWebView) activity).uploadMessage.onReceiveValue(null);
                ((FleafWebView) activity).uploadMessage = null;
            }

            ((FleafWebView) activity).uploadMessage = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes != null && acceptTypes.length > 0 && acceptTypes[0].contains("image")) {
                showChoosePicBottomPopuWindow();
            } else {
                Intent intent = fileChooserParams.createIntent();
                try {
                    activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    ((FleafWebView) activity).uploadMessage = null;
                    FoxToast.showWarning(activity.getApplicationContext(), "不能打开文件选择器", Toast.LENGTH_LONG);
                    return false;
                }
            }
            return true;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("shouldOverrideUrlLoading:" + url);
            if (URLUtil.isNetworkUrl(url) || url.startsWith("intent://params=")) {
                return false;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }

        @SuppressLint("NewApi")
        private boolean parseScheme(String url) {
            if (url.contains("platformapi/startapp")) {
                return true;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (url.contains("platformapi") && url.contains("startapp")) {
                    return true;
                }
            } else {
                return false;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Refreshes webTitle from the finished page so sharing uses its final title even when
            // onReceivedTitle was filtered or did not fire.
            webTitle = mWebView.getTitle();
            LogUtils.d("onPageFinished:" + url);

        }

        // 注入js函数监听
        private void addImageClickListener() {
		/*
		 * 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口方法
		 */
            mWebView.loadUrl("javascript:(function(){" +
                    "var elements = document.getElementsByTagName(\"img\");" +
                    "for(var i=0;i<elements.length;i++){" +
                    "elements[i].onclick=function(){" + "mCall.onImageClick(this.src);" + "}" +
                    "}" +
                    "})()");
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bridge learns each new page address before that page's scripts run. The progress
            // bar reappears on every navigation unless full-screen mode is on.
            javascriptInterfacePay.setPageUrl(url);
            if (!isFullScreen) {
                webProgress.setVisibility(View.VISIBLE);
            }
            LogUtils.d("onPageStarted:" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // This overload reports main-page load failures. The error cover stays up until
            // refresh_page or goBack hides it.
            LogUtils.e("onReceivedError:" + errorCode + ":" + description);
            errorView.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }


    }

    /** 网页通过 JS 显示或隐藏右上角的分享按钮 */
    public void showShareButton(boolean isShow) {
        headerView.getRivPlus().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the soft keyboard first so it does not cover the share panel, then builds the share.
     */
    @SuppressLint("NewApi")
    private void doShare(View v) {
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        initShare(v);
    }

    private void initShare(View v) {
        // Missing share text falls back to the page title. The image is the disk-cache copy of
        // shareImagePath, or the launcher icon path when there is no source or no cached copy.
        if (TextUtils.isEmpty(shareContent)) {
            shareContent = webTitle;
        }

        String imagePath;
        if (!StringUtils.isEmpty(shareImagePath)) {
            imagePath = AppContext.getInstance().getBitmapManager().getBitmapFilePathFromDiskCache(
                    shareImagePath
            );
            if (StringUtils.isEmpty(imagePath)) {
                imagePath = Constants.getDefaultLanucherBitmapPath(this);
            }
        } else {
            imagePath = Constants.getDefaultLanucherBitmapPath(this);
        }

        // Share type 1 includes WeChat and 2 leaves it out. noWechatShare and the MMJY and SXJYZY
        // custom versions all force 2.
        int type = Constants.noWechatShare() ? 2 : 1;
        // 这些定制版本不分享到微信
        if (Constants.SCHOOL_TYPE == CustomVersion.MMJY) {
            type = 2;
        }
        if (Constants.SCHOOL_TYPE == CustomVersion.SXJYZY) {
            type = 2;
        }

        shareUtils.doShare(this, v, type, url, webTitle, shareContent, imagePath);
    }

    @Override
    public void onPaySuccess(String result) {
        // 支付结果
        mWebView.loadUrl("javascript:payCallBack('" + result + "')");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanner result for the repair page. The code is stored on the bridge, and the page then
        // runs Repair.scanBarCode to read it.
        if (resultCode == 100) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result", "");
                javascriptInterfacePay.setCode(result);
                mWebView.loadUrl("javascript:Repair.scanBarCode()");
            }
        } else if (resultCode == 200) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result", "");
                javascriptInterfacePay.setCode(result);
                // 转义后放入js字符串
                String escaped = result.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // Example of the escaping: a scanned value a'b arrives as scanHandle('a\'b'), so
                // the quote cannot close the JavaScript string.
                mWebView.loadUrl("javascript:window.scanHandle('" + escaped + "')");
            }
        } else if (requestCode == 9999 && data != null) {
            // WeChat pay return. The outcome is reported through WePayUtils.notify as SUCCESS or
            // FAIL and then forwarded to the page through onPaySuccess.
            boolean payState = data.getBooleanExtra("payState", false);
            WePayUtils.notify(WePayUtils.tradeNo, null, payState ? "SUCCESS" : "FAIL", null);
            onPaySuccess(WePayUtils.createResult(payState));
        } else if (requestCode == 110 && resultCode == Activity.RESULT_OK) { // 多选
            // ids and names are parallel lists from ShareToContactsActivity, and each index
            // becomes one result entry. For example, ids [3, 7] with names [A, B] give two
            // entries, (A, 3) and (B, 7). The JSON array is passed to the function saved in
            // choose4yeUserCallback, and an empty id list sends nothing.
            List<Long> list = (List<Long>) data.getExtras().getSerializable("ids");// 获得已选用户Id
            List<String> names = (List<String>) data.getExtras().getSerializable("names");// 获得已选用户名
            if (!CollectionUtils.isEmpty(list)) {
                List<JsSelectUserResult> userResultList = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    JsSelectUserResult result = new JsSelectUserResult();
                    result.setName(names.get(i));
                    result.setUserId(String.valueOf(list.get(i)));
                    userResultList.add(result);
                }

                String jsonStr = new Gson().toJson(userResultList);
                mWebView.loadUrl("javascript:" + choose4yeUserCallback + "('" + jsonStr + "')");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) {
                    return;
                }
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(
                        resultCode, data));
                uploadMessage = null;
            } else if (requestCode == 1 && !StringUtils.isEmpty(this.path)) {
                if (uploadMessage == null) {
                    return;
                }
                Uri[] uris = new Uri[1];
                uris[0] = Uri.parse("file:///" + this.path);
                uploadMessage.onReceiveValue(uris);
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage == null) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (result != null) {
                String path = WebvFileUtils.getPath(this, result);
                if (StringUtils.isNotBlank(path)) {
                    result = Uri.parse("file:///" + path);
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
    }

    /**
     * The popup is built once and reused. Position 0 takes a photo and position 1 picks from the
     * album, each behind its permission check. Dismissing without a pick answers uploadMessage
     * with null. After a pick, chooseItem is reset and the callback waits for the camera or album
     * result. Cancel also answers null, so a later dismiss finds uploadMessage already cleared.
     */
    private void showChoosePicBottomPopuWindow() {
        if (choosePicWindow == null) {
            choosePicWindow = new BottomPopuWindow(this, mWebView);
            List<String> list = Arrays.asList(getResources().getStringArray(R.array.takePicOps));
            choosePicWindow.setInitAdapter(list);
            choosePicWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            chooseItem = true;
                            FleafWebViewPermissionsDispatcher.startActionCameraWithPermissionCheck(FleafWebView.this);
                            break;
                        case 1:
                            chooseItem = true;
                            FleafWebViewPermissionsDispatcher.startTakePictureWithPermissionCheck(FleafWebView.this);
                            break;
                    }
                    // chooseItem is set before dismiss() so the dismiss listener sees that a
                    // choice was made.
                    choosePicWindow.dismiss();
                }
            });
            choosePicWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Sets the window alpha back to fully opaque.
                    choosePicWindow.setWindowAlpha(1.0f);
                    if (!chooseItem) {
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                    } else {
                        chooseItem = false;
                    }
                }
            });
            choosePicWindow.setListener(new BottomPopuWindow.ClickListener() {
                @Override
                public void onCancelClick(View view) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                }
            });
        }
        choosePicWindow.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Bimp.drr.size() > 0) {
            int size = Bimp.drr.size();
            Uri[] uris = new Uri[size];
            for (int i = 0; i < size; i++) {
                uris[i] = Uri.parse("file:///" + Bimp.drr.get(i));
            }

            if (uploadMessage == null) {
                return;
            }
            uploadMessage.onReceiveValue(uris);
            uploadMessage = null;
            Bimp.drr.clear();
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void startActionCamera() {
        // Runs only once camera and storage-read permissions are held. The returned path is where
        // the photo will be saved, and it is kept for the requestCode 1 result.
        path = UIhelper.startActionCamera(this, "start_from_webview");
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE})
    public void startTakePicture() {
        // Needs only storage-read permission. No path is kept, unlike the camera branch.
        UIhelper.startTakePicture(this, "start_from_webview");
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void CameraRationale(PermissionRequest permissionRequest) {
        // Shown when the user has declined before; the PermissionRequest lets the dialog continue
        // or cancel the request.
        UIhelper.showRationale(this, permissionRequest, getResources().getString(R.string.permission_for_camera));
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void CameraNeverAsk() {
        // After "never ask again" the permission can only be granted from the app's settings
        // screen.
        UIhelper.showLauncherSetting(this, getResources().getString(R.string.permission_for_camera));
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void requestLocalPermission(String origin, GeolocationPermissions.Callback callback) {
        // Allows geolocation for origin (allow true) without keeping the decision (retain false),
        // so the page is asked again on later requests.
        callback.invoke(origin, true, false);
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void SsstorageRationale(PermissionRequest permissionRequest) {
        UIhelper.showRationale(this, permissionRequest, AppContext.getInstance().getString(R.string.permission_for_local));
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void StorageNeverAsk() {
        UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_local));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    public TextView getOperTv() {
        return operTv;
    }

    public void doJavascript(String js) {
        // Runs js in the current page by loading it as a javascript: URL, with the string used as
        // given.
        mWebView.loadUrl("javascript:" + js);

    }

    /**
     * 自定义导航栏
     */

    public void setRightJsCallbackListenner(JsCallbackListenner rightJsCallbackListenner) {
        this.rightJsCallbackListenner = rightJsCallbackListenner;
    }

    public void setLeftJsCallbackListenner(JsCallbackListenner leftJsCallbackListenner) {
        this.leftJsCallbackListenner = leftJsCallbackListenner;
    }

    public WebView getmWebView() {
        return mWebView;
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from header and error views. tv_back forwards to the back icon so both
        // share goBack. tv_close, which goBack reveals, leaves at once whatever the history.
        // refresh_page hides the error cover and reloads. The right header text runs the page's
        // callback, preferring rightJsCallbackListenner.
        switch (v.getId()) {
            case R.id.widget_header_back:
                goBack();
                break;
            case R.id.tv_back:
                headerView.getRivBack().callOnClick();
                break;
            case R.id.tv_close:
                finishWebPage();
                break;
            case R.id.widget_header_plus:
                doShare(v);
                break;
            case R.id.refresh_page:
                errorView.setVisibility(View.GONE);
                mWebView.reload();
                break;
            case R.id.widget_header_tweet_text_operate:
                if (rightJsCallbackListenner != null) {
                    rightJsCallbackListenner.onJsCallback(this);
                } else if (rightTextListener != null) {
                    rightTextListener.onHeaderJsCallback(this);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results must be forwarded to the dispatcher, or the ...WithPermissionCheck calls never
        // reach their target method after permission is granted.
        FleafWebViewPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    
	/*
	 * ===============================、导航栏按钮设置 @描述
	 * 1、设置左1区icon、icon隐藏显示、文字、文字显示隐藏 2、设置右1区icon、icon隐藏显示、文字、文字显示隐藏
	 * 3、设置右2区icon、icon隐藏显示、文字、文字显示隐藏 4、设置标题
	 */

    public void setLeftIconListener(HeaderJsCallbackListenner leftIconListener) {
        this.leftIconListener = leftIconListener;
    }

    public void setLeftTextListener(HeaderJsCallbackListenner leftTextListener) {
        this.leftTextListener = leftTextListener;
    }

    public void setRightTextListener(HeaderJsCallbackListenner rightTextListener) {
        this.rightTextListener = rightTextListener;
    }

    public void setRightIcon1Listener(HeaderJsCallbackListenner rightIcon1Listener) {
        this.rightIcon1Listener = rightIcon1Listener;
    }

    public void setRightIcon2Listener(HeaderJsCallbackListenner rightIcon2Listener) {
        this.rightIcon2Listener = rightIcon2Listener;
    }


    // ################## 左1区 ##################################//
    // 左1区icon
    public void setLeftIcon(String url) {
        // A URL containing the PNG data-URI prefix is decoded locally; any other URL is loaded by
        // the bitmap manager. If decoding fails, the drawable is null and the icon is cleared.
        if (StringUtils.isNotEmpty(url)) {
            if (url.contains("data:image/png;base64,")) {
                Drawable drawable = getDrawableFromStream(url);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                headerView.getRivBack().setImageDrawable(drawable);
            } else {
                AppContext.getInstance().getBitmapManager().displayImage(url, headerView.getRivBack());
            }
        }
    }

    /**
     * Drops as many leading characters as the prefix has, so url is expected to begin with the
     * prefix. The rest is base64-decoded, then decoded as a bitmap. Returns null on an I/O error
     * or when BitmapFactory cannot read the bytes.
     */
    private Drawable getDrawableFromStream(String url) {
        Bitmap bm = null;
        try {
            String stream = url.substring("data:image/png;base64,".length());
            BASE64Decoder decoder = new BASE64Decoder();
            byte[] bytes1 = decoder.decodeBuffer(new ByteArrayInputStream(stream.getBytes()));
            bm = BitmapFactory.decodeByteArray(bytes1, 0, bytes1.length);
        } catch (IOException e) {
            return null;
        }
        if (bm != null) {
            return new BitmapDrawable(bm);
        } else {
            return null;
        }
    }

    // 左1区icon显示隐藏
    public void setLeftIconShow(boolean show) {
        if (show) {
            headerView.getRivBack().setVisibility(View.VISIBLE);
        } else {
            headerView.getRivBack().setVisibility(View.GONE);
        }
    }

    // 左1区文字
    public void setLeftText(String content) {
        // A null content is ignored, but an empty string clears the text.
        if (content != null) {
            headerView.getTvBack().setText(content);
        }
    }

    // 左1区文字颜色
    public void setLeftTextColor(String color) {
        if (StringUtils.isNotEmpty(color)) {
            // Color.parseColor takes forms such as #3FA2FA or #AARRGGBB and throws
            // IllegalArgumentException for anything else; the exception is not caught here.
            headerView.getTvBack().setTextColor(Color.parseColor(color));
        }
    }

    // 左1区文字显示隐藏
    public void setLeftTextShow(boolean show) {
        if (show) {
            headerView.getTvBack().setVisibility(View.VISIBLE);
        } else {
            headerView.getTvBack().setVisibility(View.GONE);
        }
    }


    // ################## 右1区 ##################################//

    // 右1区文字
    public void setRightText(String content) {
        // A null content is ignored, but an empty string clears the text.
        if (content != null) {
            headerView.getOperateTextView().setText(content);
        }
    }

    // 右1区文字颜色
    public void setRightTextColor(String color) {
        if (StringUtils.isNotEmpty(color)) {
            headerView.getOperateTextView().setTextColor(Color.parseColor(color));
        }
    }

    // 右1区文字显示隐藏
    public void setRightTextShow(boolean show) {
        if (show) {
            headerView.getOperateTextView().setVisibility(View.VISIBLE);
        } else {
            headerView.getOperateTextView().setVisibility(View.GONE);
        }
    }

    // 右1区icon
    public void setRightIcon1(String url) {
        if (StringUtils.isNotEmpty(url)) {
            if (url.contains("data:image/png;base64,")) {
                Drawable drawable = getDrawableFromStream(url);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                headerView.getRivPlus().setImageDrawable(drawable);
            } else {
                AppContext.getInstance().getBitmapManager().displayImage(url, headerView.getRivPlus());
            }
        }
    }

    // 右1区icon显示隐藏
    public void setRightIcon1Show(boolean show) {
        if (show) {
            headerView.getRivPlus().setVisibility(View.VISIBLE);
        } else {
            headerView.getRivPlus().setVisibility(View.GONE);
        }
    }

    // ################## 右2区 ##################################//

    // 右2区icon
    public void setRightIcon2(String url) {
        if (StringUtils.isNotEmpty(url)) {
            if (url.contains("data:image/png;base64,")) {
                Drawable drawable = getDrawableFromStream(url);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                headerView.getRivSift().setImageDrawable(drawable);
            } else {
                AppContext.getInstance().getBitmapManager().displayImage(url, headerView.getRivSift());
            }
        }
    }

    // 右2区icon显示隐藏
    public void setRightIcon2Show(boolean show) {
        if (show) {
            headerView.getRivSift().setVisibility(View.VISIBLE);
        } else {
            headerView.getRivSift().setVisibility(View.GONE);
        }
    }

    // ################## 标题 ##################################//
    // 标题
    public void setTitleName(String title) {
        if (StringUtils.isNotEmpty(title)) {
            // Also updates webTitle, so sharing uses the page-chosen title.
            webTitle = title;
            headerView.setTitle(title);
        }
    }

    // 导航栏背景颜色 #3FA2FA
    public void setHeaderBgColor(String color) {
        if (StringUtils.isNotEmpty(color)) {
            headerView.getRlHeadView().setBackgroundColor(Color.parseColor(color));
            // The same color is also passed to setTintColor.
            setTintColor(Color.parseColor(color));
        }
    }

    // 导航栏字体颜色 #FFFFFF
    public void setHeaderTextColor(String color) {
        // Unlike the other color setters, this one has no empty check. An empty or invalid string
        // makes Color.parseColor throw before any view changes.
        headerView.getTvBack().setTextColor(Color.parseColor(color));
        headerView.getOperateTextView().setTextColor(Color.parseColor(color));
        headerView.getTitleTv().setTextColor(Color.parseColor(color));
        ((TextView) headerView.getTvClose()).setTextColor(Color.parseColor(color));
    }

    // 状态栏文字颜色
    public void setHeaderStatusBarTextColor(boolean show) {
        setStatusBarTextColor(show);
    }

    // 显示或隐藏导航栏
    public void showHeaderView(boolean show) {
        if (show) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }
	
	/** 导航栏功能 end */

    public void setImeStatusMethod(String jsFuction) {
        // Names the page function that possiblyResizeChildOfContent calls with 'open' or 'close'.
        // An empty or unset name means no calls are made.
        this.jsFuction = jsFuction;
    }

    /**
     * Keyboard detection: when the visible height has changed and the root view is taller than it
     * by more than a quarter of the root height, the keyboard counts as open. Example: root 1920
     * and visible 1100 give a difference of 820, which is above 480, so 'open' is sent. Visible
     * 1850 gives 70, so 'close' is sent. Each new height reports once and is then cached.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                if (StringUtils.isNotEmpty(jsFuction)) {
                    mWebView.loadUrl("javascript:" + jsFuction + "('open')");
                }
            } else {
                if (StringUtils.isNotEmpty(jsFuction)) {
                    mWebView.loadUrl("javascript:" + jsFuction + "('close')");
                }
            }
            // The new layout pass fires onGlobalLayout again, but the height then equals the
            // cached value, so no second report is sent.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Height in pixels of the window's visible display frame, which excludes the area covered by
     * the soft keyboard.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);

    }

    /**
     * Opens the platform contacts picker for the page. Preselected uids become bare nodes;
     * district mode also puts the uid in the node attributes. Chosen nodes with a non-empty id
     * (district mode) or userId (otherwise) become name and userId entries sent to funName as
     * JSON. District mode needs PlatUserInfo: the stored copy is used when present, otherwise it
     * is fetched behind a loading window and the picker opens only if the result is non-null.
     */
    public void toSelectPlatContactsFragment(final boolean isDistrict, final List<String> selectUids, final String funName) {
        final PlatContactsSelectFragment singleSelectContactsFragment = new PlatContactsSelectFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isDistrict", isDistrict);
        singleSelectContactsFragment.setArguments(bundle);
        singleSelectContactsFragment.setCacheListener(new PlatContactsSelectFragment.CacheListener() {
            @Override
            public TreeNodeDTO getCacheData(String id) {
                // Lookups and stores go to cacheTreeNode, so loaded nodes survive across picker
                // openings within this activity.
                return cacheTreeNode.get(id);
            }

            @Override
            public void cacheData(String id, TreeNodeDTO data) {
                cacheTreeNode.put(id, data);
            }
        });
        singleSelectContactsFragment.setSelectListener(new PlatContactsSelectFragment.SelectListener() {
            @Override
            public List<TreeNodeDTO> getSelected() {
                List<TreeNodeDTO> selectNodeList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(selectUids)) {
                    for (int i = 0; i < selectUids.size(); i++) {
                        TreeNodeDTO treeNodeDTO = new TreeNodeDTO();
                        if (isDistrict) {
                            treeNodeDTO.getAttributes().setUserId(selectUids.get(i));
                            treeNodeDTO.setId(selectUids.get(i));
                        } else {
                            treeNodeDTO.setUserId(selectUids.get(i));
                            treeNodeDTO.setId(selectUids.get(i));
                        }
                        selectNodeList.add(treeNodeDTO);
                    }
                }
                return selectNodeList;
            }

            @Override
            public void onSelected(List<TreeNodeDTO> nodes) {
                // A null or empty selection sends nothing to the page, and nodes without the
                // needed id are skipped.
                if (nodes != null && nodes.size() > 0) {
                    List<JsSelectUserResult> userResultList = new ArrayList();
                    for (TreeNodeDTO treeNodeDTO : nodes) {
                        JsSelectUserResult jsSelectUserResult = null;
                        if (isDistrict) {
                            if (!StringUtils.isEmpty(treeNodeDTO.getId())) {
                                jsSelectUserResult = new JsSelectUserResult();
                                jsSelectUserResult.setName(treeNodeDTO.getText());
                                jsSelectUserResult.setUserId(treeNodeDTO.getAttributes().getUserId());
                                userResultList.add(jsSelectUserResult);
                            }
                        } else {
                            if (!StringUtils.isEmpty(treeNodeDTO.getUserId())) {
                                jsSelectUserResult = new JsSelectUserResult();
                                jsSelectUserResult.setName(treeNodeDTO.getText());
                                jsSelectUserResult.setUserId(treeNodeDTO.getUserId());
                                userResultList.add(jsSelectUserResult);
                            }
                        }
                    }
                    String jsonStr = new Gson().toJson(userResultList);
                    if (isDistrict) {
                        mWebView.loadUrl("javascript:" + funName + "('" + jsonStr + "')");
                    } else {
                        mWebView.loadUrl("javascript:" + funName + "('" + jsonStr + "')");
                    }
                }
            }
        });
        if (isDistrict) {// 处理网络获取
            if (platUserInfo != null) {
                bundle.putSerializable("platUserInfo", platUserInfo);// 2、将业务传递过去
                singleSelectContactsFragment.setArguments(bundle);
                UIhelper.addFragmentToStack(this, singleSelectContactsFragment);
            } else {
                loading = new LoadingWindow(this, this.getWindow().getDecorView());
                loading.show();
                getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
                    @Override
                    public void onSuccess(PlatUserInfo result) {
                        if (result != null) {
                            bundle.putSerializable("platUserInfo", result);// 2、将业务传递过去
                            singleSelectContactsFragment.setArguments(bundle);
                            UIhelper.addFragmentToStack(FleafWebView.this, singleSelectContactsFragment);
                        }
                        loading.dismiss();
                    }

                    @Override
                    public void onFailed(HttpConnectException ex) {
                        loading.dismiss();
                    }
                });
            }
        } else {// 会话本地获取
            UIhelper.addFragmentToStack(this, singleSelectContactsFragment);
        }
    }

    /**
     * Stores the fetched PlatUserInfo in platUserInfo, even when it is null, before passing the
     * outcome to taskListener, which may be null.
     */
    private void getPlatUserInfo(final BaseTask.TaskListener<PlatUserInfo> taskListener) {
        PlatGroupAndTeacherGetter platGroupAndTeacherGetter = new PlatGroupAndTeacherGetter();
        platGroupAndTeacherGetter.getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
            @Override
            public void onSuccess(PlatUserInfo result) {
                platUserInfo = result;
                if (taskListener != null) {
                    taskListener.onSuccess(result);
                }
            }

            @Override
            public void onFailed(HttpConnectException ex) {
                if (taskListener != null) {
                    taskListener.onFailed(ex);
                }
            }
        });
    }

    /**
     * Two contact pickers. With singleChoice, ShareToContactsActivity opens for request 110 with
     * the preselected ids and a cap of 9, and onActivityResult later calls choose4yeUserCallback.
     * Otherwise a ContactsFragment is pushed with the preselected ids parsed as longs. That path
     * needs selectUids to be an ArrayList for the cast, and every uid must parse as a long or
     * NumberFormatException is thrown.
     */
    public void to4yePerson(boolean singleChoice, List<String> selectUids, String funName) {
        if (singleChoice) {
            choose4yeUserCallback = funName;
            Intent intent = new Intent(this, ShareToContactsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("selectIds", (ArrayList<String>) selectUids);// 1、指定已选
            bundle.putString("from", "webview");
            bundle.putInt("maxCount", 9);
            intent.putExtras(bundle);
            startActivityForResult(intent, 110);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ViewFlag", "webview_select");
            final ContactsFragment singleSelectContactsFragment = new ContactsFragment();
            if (!CollectionUtils.isEmpty(selectUids)) {
                ArrayList<Long> selectIds = new ArrayList<>();
                for (int i = 0; i < selectUids.size(); i++) {
                    selectIds.add(Long.parseLong(selectUids.get(i)));
                }
                singleSelectContactsFragment.setCacheHasMembers(selectIds);
            }
            singleSelectContactsFragment.setArguments(bundle);
            singleSelectContactsFragment.setSelectListener(new ContactsFragment.SelectListener() {
                @Override
                public void onSelected(String[] result) { // 1、指定已选，指定出参格式
                    List<JsSelectUserResult> userResultList = new ArrayList();
                    if (result != null && result.length > 0) {
                        // result[0] holds comma-separated ids and result[1] the names in the same
                        // order. For example, {"3,7", "A,B"} gives two entries, (A, 3) and (B, 7).
                        // A null or empty result sends an empty JSON array.
                        String[] ids = result[0].split(",");
                        String[] names = result[1].split(",");
                        for (int i = 0; i < ids.length; i++) {
                            JsSelectUserResult jsSelectUserResult = new JsSelectUserResult();
                            jsSelectUserResult.setName(names[i]);
                            jsSelectUserResult.setUserId(ids[i]);
                            userResultList.add(jsSelectUserResult);
                        }
                    }
                    String jsonStr = new Gson().toJson(userResultList);
                    mWebView.loadUrl("javascript:" + funName + "('" + jsonStr + "')");
                }
            });
            UIhelper.addFragmentToStack(this, singleSelectContactsFragment); // 跳转
        }
    }

    public void record(String jsfunc) {
        // Stores the page function that will receive the recording path, then shows the recording
        // panel once audio permission is held.
        recordFun = jsfunc;
        FleafWebViewPermissionsDispatcher.startRecordWithPermissionCheck(FleafWebView.this);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void recoderRationale(PermissionRequest permissionRequest) {
        UIhelper.showRationale(this, permissionRequest, getString(R.string.permission_for_record));
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void recoderNeverAsk() {
        UIhelper.showLauncherSetting(this, getString(R.string.permission_for_record));
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void startRecord() {
        // Releases any previous recorder so the next tap starts a new file. The panel then shows
        // with neither the discard nor the confirm button until recording starts.
        if (mRecorder != null) {
            mRecorder.resertMediaRecord();
            mRecorder = null;
        }
        vRecordWidgets.setVisibility(View.VISIBLE);
        removeRecording.setVisibility(View.GONE);
        endRecording.setVisibility(View.GONE);
    }

    /**
     * 暂停录音
     */
    private void pauseRecording() {
        // Does nothing when no take has started.
        if (mRecorder != null) {
            mRecorder.pause();
        }
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // The first start creates a new file and recorder; later starts resume them through
        // continueToPlay. Any exception resets the panel and deletes the file through
        // onRecorderError.
        try {
            if (mRecorder == null) {
                initVoiceRecorder();
                mRecorder.start(); // 启动音频录制进度展示
            } else {
                mRecorder.continueToPlay();
            }
        } catch (Exception e) {
            onRecorderError(e.getMessage());
        }


    }

    /**
     * 取消录制
     */
    private void cancelRecording() {
        // The file is deleted whether or not stop succeeded.
        try {
            mRecorder.stop();
        } catch (IllegalStateException e) {
            onRecorderError(e.getMessage());
        } catch (Exception e) {
            onRecorderError(e.getMessage());
        }
        FileUtils.deleteFile(attachmentPath);
    }

    /**
     * Resets the panel. When a file path exists, the file is deleted and a toast shows the
     * message, or the ex_device_has_banned text when the message is empty. With no path, no toast
     * is shown.
     */
    private void onRecorderError(String errorMessage) {
        resertRecordView();
        if (StringUtils.isEmpty(attachmentPath)) {
            return;
        }
        FileUtils.deleteFile(new File(attachmentPath));
        FoxToast.showException(this, getString(R.string.ex_record_prefix,
                StringUtils.isEmpty(errorMessage) ? getString(R.string.ex_device_has_banned) : errorMessage), Toast.LENGTH_SHORT);

    }

    /**
     * 录制完毕
     */
    private void recordComplete() {
        // Stops the recorder and reads its duration. A take of at least 1 calls recordFun with the
        // file path, and nothing is sent when recordFun is empty. A shorter take is reported and
        // its file deleted through onRecorderError.
        try {
            mRecorder.stop();
            mediaLength = mRecorder.getRecordDuration();
            if (mediaLength >= 1) {
                if (StringUtils.isNotEmpty(recordFun)) {
                    mWebView.loadUrl("javascript:" + recordFun + "('" + attachmentPath + "')");
                }
            } else {
                onRecorderError(getString(R.string.ex_audio_not_length_enough));
            }
        } catch (IllegalStateException e) {
            onRecorderError(e.getMessage());
        } catch (Exception e) {
            onRecorderError(e.getMessage());
        }
    }

    /**
     * 重置录制视图
     */
    private void resertRecordView() {
        // Returns the button to its idle icon and label and hides the panel. The recorder itself
        // is left alone, so callers stop it separately.
        recordOperStatus = RecordOperStatus.NONE;
        Drawable voiceImage = getResources().getDrawable(R.drawable.btn_press_to_talk);
        voiceImage.setBounds(0, 0, voiceImage.getIntrinsicWidth(), voiceImage.getIntrinsicHeight());
        rivPressToTalk.setCompoundDrawables(null, voiceImage, null, null);
        rivPressToTalk.setText(R.string.widget_chat_input_press_to_record);
        llRecorderBox.setVisibility(View.GONE);
        vRecordWidgets.setVisibility(View.GONE);
    }

    /**
     * 初始化录制相关内容，包括MediaRecorder及VoiceRecorder
     */
    private void initVoiceRecorder() {
        // 生成附件ID
        voiceId = StringUtils.getUUID();
        // 记录附件路径
        attachmentPath = StringUtils.concat(Constants.buildFilePath(), voiceId, ".amr");
        // Each new recorder gets a fresh UUID-named .amr file under Constants.buildFilePath(). The
        // same path goes to FleafMediaRecorder, to the MediaRecorder and later to the page.
        mRecorder = new FleafMediaRecorder(ivRecorderBmp, attachmentPath);
        // 初始化mediaRecorder
        try {
            // A failure here is only printed, leaving mediaRecorder null when it is passed to
            // VoiceRecorder.
            mediaRecorder = Constants.buildMediaRecorder(attachmentPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        voiceRecorder = new VoiceRecorder(mediaRecorder, ivRecorderBmp, FleafMediaRecorder.recorderEffectPicResources);
    }

    /**
     * Accepts calls but changes nothing; the progress bar is driven by onProgressChanged and
     * onPageStarted.
     */
    public void showProgressBar(boolean show) {

    }

    /**
     * js回调，点击导航栏按钮
     */
    public interface HeaderJsCallbackListenner {
        /**
         * Handlers the page can attach to header buttons; each one receives this activity.
         */
        void onHeaderJsCallback(FleafWebView page);
    }

    /**
     * js回调，点击返回按钮
     */
    public interface JsCallbackListenner {
        /**
         * Back and right-text callbacks. The left one replaces goBack's default behaviour
         * entirely, including the hardware back key.
         */
        void onJsCallback(FleafWebView page);
    }

}
