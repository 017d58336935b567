/*
 * Settings screen activity. onCreate registers with the shared MsgObservable, inflates the layout,
 * sets up the header, shows the current language, starts a background cache-size count and
 * attaches the row listeners. The cache size is computed on the app executor and handed to
 * MyHandler as a LOAD_FILE_SIZE message, which writes it into tvCacheSize. The logout button
 * starts doLogout to unregister push, stops the chat service, clears user records and context
 * data, then on the executor closes XMPP, removes the account, broadcasts a logout and opens
 * LoginView. Observer registration in onCreate is paired with removal in onDestroy.
 */
package cn.com.belterix.clover.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.account.LoginView;
import cn.com.belterix.account.SettingsAccountsView;
import cn.com.belterix.account.api.AccountApi;
import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.util.LogUtils;

import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.tools.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class SystemSettingsView extends BaseActivity implements Observer{
	/**
	 * Message what-code for the cache size posted from the executor thread to MyHandler.
	 */
	private static final int LOAD_FILE_SIZE	= 1;
	@Bind(R.id.view_settings_new_msg_remind) Button btnNewMsgRemind;
	@Bind(R.id.ll_clear_cache) LinearLayout llClearCache;
	@Bind(R.id.view_settings_cache_size) TextView tvCacheSize;
	@Bind(R.id.view_settings_language) LinearLayout llsettingLanguage;
	@Bind(R.id.view_settings_language_tv) TextView tvLanguage;
	@Bind(R.id.view_settings_my_account) Button btnSettingMyAccount;
	@Bind(R.id.view_settings_account_manager) Button btnAccountManager;//帐号管理
	@Bind(R.id.view_settings_feedback) LinearLayout llSettingFeedback;
	@Bind(R.id.view_settings_about_fleaf) LinearLayout llSettingAboutFleaf;
	@Bind(R.id.view_settings_offline) Button btnOffline;
	private HeaderView headerView;
	private AppContext appContext;
	/**
	 * Root folder on external storage; the size count and the clear-cache action both walk this
	 * directory.
	 */
	private String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"Clover/";
    /**
     * Written in the logout click handler and read later by the executor runnable, which passes it
     * to LoginView.
     */
    String userName;
    /**
     * Built during field initialisation, so the no-argument Handler binds to the Looper of the
     * thread constructing the activity.
     */
    private MyHandler handler = new MyHandler(this);
    private AccountApi api;
    /**
     * Most recent logout task; doLogout checks it to cancel one that is still running before
     * starting another.
     */
    private BaseTask<Void, Result> logoutTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy so the singleton observable does not keep this
        // activity after it is destroyed.
        MsgObservable.getInstance().addObserver(this);
        setContentView(R.layout.view_system_settings);
        appContext = (AppContext) getApplication();
        api = new AccountApiImpl();
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.action_settings);
        headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // These three calls all use appContext, so they must stay after its assignment above.
        setLangageName();
        loadCacheSize();
        setListeners();
    }

    private void setListeners() {
        btnNewMsgRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSettingsView.this, SettingsMessageView.class);
				startActivity(intent);
			}
		});
        llClearCache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is deleted unless the positive button is pressed.
				FoxConfirmDialog dialog = new FoxConfirmDialog(SystemSettingsView.this, getString(R.string.notice_msg), getString(R.string.view_system_settings_clear_cache));
				dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The bitmap manager cache is cleared on the UI thread, while the slower
						// file deletion below runs on the executor.
						appContext.getBitmapManager().clearCache();//清理imagemanager缓存
						appContext.getExecutor().execute(new Runnable() {
							@Override
							public void run() {
								File root = new File(cachePath);
								if (root.exists() && root.isDirectory()) {
									// Only top-level entries are visited; files go directly, and
									// subdirectories are removed recursively except one named
									// "crash".
									for (File f : root.listFiles()) {
										Log.e("JF", f.getName());
										if (f.isFile()) {
											f.delete();
										} else {//保存错误日志 
											if (!f.getName().equals("crash")) {
												FileUtils.deleteDir(f);
											}
										}
									}
								}
							}
						});
						// The label is reset at once, before the background deletion has finished,
						// and the size is not recounted.
						tvCacheSize.setText("0 B");
						dialog.dismiss();
					}
				});
				dialog.setOnNegativeButtonClickListener(null);
				
				dialog.setCancelable(false);
				dialog.show();
			}
		});
        
        // The language row is hidden in the XunFei variant; its listener is still attached but
        // cannot be reached while the row is hidden.
        if(Constants.isXunFeiVersion()){
            llsettingLanguage.setVisibility(View.GONE);
        }
        llsettingLanguage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSettingsView.this, SettingLanguage.class);
				startActivity(intent);
			}
		});
        
        btnAccountManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSettingsView.this,SettingsAccountsView.class);
			   // Request code 1 pairs with onActivityResult, which closes this screen when the
			   // accounts screen returns RESULT_OK.
			   startActivityForResult(intent, 1);
			}
		});
        
        llSettingFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSettingsView.this, FleafChatView.class);
				intent.putExtra("key_contact_id", "10");
				// The title comes from the local contacts database when user "10" exists;
				// otherwise a fixed name chosen by Constants.isXFNormal is used.
				User feedback = DBContactsHelper.getInstance().findUserById("10");
				String name = Constants.isXFNormal() ? "校信助手" : "四叶草小助手";
				intent.putExtra("key_contact_name", feedback != null ? feedback.getName() : name);
				startActivity(intent);
			}
		});
        
        llSettingAboutFleaf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSettingsView.this, AboutfleafView.class);
				startActivity(intent);
				
			}
		});
        btnOffline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingManager settingManager = appContext.getSettingManager();
				// Host id, login name and password are all read before clearAllContextData runs
				// further down.
				doLogout(appContext.getHost().getId());
				userName = settingManager.getLoginName(appContext.getHost().getId());
				final String password = settingManager.getString("key_password");
				Intent chatService = new Intent(SystemSettingsView.this, XmppChatService.class);
				appContext.stopService(chatService);
				try {
					// A DbException here is ignored, and logout goes on.
					DbManager.clearCurUserRecord(SystemSettingsView.this , appContext.getHost().getId());
				} catch (DbException e) {
				}
				appContext.clearAllContextData();
				// Closing the connection, removing the account, sending the broadcast, starting
				// LoginView and finish all happen on this executor thread, not the UI thread.
				appContext.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						XmppConnectTool.getInstance(appContext).closeConnection();
						try {
							// A failure to remove the account is only logged; the broadcast and
							// the switch to the login screen still happen.
							appContext.removeDefaultAccount();
						} catch (Exception e) {
							LogUtils.e("delete tb_account error:"+e.getMessage());
							e.printStackTrace();
						}
						Intent intentLogout = new Intent("action.main.logout");
						// setPackage limits delivery of the logout broadcast to receivers in this
						// app.
						intentLogout.setPackage(getPackageName());
						sendBroadcast(intentLogout);
						Intent intent = new Intent(SystemSettingsView.this, LoginView.class);
						intent.putExtra("key_username", userName);
						intent.putExtra("key_password", password);
						startActivity(intent);
						finish();
					}
				});
			}
		});
    }
    
    @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only request 1 with RESULT_OK closes this screen; other results are ignored.
    	if(resultCode == RESULT_OK){
    		if(requestCode == 1){
    			finish();
    		}
    	}
    }

	private void loadCacheSize() {
		appContext.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				File dir = null;
				// If getDirSize throws, size stays 0 and the bitmap cache size is never added, yet
				// the message is still sent, so the label shows zero.
				long size = 0;
				try {
					dir = new File(cachePath);
					size = FileUtils.getDirSize(dir);
					size += appContext.getBitmapManager().getCacheSize();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = LOAD_FILE_SIZE;
				// The long is boxed to a Long here and unboxed by the (long) cast in MyHandler.
				msg.obj = size;
				handler.sendMessage(msg);
			}
		});
	}
    /**
     * Finishes only when data is an Integer equal to MsgObservable.TYPE_EXIT; any other
     * notification is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
   	   // main logout notification
   	   if (data instanceof Integer && (int)data == MsgObservable.TYPE_EXIT ) {
          finish();
       }
    }
    
    /**
     * Compares appContext.language with the language codes of Locale.ENGLISH and Locale.CHINESE,
     * "en" and "zh"; any other value leaves the label as the layout set it.
     */
    private void setLangageName() {
    	String locale = appContext.language;
    	if(Locale.ENGLISH.getLanguage().equals(locale)){
    		tvLanguage.setText(getString(R.string.view_settings_language_en));
    	}else if(Locale.CHINESE.getLanguage().equals(locale)){
    		tvLanguage.setText(getString(R.string.view_settings_language_ch));
    	}
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	MsgObservable.getInstance().deleteObserver(this);
    }
    
    /**
     * Static and weakly referencing the activity, so queued messages do not keep a finished
     * activity alive; once it is collected, messages are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<SystemSettingsView> reference;
        public MyHandler(SystemSettingsView activity){
            reference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final SystemSettingsView activity = reference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == SystemSettingsView.LOAD_FILE_SIZE) {//加载文件大小
                // Only LOAD_FILE_SIZE is handled, and its obj must be the boxed long sent by
                // loadCacheSize, or this cast fails.
                long size = (long) msg.obj;
                activity.tvCacheSize.setText(FileUtils.formatFileSize(size));
            }
        }
    }

    /**
     * Cancels a still-running earlier task with interruption, then calls api.logoutPush for uid in
     * the background. An exception leaves the result null and is passed on as an
     * HttpConnectException through publishProgress. Both listener callbacks only write a log line,
     * so the rest of logout never waits for this task.
     */
    public void doLogout(final String uid) {
        if(logoutTask != null && logoutTask.getStatus() == AsyncTask.Status.RUNNING){
            logoutTask.cancel(true);
        }
        logoutTask = new BaseTask<Void, Result>(){
            @Override
            protected Result doInBackground(Void... params) {
                Result result = null;
                try {
                    result = api.logoutPush(uid);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        logoutTask.setTaskListener(new BaseTask.TaskListener<Result>(){

            @Override
            public void onSuccess(Result result) {
                LogUtils.d("注销推送成功");

            }

            @Override
            public void onFailed(HttpConnectException e) {
                LogUtils.d("注销推送失败");
            }
        });
        // THREAD_POOL_EXECUTOR lets this run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
