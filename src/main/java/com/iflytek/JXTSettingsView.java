/*
 * Runs the settings screen: it shows and clears the size of the app's storage folder, opens the
 * screens for message reminders, accounts, feedback and about, and logs the user out. onCreate
 * sets the layout and builds the loading window and header, then calls setLangageName,
 * loadCacheSize and setListeners in that order. File and connection work runs on the app executor,
 * and the results come back through MyHandler, which holds the activity only weakly. From onCreate
 * to onDestroy the activity also observes MsgObservable and closes itself on an exit message.
 */
package com.iflytek;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.account.LoginView;
import cn.com.belterix.account.SettingsAccountsView;
import cn.com.belterix.account.api.AccountApi;
import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.view.AboutfleafView;
import cn.com.belterix.clover.view.SettingsMessageView;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.question_suggest.QuestionAndSuggestActivity;
import cn.com.belterix.util.LogUtils;

import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.controllers.SettingsController;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.SetStudentPrivilegeActivity;
import com.iflytek.utilities.Util;
import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class JXTSettingsView extends BaseActivity implements Observer {

    /**
     * Message code that MyHandler answers by dismissing the loading window. It differs from
     * LOAD_FILE_SIZE (1), so both codes can share the handler's switch.
     */
    public static final int HIDE_LOADINGWINDOW = 10;
    private static final int LOAD_FILE_SIZE = 1;
    private AppContext appContext;
    private AccountApi api;
    private BaseTask<Void, Result> logoutTask;
    LoadingWindow mLoading;
    @Bind(R.id.view_settings_new_msg_remind) TextView btnNewMsgRemind;
    @Bind(R.id.ll_clear_cache) LinearLayout llClearCache;
    @Bind(R.id.view_settings_cache_size) TextView tvCacheSize;
    @Bind(R.id.view_settings_language) LinearLayout llsettingLanguage;
    @Bind(R.id.view_settings_language_tv) TextView tvLanguage;
    @Bind(R.id.view_settings_my_account) Button btnSettingMyAccount;
    @Bind(R.id.view_settings_account_manager) TextView btnAccountManager;
    @Bind(R.id.view_settings_feedback) LinearLayout llSettingFeedback;
    @Bind(R.id.view_settings_about_fleaf) LinearLayout llSettingAboutFleaf;
    @Bind(R.id.view_settings_offline) Button btnOffline;
    /**
     * Folder on external storage that both the size shown and the clear-cache pass work on.
     */
    private String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Clover/";
    String userName;
    private HeaderView headerView;
    /**
     * Created with the activity, so it runs on the thread that builds the activity. Background
     * runnables post LOAD_FILE_SIZE and HIDE_LOADINGWINDOW through it instead of touching views
     * themselves.
     */
    private MyHandler handler = new MyHandler(this);
    @Bind(R.id.set_student_privilege) RelativeLayout set_student_privilege;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first and removed in onDestroy. Without the removal, the shared observable
        // would keep this activity reachable after it closes.
        MsgObservable.getInstance().addObserver(this);
        setContentView(R.layout.jxt_settings_view);
        appContext = (AppContext) getApplication();
        api = new AccountApiImpl();
        // Attached to the decor view and shown only during logout, which is why it carries the
        // logout tips text.
        mLoading = new LoadingWindow(this, getWindow().getDecorView());
        mLoading.setLoadingTips(R.string.logout_tips);
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.action_settings);
        headerView.getRivBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
		// The receive-subject row is shown only to a host teacher whose "key_org" preference is
		// false, and only when Constants.isXunFeiVersion() is true. Otherwise the view keeps the
		// visibility set in the layout.
		if (AppContext.getInstance().isHostTeacher() && !AppContext.getSharedPreferenceUtils().getBoolean("key_org") && Constants.isXunFeiVersion()) {
			 set_student_privilege.setVisibility(View.VISIBLE);
		}
        // The feedback entry is hidden for the SHENZHENJXT custom version.
        if (Constants.SCHOOL_TYPE == CustomVersion.SHENZHENJXT) {
            llSettingFeedback.setVisibility(View.GONE);
        }
        setLangageName();
        loadCacheSize();
        setListeners();
    }

    /**
     * 设置监听器
     */
    private void setListeners(){

        btnNewMsgRemind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JXTSettingsView.this, SettingsMessageView.class);
                startActivity(intent);
            }
        });

        llClearCache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FoxConfirmDialog mAlertDialog = new FoxConfirmDialog(
                        JXTSettingsView.this,
                        getString(R.string.notice_msg),
                        getString(R.string.view_system_settings_clear_cache)
                );
                mAlertDialog.setOnPositiveButtonClickListener(
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The image loader's disk cache is cleared on the main thread,
                                // while the folder pass below runs on the executor.
                                ImageLoader.getInstance().clearDiskCache();
                                appContext.getExecutor().execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        File dir = new File(cachePath);
                                        // Nothing is deleted if the folder is absent. listFiles
                                        // can still return null, for example on an I/O error, so
                                        // the result is checked before the loop.
                                        if(dir.exists() && dir.isDirectory()){
                                            File[] files = dir.listFiles();
                                            if (files == null) {
                                                return;
                                            }
                                            for(File file : files){
                                                LogUtil.error("JF",file.getName());
                                                // Only subfolders are deleted, except one named
                                                // "crash". Plain files lying directly in the folder
                                                // are kept.
                                                if(!file.isFile() && !file.getName().equals("crash")){
                                                    FileUtils.deleteDir(file);
                                                }
                                            }
                                        }
                                    }
                                });
                                // The label is reset on the main thread before the background
                                // deletion has run. The size is measured again only when the
                                // screen is created.
                                tvCacheSize.setText("0 B");
                                arg0.dismiss();
                            }
                        });
                mAlertDialog.setOnNegativeButtonClickListener(null);
                mAlertDialog.setCancelable(false);
                mAlertDialog.show();
            }
        });

        //隐藏语言选择
        llsettingLanguage.setVisibility(View.GONE);

        btnAccountManager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JXTSettingsView.this, SettingsAccountsView.class);
                // Request code 1 matches onActivityResult: if the accounts screen returns
                // RESULT_OK, this screen finishes too.
                startActivityForResult(intent, 1);
            }
        });

        llSettingFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JXTSettingsView.this, QuestionAndSuggestActivity.class);
                startActivity(intent);
            }
        });

        llSettingAboutFleaf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JXTSettingsView.this, AboutfleafView.class);
                startActivity(intent);
            }
        });

        btnOffline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout order: push deregistration starts in its own task, then the login name is
                // read by host id and the saved password is read. Both are captured before
                // clearAllContextData runs on the executor below.
                final SettingManager settingManager = appContext.getSettingManager();
                doLogout(appContext.getHost().getId());
                userName = settingManager.getLoginName(appContext.getHost().getId());
                final String password = settingManager.getString("key_password");

                Intent stopIntent = new Intent(JXTSettingsView.this, XmppChatService.class);
                // The chat service is stopped here, before the connection itself is closed on the
                // executor.
                appContext.stopService(stopIntent);

                // Shown here and dismissed by MyHandler once the background runnable posts
                // HIDE_LOADINGWINDOW.
                mLoading.show();
                appContext.getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        XmppConnectTool.getInstance(appContext).closeConnection();
                        try {
                            // The host id is read here for the record delete, before
                            // clearAllContextData runs on the next step.
                            DbManager.clearCurUserRecord(JXTSettingsView.this, appContext.getHost().getId());
                        } catch (DbException e) {
                        }
                        appContext.clearAllContextData();
                        try {
                            appContext.removeDefaultAccount();
                        } catch (Exception e) {
                            LogUtils.e("delete tb_account error:" + e.getMessage());
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(HIDE_LOADINGWINDOW);
                        // setPackage limits the broadcast to this app's package, so only its own
                        // receivers for action.main.logout get it.
                        Intent i = new Intent("action.main.logout");
                        i.setPackage(getPackageName());
                        sendBroadcast(i);

                        // userName was set on the main thread before this runnable was queued. The
                        // login screen receives it and the saved password as extras.
                        Intent intent = new Intent(JXTSettingsView.this, LoginView.class);
                        intent.putExtra("key_username", userName);
                        intent.putExtra("key_password", password);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
		// 设置接收科目权限
		if(AppContext.getInstance().isHostTeacher()){
	        // The click handler is attached only for a host teacher, matching the visibility check
	        // in onCreate. Class membership is checked again on every click.
	        set_student_privilege.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (AppContext.getInstance().getSettingManager().isHaveClass()){
						startActivity(new Intent(JXTSettingsView.this, SetStudentPrivilegeActivity.class));
					} else {
						ToastUtil.showNoticeToast(JXTSettingsView.this, "您未加入班级");
					}
				}
			});
		}
    }

	/**
	 * 获取替课状态
	 */
	public void getSubstitutestate() {
        // Without a network connection it shows a toast and returns before any request is built.
        if (!Util.isNetOn()) {
        	NetAlertEnum.NO_NET.showToast();
			return;
		}
		Map<String, Object> maps = new HashMap<>();
		// The request carries only the current user's id, as teacherId.
		maps.put("teacherId",EClassApplication.getApplication().getCurrentUser().getUserId());
		SettingsController.INSTANCE.getSubstitutestate(this, maps,new OnControllerResponseHandler<Boolean>() {
			@Override
			public void onSuccess(MessageModel model, Boolean result) {
			}
			@Override
			public void onFailure(MessageModel model) {
				// Failure toasts are shown only while getStatus() returns less than 6. Success
				// does nothing here.
				if (getStatus() < 6) {
					MessageConfig.showToast(JXTSettingsView.this, model);
				}
			}
		});
	}
    
	/**
	 * 设置替课状态
	 */
	public void setSubstitutestate(final int state) {
        // Same network guard as getSubstitutestate: no request is sent while offline.
        if (!Util.isNetOn()) {
        	NetAlertEnum.NO_NET.showToast();
			return;
		}
		Map<String, Object> maps = new HashMap<>();
		maps.put("teacherId", EClassApplication.getApplication().getCurrentUser().getUserId());
		// state is sent as given, with no range check in this method.
		maps.put("state", state);

		SettingsController.INSTANCE.setSubstitutestate(this, maps,new OnControllerResponseHandler<Boolean>() {
			@Override
			public void onSuccess(MessageModel model, Boolean result) {
				// Success shows showHookToast with the model, and failure shows showToast.
				MessageConfig.showHookToast(JXTSettingsView.this, model);
			}
			@Override
			public void onFailure(MessageModel model) {
				MessageConfig.showToast(JXTSettingsView.this, model);
			}
		});
	}
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the accounts screen started with request code 1, and only when it returns
        // RESULT_OK.
        if(resultCode == RESULT_OK && requestCode == 1){
            finish();
        }
    }

    private void loadCacheSize() {

        appContext.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // The size is measured off the main thread. On IOException it posts 0 instead of a
                // size.
                File imageCacheDir = new File(cachePath);
                long fileSize;
                try {
                    fileSize = FileUtils.getDirSize(imageCacheDir);
                } catch (IOException e1) {
                    fileSize = 0;
                    e1.printStackTrace();
                }
                Message msg = new Message();
                msg.what = LOAD_FILE_SIZE;
                // Autoboxed to a Long, which MyHandler casts back. Posting any other type here
                // would fail at that cast.
                msg.obj = fileSize;
                handler.sendMessage(msg);
            }
        });
    }


    @Override
    public void update(Observable observable, Object data) {
        if(data instanceof Integer){
            Integer result = (Integer)data;
            // Only the Integer TYPE_EXIT closes this screen. Any other value, or non-Integer data, is
            // ignored.
            if(result==MsgObservable.TYPE_EXIT){
                finish();
            }
        }
    }

    private void setLangageName() {
        // Only the English and Chinese language codes set the label; any other value leaves the
        // layout's text. setListeners hides this row either way.
        if(Locale.ENGLISH.getLanguage().equals(appContext.language)){
            tvLanguage.setText(getString(R.string.view_settings_language_en));
        }else if (Locale.CHINESE.getLanguage().equals(appContext.language)) {
            tvLanguage.setText(getString(R.string.view_settings_language_ch));
        }
    }

    public void doLogout(String uid) {
        // A still-running earlier task is cancelled before a new one replaces logoutTask, so only
        // one logout request is tracked at a time.
        if(logoutTask != null && logoutTask.getStatus() == AsyncTask.Status.RUNNING){
            logoutTask.cancel(true);
        }
        logoutTask = new BaseTask<Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                Result result = null;
                try {
                    // On an exception the error is published as an HttpConnectException and the
                    // task returns null.
                    result = api.logoutPush(uid);
                } catch (Exception e) {
                    this.publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        logoutTask.setTaskListener(new BaseTask.TaskListener<Result>() {

            @Override
            public void onSuccess(Result result) {
                LogUtils.d("注销推送成功");
            }

            @Override
            public void onFailed(HttpConnectException e) {
                LogUtils.d("注销推送成功");
            }

        });
        // Runs on the shared thread pool instead of the serial default. The caller returns at
        // once, and the logout cleanup does not wait for this request.
        logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgObservable.getInstance().deleteObserver(this);
    }

    /**
     * Static, holding the activity through a WeakReference, so queued messages do not keep a
     * closed activity alive. A message that arrives after the activity is collected is dropped.
     */
    static class MyHandler extends Handler{

        WeakReference<JXTSettingsView> reference;

        public MyHandler(JXTSettingsView activity) {
            super();
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            JXTSettingsView activity = reference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case LOAD_FILE_SIZE:
                    // LOAD_FILE_SIZE expects a Long in obj, as loadCacheSize posts it.
                    long fileSize = (Long)msg.obj;
                    activity.tvCacheSize.setText(FileUtils.formatFileSize(fileSize));
                    break;
                case HIDE_LOADINGWINDOW:
                    activity.mLoading.dismiss();
                    break;
            }
        }

    }
}
