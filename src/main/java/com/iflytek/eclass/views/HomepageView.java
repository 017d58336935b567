/*
 * Main home screen: a bottom tab bar swaps among lazily created fragments, and a plus button opens
 * an animated send menu with notice, score, share and homework options. The current user's role
 * changes tab labels, which fragment tabs 1 and 2 show, and which send options appear. On creation
 * it routes to a feed screen if the application recorded a pending intent action, fetches
 * application info and uploads error logs. Work is coordinated through EventBus: menu actions post
 * HIDE_MASK_DELAY, which the async handler turns into a delayed HIDE_MASK, and the homework flow
 * posts GET_HOMEWORK_ASSIGN_STATE after filling the shared class-id list. The back key first
 * closes the send menu, then lets the group fragment consume it, and otherwise needs a second
 * press within two seconds to exit.
 */
package com.iflytek.eclass.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.adapters.ChooseClassAdapter;
import com.iflytek.eclass.cache.ErrorLogManager;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.ApplicationController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.fragments.ApplicationFragment;
import com.iflytek.eclass.fragments.ArchiveFragment;
import com.iflytek.eclass.fragments.ContactFragment;
import com.iflytek.eclass.fragments.GroupFragment;
import com.iflytek.eclass.fragments.SettingsFragment;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.AppInfoModel;
import com.iflytek.eclass.models.ChooseClassModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.mvc.EClassService;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.PopupwindowUtil;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.ChooseClassDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class HomepageView extends InsideActivity {

  private static String TAG = "HomepageView";

  /**
   * Cached in onCreate; every other method reads the current user, class list, app list and HTTP
   * client through it, so onCreate must run before any handler.
   */
  private EClassApplication app;

  /**
   * Bottom tab containers for indices 0 to 3 of setTabSelection; a disabled container marks the
   * selected tab and ignores further taps.
   */
  private LinearLayout button0, button1, button2, button3;

  /**
   * Icons for the tab buttons; send_homework_img only gets its background replaced for non-parent
   * users in onCreate.
   */
  private ImageView button0img, button1img, button2img, button3img,
      send_homework_img;

  private TextView button0text, button1text, button2text, button3text;

  /**
   * send_add opens the send menu and is hidden while it is open; send_x is the close icon animated
   * in its place.
   */
  private ImageView send_add, send_x;

  /**
   * Overlay shown while the send menu is open; onKeyDown uses its VISIBLE state to decide whether
   * back should close the menu.
   */
  private RelativeLayout create_mask;

  /**
   * homepage_button_tab and homepage_add_tab are hidden and shown together by hideBottomTab and
   * showBottomTab; the four send_* rows are the menu options.
   */
  private LinearLayout homepage_button_tab, send_notice, send_score,
      send_share, send_homework;

  private RelativeLayout homepage_add_tab;

  /**
   * Assigned in onCreate before the first setTabSelection call, which needs it to begin a
   * transaction.
   */
  private FragmentManager fragmentManager;

  /**
   * Index last passed to setTabSelection; setFragmentIndex only overwrites this number and does
   * not switch fragments.
   */
  private int fragmentIndex = 0;

  /**
   * Each fragment stays null until its tab is first selected, then is added once and afterwards
   * only shown or hidden; applicationFragment serves tab 1 for parents and tab 2 for everyone
   * else.
   */
  private GroupFragment groupFragment = null;

  private ContactFragment contactFragment = null;

  private ArchiveFragment archivefragment = null;

  private ApplicationFragment applicationFragment = null;

  private SettingsFragment settingsFragment = null;

  /**
   * Latest choose-class dialog; it is cancelled before a new one is shown and again in onDestroy.
   */
  private ChooseClassDialog mChooseClassDialog;

  /**
   * Class ids chosen as homework recipients, shared by the homework button, the choose-class
   * dialog (through the add, remove and get methods below) and the GET_HOMEWORK_ASSIGN_STATE
   * handler that sends them to the server.
   */
  private ArrayList<String> mHomewrokClassList = new ArrayList<String>();

  /**
   * Preference keys exposed for other classes; only IS_GROUP_FIRST_SHOW is read in this class.
   */
  public static final String IS_MESSAGE_FIRST_SHOW = "is_message_first_show";

  public static final String IS_GROUP_FIRST_SHOW = "is_group_first_show";

  public static final String IS_CONTACT_FIRST_SHOW = "is_contact_first_show";

  /**
   * Tracks the latest NEW_MESSAGE event so the value survives while groupFragment is still null
   * and can be read later through isHasNewMessage.
   */
  private boolean hasNewMessage = false;

  public int getFragmentIndex() {
    return fragmentIndex;
  }

  /**
   * Records the index only; the visible fragment and tab highlight are unchanged.
   */
  public void setFragmentIndex(int fragmentIndex) {
    this.fragmentIndex = fragmentIndex;
  }

  public void setHasNewMessage(boolean hasNewMessage) {
    this.hasNewMessage = hasNewMessage;
  }

  // 退出程序Handler
  private static Handler mHandler = new Handler() {
    // Runs 2000 ms after the first back press scheduled by exit(), clearing isExit so the next
    // press starts a fresh double-press window.
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      isExit = false;
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The EventBus registration that follows is what routes BaseEvents to onEventAsync and
    // onEventMainThread; onDestroy unregisters it.
    super.onCreate(savedInstanceState);
    // 注册事件总线
    EventBus.getDefault().register(this);
    setContentView(R.layout.homepage_view);

    app = (EClassApplication) getApplicationContext();
    // Any exception from the user lookup or FlowerCollector call is swallowed so it cannot stop
    // the screen from building.
    try {
      FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
    } catch (Exception e) {
    }

    app.setLogin(true);

    button0 = (LinearLayout) findViewById(R.id.button0);
    button1 = (LinearLayout) findViewById(us.zoom.videomeetings.R.id.button1);
    button2 = (LinearLayout) findViewById(us.zoom.videomeetings.R.id.button2);
    button3 = (LinearLayout) findViewById(us.zoom.videomeetings.R.id.button3);

    button0img = (ImageView) findViewById(R.id.button0img);
    button0text = (TextView) findViewById(R.id.button0text);

    button1img = (ImageView) findViewById(R.id.button1img);
    button1text = (TextView) findViewById(R.id.button1text);

    button2img = (ImageView) findViewById(R.id.button2img);
    button2text = (TextView) findViewById(R.id.button2text);

    // For parents, tab 1 is relabelled as the application tab and tab 2 as the archive tab,
    // matching the parent branches in setTabSelection.
    if ("parent".equals(app.getCurrentUser().getRoleName())) {
      button1img.setBackgroundResource(R.drawable.homepage_tab_classification);
      button1text.setText(getResources().getString(
          R.string.homepage_tab_application));
      button2img.setBackgroundResource(R.drawable.homepage_tab_archive);
      button2text.setText(getResources().getString(
          R.string.homepage_tab_archive));
    }

    button3img = (ImageView) findViewById(R.id.button3img);
    button3text = (TextView) findViewById(R.id.button3text);

    homepage_button_tab = (LinearLayout) findViewById(R.id.homepage_button_tab);
    homepage_add_tab = (RelativeLayout) findViewById(R.id.homepage_add_tab);

    send_notice = (LinearLayout) findViewById(R.id.send_notice);
    send_score = (LinearLayout) findViewById(R.id.send_score);
    send_share = (LinearLayout) findViewById(R.id.send_share);

    send_homework = (LinearLayout) findViewById(R.id.send_homework);
    send_homework_img = (ImageView) findViewById(R.id.send_homework_img);
    TextView send_homework_text = (TextView) findViewById(R.id.send_homework_text);
    // Parents get a reduced send menu: notice is INVISIBLE, so it still takes its space, score is
    // GONE, and the homework item gets a 60-pixel right margin, since LayoutParams margins are raw
    // pixels.
    if ("parent".equals(app.getCurrentUser().getRoleName())) {
      send_homework_text.setText(getResources().getString(
          R.string.send_homework2));
      send_notice.setVisibility(View.INVISIBLE);
      send_score.setVisibility(View.GONE);
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) send_homework
          .getLayoutParams();
      layoutParams.rightMargin = 60;
      send_homework.setLayoutParams(layoutParams);
    } else {
      // Non-parents keep all four options and get the homework icon set here.
      send_homework_img.setBackgroundResource(R.drawable.created_ico_homework);
      send_homework_text.setText(getResources().getString(
          R.string.send_homework1));
    }

    send_add = (ImageView) findViewById(R.id.send_add);
    send_x = (ImageView) findViewById(R.id.send_x);

    create_mask = (RelativeLayout) findViewById(R.id.create_mask);

    // 按钮的事件监听
    button0.setOnClickListener(buttonClickListener);

    button1.setOnClickListener(buttonClickListener);

    button2.setOnClickListener(buttonClickListener);

    button3.setOnClickListener(buttonClickListener);

    send_add.setOnClickListener(buttonClickListener);
    create_mask.setOnClickListener(buttonClickListener);
    send_x.setOnClickListener(buttonClickListener);
    send_notice.setOnClickListener(buttonClickListener);
    send_score.setOnClickListener(buttonClickListener);
    send_share.setOnClickListener(buttonClickListener);
    send_homework.setOnClickListener(buttonClickListener);

    // The fragment manager must be set before setTabSelection(0), which builds the group fragment
    // as the first visible tab.
    fragmentManager = getSupportFragmentManager();
    setTabSelection(0);

    // 接受消息---启动应用 start
    // 先判断是否从msg message打开主界面，如果是，则刷新数据
    if ("FeedMessageView".equals(app.getIntentAction())) {
      // 打开msg主界面
      app.setIntentAction("");
      // The intent action was reset to an empty string first so it is not replayed; this post also
      // reaches this activity's own onEventMainThread and clears hasNewMessage before the message
      // list opens.
      EventBus.getDefault().post(new BaseEvents(EventsConfig.NEW_MESSAGE, "no_new_message"));
      Intent intent = new Intent();
      intent.setClass(this, FeedMessageView.class);
      this.startActivity(intent);
    } else if ("FeedDetailView".equals(app.getIntentAction())) {
      app.setIntentAction("");
      Intent intent = new Intent();
      // Detail routing carries the feed id stored on the application as the "feedId" extra.
      intent.putExtra("feedId", app.getIntentId());
      intent.setClass(this, FeedDetailView.class);
      this.startActivity(intent);
      // 打开detail详情界面
    } else if ("FeedView".equals(app.getIntentAction())) {
      app.setIntentAction("");
      setTabSelection(0);
      // Feed routing stays on tab 0 and asks listeners to refresh through a PULL_ONFRESH event.
      EventBus.getDefault().post(new BaseEvents(EventsConfig.PULL_ONFRESH, ""));

    }
    // 接受消息---启动应用 end

    // 启动程序调用应用列表接口，取得应用列表的某些判断的必要数据
    doGetApplicationInfo();

    // 启动app上传error日志
    doUploadErrorlog();
  }

  /**
   * 启动程序后调用应用接口获取appinfo
   */
  private void doGetApplicationInfo() {
    // Online, it requests app info with userId and channel; the success callback does nothing
    // here, while failure sets the application's app list to null, which the score button later
    // checks. Offline, the cached list is read only to be logged, and a JSON parse failure is just
    // logged.
    if (Util.isNetOn()) {
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("userId", app.getCurrentUser().getUserId());
      params.put("channel", app.getChannelName());
      ApplicationController.INSTANCE.getAppInfo(HomepageView.this, params,
          new OnControllerResponseHandler<ArrayList<AppInfoModel>>() {

            @Override
            public void onSuccess(MessageModel message,
                ArrayList<AppInfoModel> result) {
            }

            @Override
            public void onFailure(MessageModel message) {
              app.setApplist(null);
            }
          });
    } else {
      try {
        ArrayList<AppInfoModel> appinfolist = ApplicationController.INSTANCE
            .getAppInfoListOffline();
        LogUtil.debug(TAG, "doGetApplicationInfo", "offline list: "
            + appinfolist);
      } catch (JSONException e) {
        LogUtil.debug(TAG, "get app list offline data fail");
        e.printStackTrace();
      }

    }
  }

  /**
   * Uploads dumped error logs only when the network is on and dumpLogs returns a non-empty file
   * path.
   */
  private void doUploadErrorlog() {
    if (!Util.isNetOn()) {
      return;
    }

    // The Wi-Fi flag is passed to dumpLogs, which decides what to dump from it.
    boolean withWifi = Util.isWithWifi(HomepageView.this);
    String path = ErrorLogManager.dumpLogs(EClassApplication.getApplication()
        .getCurrentUser().getUserId(), withWifi);
    if (TextUtils.isEmpty(path)) {
      return;
    }
    String url = UrlConfig.ERR_LOG_UPLOAD;
    RequestParams params = new RequestParams();
    // The dump file is sent as the multipart field "fileList" to ERR_LOG_UPLOAD.
    params.put("fileList", new File(path));
    EClassApplication.getApplication().getClient()
        .post(this, url, params, new TextHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, String responseBody) {
            // On success it removes the user's logs, the logs kept under the literal key "empty",
            // and the dump file.
            ErrorLogManager.deleteLogs(EClassApplication.getApplication()
                .getCurrentUser().getUserId());
            ErrorLogManager.deleteLogs("empty");
            FileUtil.delete(new File(path));
          }

          @Override
          public void onFailure(int statusCode, Throwable throwable) {
            // On failure only the dump file is removed, so the stored logs remain for a later
            // upload attempt.
            FileUtil.delete(new File(path));
          }
        });
  }

  /**
   * 获取消息功能是否是第一次启动，如是第一次启动则显示提示用户的信息
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // Runs on every focus gain; the preference defaults to true, so the guide popup anchored at
    // send_add reappears until one popup is dismissed and false is committed.
    if (hasFocus) {
      // 消息界面
      final SharedPreferences currentPreferences = PreferenceManager
          .getDefaultSharedPreferences(app);
      if (currentPreferences.getBoolean(IS_GROUP_FIRST_SHOW, true)) {

        // Teachers see the teacher guide, and dismissing it continues to the message guide tip
        // through messagePopShow; other roles see the student guide, and dismissing it shows the
        // tab guide tip.
        if (app.getCurrentUser().getRoleName().equals("teacher")) {
          PopupwindowUtil
              .showPopupwindow(app.getApplicationContext(),
                  R.drawable.popwindow_down1, R.string.guide_teacher_btnAdd,
                  1, send_add)
              .setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                  PreferenceManager
                      .getDefaultSharedPreferences(app)
                      .edit()
                      .putBoolean(IS_GROUP_FIRST_SHOW,
                          false)
                      .commit();
                  messagePopShow();// 处理完弹出框消失需要操作的窗口管理
                }
              });
        } else {
          if (currentPreferences.getBoolean(IS_GROUP_FIRST_SHOW, true)) {
            PopupwindowUtil
                .showPopupwindow(app.getApplicationContext(),
                    R.drawable.popwindow_down1, R.string.guide_student_btnAdd,
                    1, send_add)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                  @Override
                  public void onDismiss() {
                    PreferenceManager
                        .getDefaultSharedPreferences(
                            HomepageView.this)
                        .edit()
                        .putBoolean(IS_GROUP_FIRST_SHOW,
                            false).commit();
                    // The tip is only shown if the group fragment exists and is currently visible,
                    // since tips belong to tab 0.
                    if (groupFragment != null && groupFragment.isVisible()) {
                      groupFragment.showTabGuideTip();
                    }
                  }
                });
          }

        }

      }
    }

  }

  /**
   * 处理完弹出框消失需要操作的窗口管理
   */
  private void messagePopShow() {
    // Continues the teacher guide sequence, and does nothing when another tab is showing.
    if (groupFragment != null && groupFragment.isVisible()) {
      groupFragment.showMessageGuideTip();
    }
  }

  /**
   * Handles the same pending intent actions as onCreate for an already running instance, but posts
   * REFRESH_TREND and does not handle the feed detail action.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // 接受消息---启动应用 start
    // 先判断是否从msg message打开主界面，如果是，则刷新数据
    if ("FeedMessageView".equals(app.getIntentAction())) {
      // 打开msg主界面
      app.setIntentAction("");
      EventBus.getDefault().post(new BaseEvents(EventsConfig.REFRESH_TREND, "no_new_message"));
      // The incoming intent object is retargeted and reused, so any extras it carries go on to
      // FeedMessageView.
      intent.setClass(this, FeedMessageView.class);
      this.startActivity(intent);
    } else if ("FeedView".equals(app.getIntentAction())) {
      app.setIntentAction("");
      setTabSelection(0);
      EventBus.getDefault().post(new BaseEvents(EventsConfig.REFRESH_TREND, ""));

    }
    // 接受消息---启动应用 end
  }

  /**
   * 使用EventBus时的后台异步捕获事件函数
   */
  public void onEventAsync(BaseEvents events) throws IOException {
    // Runs on an EventBus background thread, so the 300 ms sleep does not block the UI; HIDE_MASK
    // is then posted and handled on the main thread by onEventMainThread.
    switch (events.getType()) {
    case EventsConfig.HIDE_MASK_DELAY:
      try {
        Thread.sleep(300);
      } catch (InterruptedException e) {
        LogUtil.error("HomepageView", "Thread.sleep Error");
      }
      // 发布通知收起发送菜单
      EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_MASK));
      break;
    default:
      break;
    }
  }

  /**
   * 使用EventBus时的函数, orientation = ThreadMode.MainThread
   */
  public void onEventMainThread(BaseEvents events) {
    // Runs on the main thread for each posted BaseEvents, so it may touch views directly.
    switch (events.getType()) {
    case EventsConfig.HIDE_MASK:
      // Closes the send menu at once without the out-animations; this is the end of the
      // HIDE_MASK_DELAY chain started by each send option.
      create_mask.setVisibility(View.GONE);
      send_add.setVisibility(View.VISIBLE);
      send_x.setEnabled(true);
      break;
    case EventsConfig.NEW_MESSAGE:// msg new message notice
      // Only the exact strings "new_message" and "no_new_message" change state; any other data is
      // ignored, and the flag is kept even when groupFragment does not exist yet.
      if ("new_message".equals(events.getData().toString())) {
        this.hasNewMessage = true;
        if (groupFragment != null) {
          groupFragment.hasNewMessage(true);
        }
      } else if ("no_new_message".equals(events.getData().toString())) {
        this.hasNewMessage = false;
        if (groupFragment != null) {
          groupFragment.hasNewMessage(false);
        }
      }
      break;
    case EventsConfig.GET_HOMEWORK_ASSIGN_STATE:
      if (Util.isNetOn()) {
        // An empty class list shows the class-list error and stops before any request is made.
        if (CollectionUtils.isEmpty(app.getClassList())) {
          UIhelper.showClassListException(HomepageView.this);
          return;
        }
        // The homework button posts this event without data, so the list already built in
        // mHomewrokClassList is used; a non-empty list in the event replaces its contents.
        final List<String> homeworkAssignClassIds = (List<String>) events
            .getData();
        RequestParams params = new RequestParams();
        params.put("userId", app.getCurrentUser().getUserId());
        if (homeworkAssignClassIds != null
            && homeworkAssignClassIds.size() > 0) {
          mHomewrokClassList.clear();
          mHomewrokClassList.addAll(homeworkAssignClassIds);
        }
        // Ids are comma-joined, e.g. ["c1","c2"] becomes "c1,c2".
        params.put("classIds", StringUtil.join(mHomewrokClassList, ","));
        params.put("roleName", app.getCurrentUser().getRoleName());
        // The subject comes from the first class in the list, with null or empty replaced by "01".
        String subject = app.getClassList().get(0)
            .getSubject();
        if (subject == null || subject.equals("")) {
          subject = "01";
        }
        params.put("subject", subject);
        app.getClient().post(HomepageView.this,
            UrlConfig.getHomeworkAssignState, params,
            new TextHttpResponseHandler() {

              @Override
              public void onFailure(int statusCode, Throwable arg1) {
                NetAlertEnum.showHttpFailureToast(statusCode);
              }

              @Override
              public void onSuccess(int arg0, String arg1) {
                // statusCode stays -1 if the body cannot be parsed, so an unparseable reply falls
                // to the last branch and shows the generic busy message because userName is still
                // empty.
                int statusCode = -1;
                String userName = "";
                String roleName = "";
                try {
                  JSONObject jsonObj = new JSONObject(arg1);
                  statusCode = jsonObj.getInt("statusCode");
                  String content = jsonObj.getString("result");
                  JSONObject contentObj = new JSONObject(content);
                  userName = contentObj.getString("userName");
                  roleName = contentObj.getString("roleName");
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                // Status 0 means assignment may proceed: the whole body is parsed by Gson into
                // HomeworkAssignState, and its result ids go to the arrange screen as "hangupIds"
                // together with the subject and chosen class ids.
                if (statusCode == 0) {
                  Gson gson = new Gson();
                  HomeworkAssignState state = gson.fromJson(arg1,
                      HomeworkAssignState.class);
                  Intent pageIntent = new Intent();
                  pageIntent.setClass(HomepageView.this,
                      HomeworkArrangeView.class);
                  // The class list is checked again because it may have changed while the request
                  // was in flight.
                  if (CollectionUtils.isEmpty(app.getClassList())) {
                    UIhelper.showClassListException(HomepageView.this);
                    return;
                  }
                  String subject = app.getClassList().get(0)
                      .getSubject();
                  if (subject == null || subject.equals("")) {
                    subject = "01";
                  }
                  pageIntent.putExtra("subject", subject);
                  pageIntent.putExtra("classIds",
                      mHomewrokClassList);
                  pageIntent.putExtra("hangupIds", state.result);
                  startActivity(pageIntent);
                } else if (statusCode == -4031) {
                  String statusMsg = getResources().getString(
                      R.string.homework_allow_subsuite);
                  ToastUtil.showNoticeToast(HomepageView.this, statusMsg);
                } else {
                  // Any other status shows a busy toast; with a returned userName the wording
                  // depends on whether roleName is "teacher", and without one a generic teacher
                  // message is used.
                  String statusMsg = "";
                  if (!StringUtils.isEmpty(userName)) {
                    if (roleName.equals("teacher")) {
                      statusMsg = userName + "老师正在创建作业,请稍后再试!";
                    } else {
                      statusMsg = userName + "同学正在代发作业,请稍后再试!";
                    }
                  } else {
                    statusMsg = "老师正在创建作业,请稍后再试!";
                  }
                  ToastUtil.showNoticeToast(HomepageView.this, statusMsg);
                }
              }
            });
      } else {
        NetAlertEnum.NO_NET.showToast();
      }
      break;
    case EventsConfig.NEW_TREND:
      // For a new feed item whose homework assign id is 0, the screen returns to tab 0; other
      // items leave the tab alone.
      final FeedModel model = (FeedModel) events.getData();
      if (model.getHomeworkAssign().getHomeworkAssignId() == 0) {
        setTabSelection(0);
      }
      break;
    default:
      break;
    }
  }

  /**
   * 单击 退出应用
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is always consumed: it closes an open send menu, otherwise goes to
    // groupFragment.backClick(), and exits through the double-press logic only when there is no
    // group fragment or backClick returns false.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (create_mask.getVisibility() == View.VISIBLE) {
        // Disabling send_x and the mask stops a second close from starting while the out-animation
        // runs; the listener re-enables both when it ends.
        send_x.setEnabled(false);
        create_mask.setClickable(false);
        Animation send_add_out = AnimationUtils.loadAnimation(this,
            R.anim.send_add_out);
        send_add_out.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            create_mask.setVisibility(View.GONE);
            send_add.setVisibility(View.VISIBLE);
            send_x.setEnabled(true); // send_x点击设为有效
            create_mask.setClickable(true);
          }
        });
        send_x.startAnimation(send_add_out);

        // Only teachers get the notice animation, matching the in-animation, which also animates
        // notice only for teachers.
        if ("teacher".equals(app.getCurrentUser().getRoleName())) {
          AnimationSet send_notice_out = new AnimationSet(true);
          send_notice_out.setFillAfter(true);
          // Out offsets are notice 75, homework 50, score 25 and share 0 ms, the reverse of the
          // in-animation order, so the icons collapse last-in first-out.
          send_notice_out.setStartOffset(75);
          send_notice_out.addAnimation(AnimationUtils.loadAnimation(this,
              R.anim.send_icon_out));
          send_notice.startAnimation(send_notice_out);
        }

        AnimationSet send_homework_out = new AnimationSet(true);
        send_homework_out.setFillAfter(true);
        send_homework_out.setStartOffset(50);
        send_homework_out.addAnimation(AnimationUtils.loadAnimation(this,
            R.anim.send_icon_out));
        send_homework.startAnimation(send_homework_out);

        AnimationSet send_score_out = new AnimationSet(true);
        send_score_out.setFillAfter(true);
        send_score_out.setStartOffset(25);
        send_score_out.addAnimation(AnimationUtils.loadAnimation(this,
            R.anim.send_icon_out));
        send_score.startAnimation(send_score_out);

        AnimationSet send_share_out = new AnimationSet(true);
        send_share_out.setFillAfter(true);
        send_share_out.addAnimation(AnimationUtils.loadAnimation(this,
            R.anim.send_icon_out));
        send_share.startAnimation(send_share_out);

      } else if (groupFragment == null || !groupFragment.backClick()) {
        exit();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 安卓返回键返回一次 Toast提示 两次按下 退出
   */
  private static boolean isExit = false;

  /**
   * The first press sets isExit, shows a toast and schedules mHandler to clear the flag after 2000
   * ms; a second press inside that window clears the session and closes the app.
   */
  private void exit() {
    if (!isExit) {
      isExit = true;
      Toast.makeText(
          getApplicationContext(),
          getResources().getString(R.string.info_doubleclick_logout),
          Toast.LENGTH_SHORT).show();
      mHandler.sendEmptyMessageDelayed(0, 2000);
    } else {

      // Session state on the application is replaced with an empty user and empty lists, so
      // anything still reading it after exit sees empty data.
      EClassApplication.getApplication()
          .setCurrentUser(new UserModel());
      EClassApplication.getApplication().setAddonList(
          new ArrayList<>());
      EClassApplication.getApplication().setClassList(
          new ArrayList<>());
      EClassApplication.getApplication().setLogin(false);
      EClassApplication.getApplication().setOfflineLoginFlag(false);

      EClassService.exitApp(this);

      // The image memory cache is cleared before finish() and exitApplication() tear the app down.
      ImageLoader.getInstance().clearMemoryCache(); // 释放内存缓存
      finish();

      exitApplication();
    }

  }

  /*
   * 底部导航按钮及发送菜单的点击事件
   */
  private View.OnClickListener buttonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
      // 按钮事件
      case R.id.button0:
        setTabSelection(0);
        break;
      case us.zoom.videomeetings.R.id.button1:
        setTabSelection(1);
        break;
      case us.zoom.videomeetings.R.id.button2:
        setTabSelection(2);
        break;
      case us.zoom.videomeetings.R.id.button3:
        setTabSelection(3);
        break;
      // 十字图标按钮事件
      case R.id.send_add:
        // onClick already runs on the UI thread, so runOnUiThread executes this block at once,
        // before the animations below start.
        runOnUiThread(new Runnable() {
          public void run() {
            // The three controls stay disabled until the share in-animation ends, so the menu
            // cannot be toggled halfway through opening.
            send_add.setEnabled(false);
            create_mask.setEnabled(false);
            send_x.setEnabled(false);
            create_mask.setVisibility(View.VISIBLE);
            send_add.setVisibility(View.GONE);
          }
        });
        Animation send_x_in = AnimationUtils.loadAnimation(HomepageView.this,
            R.anim.send_add_in);
        send_x.startAnimation(send_x_in);

        if ("teacher".equals(app.getCurrentUser().getRoleName())) {
          Animation send_notice_in = AnimationUtils.loadAnimation(
              HomepageView.this, R.anim.send_icon_in);
          send_notice.startAnimation(send_notice_in);
        }
        Animation send_score_in = AnimationUtils.loadAnimation(
            HomepageView.this, R.anim.send_icon_in);
        // In offsets are notice 0, homework 25, score 50 and share 75 ms; share finishes last,
        // which is why its listener re-enables the controls.
        send_score_in.setStartOffset(50);
        send_score.startAnimation(send_score_in);

        Animation send_homework_in = AnimationUtils.loadAnimation(
            HomepageView.this, R.anim.send_icon_in);
        send_homework_in.setStartOffset(25);
        send_homework.startAnimation(send_homework_in);

        Animation send_share_in = AnimationUtils.loadAnimation(
            HomepageView.this, R.anim.send_icon_in);
        send_share_in.setStartOffset(75);
        send_share_in.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            send_add.setEnabled(true);
            create_mask.setEnabled(true);
            send_x.setEnabled(true);
          }
        });
        send_share.startAnimation(send_share_in);
        break;
      // A tap on the mask and a tap on the close icon run the same close sequence.
      case R.id.create_mask:
      case R.id.send_x:
        runOnUiThread(new Runnable() {
          public void run() {
            send_add.setEnabled(false);
            send_x.setEnabled(false);
            // Unlike the open path, the mask's clickability is toggled here, and the end listener
            // also re-enables send_add.
            create_mask.setClickable(false);
          }
        });
        Animation send_add_out = AnimationUtils.loadAnimation(HomepageView.this,
            R.anim.send_add_out);
        send_add_out.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            create_mask.setVisibility(View.GONE);
            send_add.setVisibility(View.VISIBLE);
            send_x.setEnabled(true); // send_x点击设为有效
            create_mask.setClickable(true);
            send_add.setEnabled(true);
          }
        });
        send_x.startAnimation(send_add_out);

        if ("teacher".equals(app.getCurrentUser().getRoleName())) {
          AnimationSet send_notice_out = new AnimationSet(true);
          send_notice_out.setFillAfter(true);
          send_notice_out.setStartOffset(75);
          send_notice_out.addAnimation(AnimationUtils.loadAnimation(
              HomepageView.this, R.anim.send_icon_out));
          send_notice.startAnimation(send_notice_out);
        }

        // setFillAfter(true) keeps each icon in its collapsed end state until onAnimationEnd hides
        // the mask.
        AnimationSet send_homework_out = new AnimationSet(true);
        send_homework_out.setFillAfter(true);
        send_homework_out.setStartOffset(50);
        send_homework_out.addAnimation(AnimationUtils.loadAnimation(
            HomepageView.this, R.anim.send_icon_out));
        send_homework.startAnimation(send_homework_out);

        AnimationSet send_score_out = new AnimationSet(true);
        send_score_out.setFillAfter(true);
        send_score_out.setStartOffset(25);
        send_score_out.addAnimation(AnimationUtils.loadAnimation(
            HomepageView.this, R.anim.send_icon_out));
        send_score.startAnimation(send_score_out);

        AnimationSet send_share_out = new AnimationSet(true);
        send_share_out.setFillAfter(true);
        send_share_out.addAnimation(AnimationUtils.loadAnimation(
            HomepageView.this, R.anim.send_icon_out));
        send_share.startAnimation(send_share_out);
        break;
      case R.id.send_notice:
        // All four options are disabled during the press animation so only one action can start;
        // each end listener re-enables them before acting.
        setAllButtonEnable(false);
        Animation send_notice_press = AnimationUtils.loadAnimation(
            HomepageView.this, R.anim.send_icon_press);
        send_notice_press.setFillAfter(true);
        send_notice_press.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            setAllButtonEnable(true);
            Intent pageIntent = new Intent();
            pageIntent.setClass(HomepageView.this,
                HomepageSendNoticeActivity.class);
            HomepageView.this.startActivity(pageIntent);
            // Opening the next screen comes before HIDE_MASK_DELAY, so the menu closes about 300
            // ms later, behind the new activity.
            EventBus.getDefault().post(
                new BaseEvents(EventsConfig.HIDE_MASK_DELAY));
          }
        });
        send_notice.startAnimation(send_notice_press);
        break;
      case R.id.send_score:
        setAllButtonEnable(false);
        Animation send_score_press = AnimationUtils.loadAnimation(
            HomepageView.this, R.anim.send_icon_press);
        send_score_press.setFillAfter(false);
        send_score_press.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            setAllButtonEnable(true);
            // The score option opens the external score app only when its package is installed and
            // the application's app list is not null; otherwise it opens ScoreManagerInfoView with
            // updatestate 0.
            boolean isHaveApp = false;
            isHaveApp = isAvilible(HomepageView.this, "com.iflytek.scoremanager");
            if (isHaveApp && app.getApplist() != null) {
              int newVerCode = 1;
              // currentVerCode keeps 1 if the package lookup fails; e.g. an installed versionCode
              // of 5 gives 1 > 5 false, so the app is launched rather than the update screen.
              int currentVerCode = 1;
              try {
                /* Return a PackageInfo object containing information about a particular package.*/
                PackageInfo packageInfo = getPackageManager().getPackageInfo("com.iflytek.scoremanager", 0);
                currentVerCode = packageInfo.versionCode;
              } catch (PackageManager.NameNotFoundException e) {
              }
              if (newVerCode > currentVerCode) {
                Intent pageIntent = new Intent();
                pageIntent.setClass(HomepageView.this, ScoreManagerInfoView.class);
                if (newVerCode > currentVerCode) {
                  pageIntent.putExtra("updatestate", 2);
                } else {
                  pageIntent.putExtra("updatestate", 1);
                }
                HomepageView.this.startActivity(pageIntent);
              } else {
                try {
                  // Returning here skips the HIDE_MASK_DELAY post below, so the send menu stays
                  // open after the class-list error.
                  if (CollectionUtils.isEmpty(app.getClassList())) {
                    UIhelper.showClassListException(HomepageView.this);
                    return;
                  }
                  Intent pageIntent = new Intent();
                  // An explicit component starts the loading screen inside the other package.
                  pageIntent.setComponent(new ComponentName("com.iflytek.scoremanager", "com.iflytek.scoremanager.views.LoadingView"));
                  ArrayList<String> classIds = new ArrayList<String>();
                  ArrayList<String> classNames = new ArrayList<String>();
                  ArrayList<String> phases = new ArrayList<String>();
                  for (ClazzModel model : app.getClassList()) {
                    classIds.add(model.getClassId());
                    classNames.add(model.getClassName());
                    phases.add(model.getPhase());
                  }
                  Bundle cBundle = new Bundle();
                  cBundle.putString("uid", app.getCurrentUser().getUserId());
                  cBundle.putString("role", app.getCurrentUser().getRoleName());
                  cBundle.putStringArrayList("classIds", classIds);
                  cBundle.putStringArrayList("classNames", classNames);
                  // baseurl and token are put directly on the intent, and putExtras then merges
                  // the bundle with uid, role, classIds and classNames; "action" is set to
                  // "addTest".
                  pageIntent.putExtra("baseurl", UrlConfig.AppBaseConfig);
                  pageIntent.putExtra("token", app.getToken(UrlConfig.AppBaseConfig));
                  cBundle.putString("uid", app.getCurrentUser().getUserId());
                  pageIntent.putExtras(cBundle);
                  pageIntent.putExtra("action", "addTest");
                  HomepageView.this.startActivity(pageIntent);
                } catch (Exception e) {
                  ToastUtil.showNoticeToast(HomepageView.this, "启动应用失败" + "\n请尝试重新安装");
                  e.printStackTrace();
                }
              }
            } else {
              Intent pageIntent = new Intent();
              pageIntent.setClass(HomepageView.this, ScoreManagerInfoView.class);
              pageIntent.putExtra("updatestate", 0);
              HomepageView.this.startActivity(pageIntent);
            }
            EventBus.getDefault().post(
                new BaseEvents(EventsConfig.HIDE_MASK_DELAY));
          }
        });
        send_score.startAnimation(send_score_press);
        break;
      case R.id.send_share:
        setAllButtonEnable(false);
        Animation send_share_press = AnimationUtils.loadAnimation(
            HomepageView.this, R.anim.send_icon_press);
        send_share_press.setFillAfter(true);
        send_share_press.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            setAllButtonEnable(true);
            Intent pageIntent = new Intent();
            pageIntent.setClass(HomepageView.this,
                HomepageSendShareActivity.class);
            HomepageView.this.startActivity(pageIntent);
            EventBus.getDefault().post(
                new BaseEvents(EventsConfig.HIDE_MASK_DELAY));
          }
        });
        send_share.startAnimation(send_share_press);
        break;
      case R.id.send_homework:
        setAllButtonEnable(false);
        Animation send_homework_press = AnimationUtils.loadAnimation(
            HomepageView.this, R.anim.send_icon_press);
        send_homework_press.setFillAfter(true);
        send_homework_press.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            setAllButtonEnable(true);
            // Parents go to the homework commit list; other roles start the assignment flow, which
            // first clears the previously chosen class ids.
            if ("parent".equals(app.getCurrentUser().getRoleName())) {
              setAllButtonEnable(true);
              Intent pageIntent = new Intent();
              pageIntent.setClass(HomepageView.this,
                  HomewrokCommitListView.class);
              HomepageView.this.startActivity(pageIntent);
            } else {
              mHomewrokClassList.clear();
              setAllButtonEnable(true);
              // Returning on an empty class list skips the HIDE_MASK_DELAY post at the end,
              // leaving the menu open.
              if (CollectionUtils.isEmpty(app.getClassList())) {
                UIhelper.showClassListException(HomepageView.this);
                return;
              }
              if (app.getClassList().size() == 1) {
                // 只有一个班级
                mHomewrokClassList.add(app.getClassList().get(0).getClassId());
                // With exactly one class, that class becomes the only recipient and the state
                // check starts with no event data, so the handler uses mHomewrokClassList.
                EventBus.getDefault().post(
                    new BaseEvents(EventsConfig.GET_HOMEWORK_ASSIGN_STATE));
              } else if (app.getClassList().size() >= 2) {
                // 选择班级列表的list
                ArrayList<ChooseClassModel> chooseClassList = new ArrayList<ChooseClassModel>();
                // With two or more classes, each class becomes a ChooseClassModel with id, name
                // and student count for the selection dialog.
                for (ClazzModel model : app.getClassList()) {
                  ChooseClassModel chooseClassModel = new ChooseClassModel();
                  chooseClassModel.setClassId(model.getClassId());
                  chooseClassModel.setClassName(model.getClassName());
                  chooseClassModel.setNumberOfPerson(model.getStudentCount());
                  chooseClassList.add(chooseClassModel);
                }
                ChooseClassAdapter mAdapter = new ChooseClassAdapter(
                    HomepageView.this, chooseClassList,
                    1);
                showChooseClassDialog(mAdapter, null,
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        // 检查已选择的班级id集合
                        if (getHomeworkClass().size() > 0) {
                          // The confirm button only proceeds when getHomeworkClass() holds at
                          // least one id; otherwise the dialog stays open with a toast asking for
                          // a class to be selected.
                          EventBus
                              .getDefault()
                              .post(
                                  new BaseEvents(EventsConfig.GET_HOMEWORK_ASSIGN_STATE));
                          dialog.dismiss();
                        } else {
                          ToastUtil.showNoticeToast(HomepageView.this, "至少选择一个班级");
                        }
                      }
                    });
              }
            }
            EventBus.getDefault().post(
                new BaseEvents(EventsConfig.HIDE_MASK_DELAY));
          }
        });
        send_homework.startAnimation(send_homework_press);
        break;
      default:
        break;
      }
    }
  };

  /**
   * 隐藏底部导航条
   */
  public void hideBottomTab() {
    // Hides the tab row and the plus-button area together; showBottomTab restores both.
    homepage_button_tab.setVisibility(View.GONE);
    homepage_add_tab.setVisibility(View.GONE);
  }

  /**
   * 显示底部导航条
   */
  public void showBottomTab() {
    homepage_button_tab.setVisibility(View.VISIBLE);
    homepage_add_tab.setVisibility(View.VISIBLE);
  }

  public boolean isHasNewMessage() {
    return this.hasNewMessage;
  }

  /**
   * Duplicates are not checked, so adding the same id twice sends it twice.
   */
  public void addHomeworkReceiveClass(String classId) {
    mHomewrokClassList.add(classId);
  }

  public void removeHomeworkReceiveClass(String classId) {
    // Removes only the first occurrence of the id; an id that is not present is ignored.
    if (mHomewrokClassList.contains(classId)) {
      int index = mHomewrokClassList.indexOf(classId);
      mHomewrokClassList.remove(index);
    }
  }

  public boolean isContainClassId(String classId) {
    return mHomewrokClassList.contains(classId);
  }

  /**
   * Returns the live list, not a copy, so changes by callers affect the next homework request.
   */
  public List<String> getHomeworkClass() {
    return mHomewrokClassList;
  }

  /**
   * Toggles only the four send options; the plus button, close icon and mask are not affected.
   */
  private void setAllButtonEnable(boolean enable) {
    if (enable) {
      send_notice.setEnabled(true);
      send_score.setEnabled(true);
      send_share.setEnabled(true);
      send_homework.setEnabled(true);
    } else {
      send_notice.setEnabled(false);
      send_score.setEnabled(false);
      send_share.setEnabled(false);
      send_homework.setEnabled(false);
    }
  }

  /**
   * 根据传入的index参数来设置控件的颜色和使能，同时切换碎片Fragment
   * 
   * @param index
   *          [0:消息，1:联系人(家长为应用), 2:应用(家长为档案), 3:设置]
   */
  private void setTabSelection(int index) {
    // Every tab is re-enabled and every existing fragment hidden, then the chosen tab is disabled
    // to mark it selected and its fragment is added on first use or shown; e.g. index 2 gives the
    // archive fragment for a parent and the application fragment for others.
    clearSelection();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    hideFragments(transaction);
    fragmentIndex = index;
    switch (index) {
    case 0:
      button0.setEnabled(false);
      button0img.setEnabled(false);
      button0text.setEnabled(false);
      if (groupFragment == null) {
        groupFragment = new GroupFragment();
        // Only the group fragment is added with a tag; the others are added untagged.
        transaction.add(R.id.framelayout, groupFragment, "group_fragment");
      } else {
        transaction.show(groupFragment);
      }
      break;
    case 1:
      if ("parent".equals(app.getCurrentUser().getRoleName())) { // 家长
        button1.setEnabled(false);
        button1img.setEnabled(false);
        button1text.setEnabled(false);
        if (applicationFragment == null) {
          applicationFragment = new ApplicationFragment();
          transaction.add(R.id.framelayout, applicationFragment);
        } else {
          transaction.show(applicationFragment);
        }
      } else {
        button1.setEnabled(false);
        button1img.setEnabled(false);
        button1text.setEnabled(false);
        if (contactFragment == null) {
          contactFragment = new ContactFragment();
          transaction.add(R.id.framelayout, contactFragment);
        } else {
          transaction.show(contactFragment);
        }
      }
      break;
    case 2:
      if ("parent".equals(app.getCurrentUser().getRoleName())) { // 家长
        button2.setEnabled(false);
        button2img.setEnabled(false);
        button2text.setEnabled(false);
        if (archivefragment == null) {
          archivefragment = new ArchiveFragment();
          transaction.add(R.id.framelayout, archivefragment);
        } else {
          transaction.show(archivefragment);
        }
      } else {
        button2.setEnabled(false);
        button2img.setEnabled(false);
        button2text.setEnabled(false);
        if (applicationFragment == null) {
          applicationFragment = new ApplicationFragment();
          transaction.add(R.id.framelayout, applicationFragment);
        } else {
          transaction.show(applicationFragment);
        }
      }
      break;
    case 3:
      button3.setEnabled(false);
      button3img.setEnabled(false);
      button3text.setEnabled(false);
      if (settingsFragment == null) {
        settingsFragment = new SettingsFragment();
        transaction.add(R.id.framelayout, settingsFragment);
      } else {
        transaction.show(settingsFragment);
      }
      break;
    default:
      break;
    }
    // commitAllowingStateLoss lets this run from event handlers after the activity state has been
    // saved without throwing.
    transaction.commitAllowingStateLoss();
    // Any playing audio is stopped on every tab switch.
    PlayAudioManager.getInstance().stopAudio();
  }

  /**
   * 清除所有的选中状态。
   */
  private void clearSelection() {
    // Restores the unselected look for all four tabs before setTabSelection disables the chosen
    // one.
    button0.setEnabled(true);
    button1.setEnabled(true);
    button2.setEnabled(true);
    button3.setEnabled(true);
    button0img.setEnabled(true);
    button0text.setEnabled(true);
    button1img.setEnabled(true);
    button1text.setEnabled(true);
    button2img.setEnabled(true);
    button2text.setEnabled(true);
    button3img.setEnabled(true);
    button3text.setEnabled(true);
  }

  /**
   * 将所有的Fragment都置为隐藏状态。
   * 
   * @param transaction
   *          用于对Fragment执行操作的事务
   */
  private void hideFragments(FragmentTransaction transaction) {
    // Fragments that were never created are skipped, so hide is only applied to ones already
    // added.
    if (groupFragment != null) {
      transaction.hide(groupFragment);
    }
    if (applicationFragment != null) {
      transaction.hide(applicationFragment);
    }
    if (contactFragment != null) {
      transaction.hide(contactFragment);
    }
    if (settingsFragment != null) {
      transaction.hide(settingsFragment);
    }
    if (archivefragment != null) {
      transaction.hide(archivefragment);
    }
  }

  /**
   * 调用选择班级Dialog
   * 
   * @param mAdapter
   * @param onCanceledListener
   * @param onClickListener
   */
  private void showChooseClassDialog(ChooseClassAdapter mAdapter,
      DialogInterface.OnClickListener onCanceledListener,
      DialogInterface.OnClickListener onClickListener) {
    // Cancelling the previous dialog first keeps at most one choose-class dialog open; the
    // homework flow passes null for the cancel listener.
    DialogUtil.cancelDialog(mChooseClassDialog);
    mChooseClassDialog = DialogUtil.createChooseClassDialog(HomepageView.this,
        mAdapter, onCanceledListener, onClickListener);
    mChooseClassDialog.show();
  }

  @Override
  protected void onDestroy() {
    // Audio is stopped and reset, the EventBus listener removed and the dialog cancelled before
    // the superclass teardown, so no event reaches a destroyed view.
    PlayAudioManager.getInstance().stopAudio();
    PlayAudioManager.getInstance().resetPlayAudioManager();
    // 解绑事件总线
    EventBus.getDefault().unregister(this);
    DialogUtil.cancelDialog(mChooseClassDialog);
    super.onDestroy();
  }

  /**
   * Gson target for the assign-state reply; the field names match the JSON keys statusMsg,
   * statusCode and result, and result holds the ids passed on as "hangupIds".
   */
  class HomeworkAssignState {
    String statusMsg;

    int statusCode;

    String[] result;
  }

  // 判断是否安装了指定包名的应用
  private boolean isAvilible(Context context, String packageName) {
    // Collects the package name of every installed package and checks membership; a null package
    // list gives false.
    final PackageManager packageManager = context.getPackageManager();
    // 获取所有已安装程序的包信息
    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
    List<String> pName = new ArrayList<String>();
    if (pinfo != null) {
      for (int i = 0; i < pinfo.size(); i++) {
        String pn = pinfo.get(i).packageName;
        pName.add(pn);
      }
    }
    return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
  }

}
