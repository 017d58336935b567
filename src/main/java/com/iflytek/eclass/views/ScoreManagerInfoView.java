/*
 * Shows an information page for the score manager companion app and lets the user install, update
 * or open it. The download URL, APK file name and advertised version come from the application's
 * app list, read at creation or after getAppInfo refreshes it. checkUpdateState then compares that
 * version with the installed one to label the update button and set ondown. ondown steers
 * buttonClick: at -2 a press launches the installed app with user, class and token extras,
 * otherwise a DownloadTask fetches the APK and hands it to the package installer. When a newer
 * version exists, showDialog offers the same two actions in a dialog.
 */
package com.iflytek.eclass.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.ApplicationController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.models.AppInfoModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.mvc.download.DownloadTask;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.sunflower.FlowerCollector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreManagerInfoView extends InsideActivity {

	private static String TAG = ScoreManagerInfoView.class.getSimpleName();

	private EClassApplication app;
	
	private ChooseDialog mChooseDialog;

	/**
	 * Download URL of the APK. While it is empty, a press fetches app info instead of downloading.
	 */
	private String url="";
	/**
	 * Starts with a slash and is appended to AppConstants.APK_DOWNLOAD_PATH, both for the download
	 * target and for the installer URI.
	 */
	private String fileName="";
	
	private Context context;
	/**
	 * Last download started; onDestroy cancels it.
	 */
	private DownloadTask task;
	
	/**
	 * Button mode: -2 opens the installed app, 0 marks a started download, and -1 is the default
	 * where a press installs or updates.
	 */
	private int ondown = -1;
	
	private int updatestate=0;
	
	private Button update;

	/**
	 * Installed versionName, or empty when the package is absent; set by checkUpdateState.
	 */
	private String localVersionName="";
	/**
	 * Version advertised by the app list, compared against localVersionName.
	 */
	private String versionName = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_manager_info_view);
		
		app = (EClassApplication) getApplicationContext();
		updatestate = getIntent().getIntExtra("updatestate", 0);
		context=this;
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		
		update = (Button) findViewById(R.id.update);
		// Without a loaded app list, URL, version and button label stay at their defaults until
		// the hint button triggers getAppInfo.
		if(app.getApplist()!=null){
			// Order matters: versionName must be filled before checkUpdateState compares it, and
			// showDialog reads the localVersionName that checkUpdateState sets.
			getScoreManagerInfo();
			checkUpdateState();
			showDialog();
		}
	}

	private void showDialog(){
		// localVersionName is non-empty only when the package is installed, so a first install
		// never gets this prompt.
		if(StringUtils.isEmpty(localVersionName)){
			return;
		}
		if(compareVersion(versionName, localVersionName)>0){
			// With -2, a later button press opens the installed app even though an update exists.
			ondown = -2;
			// 弹出弹出框
			showChooseDialog(
					"发现新版本\n需要现在更新吗？",
					"下次再说",
					"立即更新",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							DialogUtil.cancelDialog(mChooseDialog);
							try{
								// Launches the installed app's LoadingView with uid, role, class
								// ids and names, base URL, token and an action extra. If the
								// activity cannot be started, startActivity throws and the catch
								// resets the mode and label.
								Intent mainIntent = new Intent();
								mainIntent.setComponent(new ComponentName("com.iflytek.scoremanager", "com.iflytek.scoremanager.views.LoadingView"));
								ArrayList<String> classIds = new ArrayList<String>();//班级id
								ArrayList<String> classNames = new ArrayList<String>();//班级名称
								ArrayList<String> phases = new ArrayList<String>();//学段
								// One pass per class keeps the id and name lists aligned by index.
								for(ClazzModel clazz : app.getClassList()){
									classIds.add(clazz.getClassId());
									classNames.add(clazz.getClassName());
									phases.add(clazz.getPhase());
								}
								Bundle bundle=new Bundle();
								bundle.putString("uid", app.getCurrentUser().getUserId());
								bundle.putString("role", app.getCurrentUser().getRoleName());
								bundle.putStringArrayList("classIds", classIds);
								bundle.putStringArrayList("classNames", classNames);
								mainIntent.putExtra("baseurl", UrlConfig.AppBaseConfig);
								mainIntent.putExtra("token", app.getToken(UrlConfig.AppBaseConfig));
						    	bundle.putString("uid", app.getCurrentUser().getUserId());
								mainIntent.putExtras(bundle);
								mainIntent.putExtra("action", "addTest");
								ScoreManagerInfoView.this.startActivity(mainIntent);
								ScoreManagerInfoView.this.finish();
							}catch(Exception e){
								ToastUtil.showNoticeToast(ScoreManagerInfoView.this,"启动应用失败\n请尝试重新安装");
								ondown = -1;
								checkUpdateState();
								e.printStackTrace();
							}
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							DialogUtil.cancelDialog(mChooseDialog);
							update.setEnabled(false);
							// With no URL, the app info is fetched first; its success handler
							// rebuilds the state and may show this dialog again.
							if(url==null || url.length()==0){
								getAppInfo();
							}else{
								ondown = 0;
								task = new DownloadTask(0,url,AppConstants.APK_DOWNLOAD_PATH+fileName);
								task.setDownloadListener(new DownloadTask.DownloadListener() {
									
									@Override
									public void onDownloadStart(int downloadId) {
										
									}
									
									@Override
									public void onDownloadProgress(int downloadId, int progressPercentage) {
										update.setText(progressPercentage+"%");
									}
									
									@Override
									public void onDownloadFailure(int downloadId, int reason) {
										ToastUtil.showErrorToast(context,"下载应用失败\n请尝试重新下载");
										ondown = -1;
										update.setEnabled(true);
										checkUpdateState();
									}
									
									@Override
									public void onDownloadComplete(int downloadId, String fileFullPath) {
										// checkUpdateState runs before the installer has done
										// anything, so the label still reflects the currently
										// installed version.
										ondown = -2;
										checkUpdateState();
										// Hands the downloaded APK to the system package
										// installer; NEW_TASK lets it start as its own task.
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setDataAndType(Uri.fromFile(new File(AppConstants.APK_DOWNLOAD_PATH+fileName)), "application/vnd.android.package-archive");
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
										update.setEnabled(true);
									}
								});
								task.execute();
							}
						}
					});
		}
	}
	
	private void showChooseDialog(String message, String cancel, String ok, DialogInterface.OnClickListener oListener, DialogInterface.OnClickListener lListener)
	{
		// Dismisses any dialog still showing, so mChooseDialog holds only the current prompt.
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil.createChooseDialog(this, message,cancel, ok,oListener, lListener);
		mChooseDialog.show();
	}
	
	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.hint:
			getAppInfo();
			break;
		case R.id.update:
			// -2 is set by checkUpdateState when the installed version is not older, or by
			// showDialog.
			if(ondown == -2){
				try{
					Intent mainIntent = new Intent();
					mainIntent.setComponent(new ComponentName("com.iflytek.scoremanager", "com.iflytek.scoremanager.views.LoadingView"));
					ArrayList<String> classIds = new ArrayList<String>();//班级id
					ArrayList<String> classNames = new ArrayList<String>();//班级名称
					ArrayList<String> phases = new ArrayList<String>();//学段
					for(ClazzModel clazz : app.getClassList()){
						classIds.add(clazz.getClassId());
						classNames.add(clazz.getClassName());
						phases.add(clazz.getPhase());
					}
					Bundle bundle=new Bundle();
					bundle.putString("uid", app.getCurrentUser().getUserId());
					bundle.putString("role", app.getCurrentUser().getRoleName());
					bundle.putStringArrayList("classIds", classIds);
					bundle.putStringArrayList("classNames", classNames);
					mainIntent.putExtra("baseurl", UrlConfig.AppBaseConfig);
					mainIntent.putExtra("token", app.getToken(UrlConfig.AppBaseConfig));
			    	bundle.putString("uid", app.getCurrentUser().getUserId());
					mainIntent.putExtras(bundle);
					mainIntent.putExtra("action", "addTest");
					ScoreManagerInfoView.this.startActivity(mainIntent);
					ScoreManagerInfoView.this.finish();
				}catch(Exception e){
					ToastUtil.showNoticeToast(this,"启动应用失败\n请尝试重新安装");
					ondown = -1;
					checkUpdateState();
					e.printStackTrace();
				}
			}else{
				// Disabling blocks a second press; the failure, completion and info-failure paths
				// enable the button again.
				update.setEnabled(false);
				if(url==null || url.length()==0){
					getAppInfo();
				}else{
					ondown = 0;
					runOnUiThread(new Runnable() 
					{ 
					     @Override 
					     public void run() 
					     { 
					    	 update.setText("下载中");
					     } 
					}); 
					task = new DownloadTask(0,url,AppConstants.APK_DOWNLOAD_PATH+fileName);
					task.setDownloadListener(new DownloadTask.DownloadListener() {
						
						@Override
						public void onDownloadStart(int downloadId) {
							
						}
						
						@Override
						public void onDownloadProgress(int downloadId, int progressPercentage) {
							update.setText(progressPercentage+"%");
						}
						
						@Override
						public void onDownloadFailure(int downloadId, int reason) {
							// Reasons 19, 18 and 17 get their own messages about storage space,
							// connection error and exception. Any other reason gets the generic
							// retry message.
							switch (reason) {
							case 19:
								ToastUtil.showErrorToast(context,"手机存储空间不足\n无法下载应用包");
								break;
							case 18:
								ToastUtil.showErrorToast(context,"连接错误，下载失败");
								break;
							case 17:
								ToastUtil.showErrorToast(context,"出现异常\n下载应用失败");
								break;
							default:
								ToastUtil.showErrorToast(context, "下载应用失败\n请尝试重新下载");
								break;
							}
							ondown = -1;
							update.setEnabled(true);
							checkUpdateState();
						}
						
						@Override
						public void onDownloadComplete(int downloadId, String fileFullPath) {
							// After the installer returns, onResume re-runs checkUpdateState,
							// which switches to open mode once the installed version is no longer
							// older.
							ondown = -1;
							checkUpdateState();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(AppConstants.APK_DOWNLOAD_PATH+fileName)), "application/vnd.android.package-archive");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							update.setEnabled(true);
						}
					});
					task.execute();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. Any other key returns false without reaching the superclass
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// task is null when no download was ever started; the empty catch absorbs that as well
			// as any cancel failure.
			task.cancel(true);
		}catch(Exception e){}
	}
	
	public void getScoreManagerInfo(){
		// The loop variable app shadows the application field, hence this.app for the list.
		for(ClassApp app : this.app.getApplist()){
			// If several entries share the package, the last one wins.
			if("com.iflytek.scoremanager".equals(app.getCompPKG())){
				url=app.getDownload_url();
				
				// File.getName keeps only the last path segment, so a name of a/b gives /b.apk.
				fileName = "/"+new File(app.getName()+".apk").getName();
				versionName = app.getAppVersion();
				update.setEnabled(true);
			}
		}
	}
	
	public void getAppInfo(){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("userId", app.getCurrentUser().getUserId());
		map.put("channel",app.getChannelName());
		// On success, entries are read again through getScoreManagerInfo. The scroll layout then
		// replaces layout2, and the label and dialog refresh as in onCreate.
		ApplicationController.INSTANCE.getAppInfo(context, map, new OnControllerResponseHandler<ArrayList<AppInfoModel>>() {
			
			@Override
			public void onSuccess(MessageModel message,ArrayList<AppInfoModel> dataList) {
				getScoreManagerInfo();
				((ScrollView)findViewById(R.id.layout)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.layout2)).setVisibility(View.GONE);
				checkUpdateState();
				showDialog();
			}
			
			@Override
			public void onFailure(MessageModel message) {
				MessageConfig.showToast(context, message);
				// Re-enables the button that was disabled by a press made without a URL.
				update.setEnabled(true);
			}
		});
	}
	
	// 根据本地安装情况和版本号设置按钮文字
	private void checkUpdateState(){
		try {
			// NameNotFoundException means the package is not installed; the resulting empty name
			// also stops showDialog from prompting.
			localVersionName = this.getPackageManager().getPackageInfo("com.iflytek.scoremanager", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			localVersionName = "";
		}
		
		// Not installed gives the install label. Otherwise the label is update when the advertised
		// version is newer, or open when it is not.
		if(!isAvilible(this,"com.iflytek.scoremanager")){
			update.setText("安装");
		}else{
			// 如果应用已经安装，去检查一下版本是否需要更新
			if (compareVersion(versionName, localVersionName)>0) {
				update.setText("更新");
			}else{
				ondown = -2;
				update.setText("打开");
			}
		}
	}
	
	/**
	 * Compares dot-separated versions segment by segment and returns the sign of the first
	 * difference. Null counts as empty, and missing or blank segments count as 0, so 1.2 equals
	 * 1.2.0. Numeric segments compare as longs, so 1.10 is greater than 1.9. If either segment of
	 * a pair is not a number, the pair falls back to string order, so 1a against 1b is negative.
	 */
	private static int compareVersion(String a, String b){
		String[] x = (a == null ? "" : a).split("\\.");
		String[] y = (b == null ? "" : b).split("\\.");
		for(int i = 0; i < Math.max(x.length, y.length); i++){
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try{
				c = Long.valueOf(p.length() == 0 ? "0" : p).compareTo(Long.valueOf(q.length() == 0 ? "0" : q));
			}catch(NumberFormatException e){
				c = p.compareTo(q);
			}
			if(c != 0){
				return c;
			}
		}
		return 0;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the label and mode when returning from the installer or from the launched app.
		checkUpdateState();
	}
	
	/**
	 * Collects the names of all installed packages into a list and reports whether packageName is
	 * among them. A null package list counts as not installed.
	 */
	private boolean isAvilible(Context context, String packageName){  

		final  PackageManager packageManager  = context.getPackageManager();//获取packagemanager  

		List<PackageInfo> pinfo  = packageManager.getInstalledPackages(0);  

		List<String>  pName = new ArrayList<String> ();  

		if (pinfo != null ){  

			for ( int i = 0; i < pinfo.size(); i ++){  
					String  pn = pinfo .get(i).packageName;  
						pName.add(pn);  
				}  

		}  

		return  pName.contains(packageName);  

	}
}
