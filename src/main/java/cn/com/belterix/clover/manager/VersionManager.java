/*
 * Checks a server for a newer build of the app, offers it in a normal or a forced dialog,
 * downloads the APK and opens it once the download finishes. checkUpdate runs the check on a
 * worker thread and posts the outcome to a VersionHandler, which runs the UI steps on the thread
 * that created this manager. Confirming a dialog starts a MediaDownloadManager download. Its byte
 * callbacks update shared counters and post progress messages, and the weakly held
 * DownloadListener posts success or failure. intiDownloadView must be called before any download
 * starts, because the dialogs, progress, success, failure and cancel steps all use those views.
 */
package cn.com.belterix.clover.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.app.AppService;
import cn.com.belterix.clover.manager.app.AppServiceImpl;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.lechat.core.entity.Update;
import cn.com.belterix.util.StringUtils;

import com.media.FoxMedia;
import com.tools.FileUtils;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class VersionManager {

	//-1连接异常       0有新版本        1正在下载        2下载成功       3已为新版本        4下载失败
	public static final int VIEW_STATE_ERROR              = -1;
	public static final int VIEW_STATE_HAS_NEW_VERSION    = 0;
	public static final int VIEW_STATE_DOWNLOADING        = 1;
	public static final int VIEW_STATE_DOWNLOAD_SUCCESS   = 2;
	public static final int VIEW_STATE_IS_NEW_VERSION     = 3;
	public static final int View_STATE_DOWNLOAD_FAIL      = 4;
	
	/**
	 * Set to true when the forced dialog is shown, and cleared after a successful download only
	 * while AppContext.isForceUpdate is set.
	 */
	public boolean isForceDialogShow = false;
	
	private String         updateVersion;          //新版本版本号
	private String         curVersionName;         //当前版本名称
	/**
	 * Filled only when checkUpdate has to read the package info. If a version name was passed in,
	 * it stays 0, so any server versionCode above 0 counts as newer.
	 */
	private int            versionCode;            //当前版本号(暂时只用该)
	/**
	 * Total byte count reported by the download listener; it is the divisor in flushUpdateValue.
	 */
	private long           totalFileLength;        //下载apk文件的总长度
	/**
	 * Running sum of saved chunk sizes, reset to 0 after success, failure, a confirmed cancel or
	 * OnDestory.
	 */
	private long           downloadFileLength;     //已下载apk文件的长度
	private ProgressBar    pbDownload;   //下载文件进度
	private TextView       tvDownloadValue;
	private Context	       context;
	private FoxConfirmDialog dialogNewVersion;     //更新新版本
	private FoxConfirmDialog forceUpdateVersion;   //更新新版本(强制)
	private FoxConfirmDialog dialogCancelUpdate;   //取消升级提示框
	private FoxMedia       updateAPK;
	private MediaDownloadManager mediaDownloadManager;
	private View vDownload;                   //升级下载进度View
	private AppService appService;
	/**
	 * Volatile because the check thread writes it and other threads read it through isChecking().
	 */
	private volatile boolean isChecking;
	/**
	 * URL from the last server response that reported a newer version; getUpdateUrl falls back to
	 * a built URL when it is empty.
	 */
	private String downloadUrl;
	//显示版本检测toast提示
	private boolean showVersionToast;
	/**
	 * Lets onDownloadFail show a cancel message instead of the network error; it is cleared again
	 * after use.
	 */
	public boolean isCancelClick=false;
	
	/**
	 * Builds a new manager, with new dialogs, on every call rather than returning a shared one.
	 */
	public static VersionManager getInstance(Context context){
		return new VersionManager(context);
	}
	
	private VersionManager(Context context){
		
		// The listener and handler field initializers have already run at this point, so the
		// dialogs built below can rely on both.
		if(appService == null){
			appService = new AppServiceImpl();
		}
		this.context=context;
		initDownloadData(context);
		
	}
	/**
	 * 版本更新数据初始化
	 */
	public void initDownloadData(String curVersionName,Context context){
		// A null name makes checkUpdate read both the name and the code from PackageManager.
		// Calling this again replaces all three dialogs.
		this.curVersionName=curVersionName;
		this.context=context;
		
		mediaDownloadManager=MediaDownloadManager.getInstance();
		initVersionDialog();
		initCancelDialog();
		initForceUpdateDialog();
		
	}

	public void initDownloadData(Context context) {
		initDownloadData(null,context);
	}
	
	/**
	 * 更新数据初始化
	 */
	public void intiDownloadView(View downloadView, TextView tvDownloadValue,ProgressBar pbDownload){
		// The download, progress, success, failure and cancel steps all use these views, so set
		// them before a dialog button can be pressed.
		this.vDownload=downloadView;
		this.tvDownloadValue=tvDownloadValue;
		this.pbDownload=pbDownload;
	}
	/**
	 * 是否显示 toast通知
	 */
	private boolean isShowVersionToast() {
		return showVersionToast;
	}
	
	public void setShowVersionToast(boolean showVersionToast){
		this.showVersionToast=showVersionToast;
	}
	
	
	/**
	 * 取消升级dialog
	 */
	private void initCancelDialog() {
		dialogCancelUpdate=new FoxConfirmDialog(context, R.string.sys_cancel_update_title, R.string.sys_cancel_update_content);
		dialogCancelUpdate.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Set before the download is stopped so the failure message that follows reads as
				// a cancel.
				isCancelClick=true;
				mediaDownloadManager.destroy();
				// Removes the partial file, named as the file path plus the file name plus ".tmp".
				FileUtils.deleteFile(updateAPK.getFilePath() + updateAPK.getFileName() + ".tmp");
				dialogCancelUpdate.hide();
				vDownload.setVisibility(View.GONE);
				downloadFileLength=0;
				// Under a forced update, the forced dialog comes back so the user must either
				// update or quit.
				if (AppContext.isForceUpdate&& !forceUpdateVersion.isShowing()) {
					forceUpdateVersion.show();
				}
				
			}
		});
		dialogCancelUpdate.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogCancelUpdate.hide();
			}
		});
		dialogCancelUpdate.setPositiveButtonText(R.string.sys_cancel_now)
		.setNegativeButtonText(R.string.sys_cancel_later);
	}
	/**
	 * 强制升级
	 */
	private void initForceUpdateDialog() {
		forceUpdateVersion=new FoxConfirmDialog(context, R.string.sys_version_title, R.string.sys_version_content);
		// With back and outside touches disabled, only the two buttons can close this dialog.
		forceUpdateVersion.setCancelable(false);
		forceUpdateVersion.setCanceledOnTouchOutside(false);
		forceUpdateVersion.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same steps as the normal dialog. For updateVersion "2.1", the id is "clover2.1"
				// and the file is "clover2.1.apk" under the update APK path.
				updateAPK = new FoxMedia();
				updateAPK.setId(new StringBuilder("clover").append(updateVersion).toString());
				updateAPK.setDownloadState(0);
				updateAPK.setFileName(new StringBuilder("clover").append(updateVersion).append(".apk").toString());
				updateAPK.setFilePath(Constants.buildUpdateAPKPath());
				updateAPK.setUrl(getUpdateUrl());
				mediaDownloadManager.setOnFileDownloadListener(new FileUtils.OnFileDownloadListener() {
							@Override
							public void onFileDownloading(long length) {
								totalFileLength = length;
							}
						}).setOnFileSaveListener(new FileUtils.OnFileSaveListener() {
							@Override
							public void onFileSaving(long length) {
								// Each saved chunk adds to the running total and posts a progress
								// message, so the views are updated on the handler's thread.
								downloadFileLength += length;
								handler.sendEmptyMessage(VIEW_STATE_DOWNLOADING);
							}
						}).setOnMediaDownloadListener(listener);
						mediaDownloadManager.downloadNoCache(updateAPK);
						vDownload.setVisibility(View.VISIBLE);
					
			}
		});
		forceUpdateVersion.setPositiveButtonText(R.string.sys_update_now)
		.setNegativeButtonText(R.string.login_update_cancle).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining a forced update closes every activity and then ends the process.
				ActivityManager.getInstance().finishAllActivity();//结束所有界面
				AppExit(context);//程序退出
			}
		});
	}
	
	/**
	 * If restartPackage throws, System.exit is skipped, and the exception is swallowed without any
	 * message.
	 */
	public void AppExit(Context context) {
        try {
        	android.app.ActivityManager  mActivityManager = (android.app.ActivityManager)context
        			.getSystemService(Context.ACTIVITY_SERVICE);
        	mActivityManager.restartPackage(context.getPackageName());
        	System.exit(0);
        } catch (Exception ignored) {
         
            }
	}
	
	private DownloadListener listener =new DownloadListener(this);
	
	/**
	 * Holds the manager only weakly, so a listener kept by the download manager does not keep this
	 * manager and its Context reachable. Each callback returns early once the manager has been
	 * collected.
	 */
	private static class DownloadListener implements MediaDownloadManager.OnVoiceDownloadListener<FoxMedia>{
		private WeakReference<VersionManager> reference;
		
		private DownloadListener(VersionManager manager){
			reference=new WeakReference<VersionManager>(manager);
		}
		@Override
		public void onMediaDownloaded(FoxMedia t) {
			// A fresh download is handled exactly like a file that already exists.
			onMediaAlreadyExist(t);
		}

		@Override
		public void onMediaAlreadyExist(FoxMedia t) {
			if(reference.get() == null) return;
			// The counter is reset before the success message is posted, so the next download
			// starts from 0.
			reference.get().downloadFileLength=0;
			reference.get().handler.sendEmptyMessage(VIEW_STATE_DOWNLOAD_SUCCESS);
		}

		@Override
		public void onVoiceDownloadFailed(FoxMedia t) {
			if(reference.get() == null) return;
			reference.get().downloadFileLength=0;
			reference.get().handler.sendEmptyMessage(View_STATE_DOWNLOAD_FAIL);
		}
		
	}
	
	/**
	 * 初始化普通更新版本dialog
	 */
	private void initVersionDialog() {
		dialogNewVersion = new FoxConfirmDialog(context, R.string.sys_version_title, R.string.sys_version_content);
		dialogNewVersion.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateAPK = new FoxMedia();
				updateAPK.setId(new StringBuilder("clover").append(updateVersion).toString());
				updateAPK.setDownloadState(0);
				updateAPK.setFileName(new StringBuilder("clover").append(updateVersion).append(".apk").toString());
				updateAPK.setFilePath(Constants.buildUpdateAPKPath());
				updateAPK.setUrl(getUpdateUrl());
				mediaDownloadManager.setOnFileDownloadListener(new FileUtils.OnFileDownloadListener() {
							@Override
							public void onFileDownloading(long length) {
								totalFileLength = length;
							}
						}).setOnFileSaveListener(new FileUtils.OnFileSaveListener() {
							@Override
							public void onFileSaving(long length) {
								downloadFileLength += length;
								handler.sendEmptyMessage(VIEW_STATE_DOWNLOADING);
							}
						}).setOnMediaDownloadListener(listener);
						mediaDownloadManager.downloadNoCache(updateAPK);
						vDownload.setVisibility(View.VISIBLE);
			}
		});
		dialogNewVersion.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogNewVersion.hide();
			}
		});
		dialogNewVersion.setPositiveButtonText(R.string.sys_update_now)
		.setNegativeButtonText(R.string.sys_update_later);
	}
	
	/**
	 * 刷新下载更新百分比
	 */
	private void flushUpdateValue(){
		// The count is multiplied before the division so integer math keeps the percent. For
		// example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
		int value = (int) (downloadFileLength * 100 / totalFileLength);
		tvDownloadValue.setText(value + "%");
		pbDownload.setProgress(value);
	}
	
	public void onDownloadSuccess(){
		FoxToast.showToast(context, context.getString(R.string.file_download_success, ""), Toast.LENGTH_SHORT);
		pbDownload.setProgress(0);
		tvDownloadValue.setText("0%");
		vDownload.setVisibility(View.GONE);
		// Opens the APK, then kills this process. The two catch blocks only warn, and the views
		// have already been reset above.
		try {
			FileUtils.openFile(updateAPK.getUri(),context);
			//结束当前Process
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (FileNotFoundException e) {
			FoxToast.showWarning(context, R.string.ex_file_download_fail, Toast.LENGTH_SHORT);
		} catch (ActivityNotFoundException e) {
			FoxToast.showWarning(context, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
		}
		if(AppContext.isForceUpdate){
			isForceDialogShow = false;
		}
	}
	
	/**
	 * Shows either the cancel or the network message, resets the views and removes the temporary
	 * file. Under a forced update, it reopens the forced dialog.
	 */
	public void onDownloadFail() {
		if(isCancelClick){
			FoxToast.showException(context, "下载取消", Toast.LENGTH_SHORT);
			isCancelClick=false;
		}else {
			FoxToast.showException(context, context.getString(R.string.ex_network_status_error), Toast.LENGTH_SHORT);
		}
		pbDownload.setProgress(0);
		tvDownloadValue.setText("0%");
		vDownload.setVisibility(View.GONE);
		FileUtils.deleteTmpFile(updateAPK.getUri());
		if(AppContext.isForceUpdate&& !forceUpdateVersion.isShowing()){
			forceUpdateVersion.show();
		}
	}
	
	public boolean isChecking() { return isChecking; }
	/**
	 * Each call starts a new thread, and isChecking is set to true at the start of the thread.
	 */
	public void checkUpdate(){
		new Thread(){
			@Override
			public void run() {
				isChecking = true;
				PackageManager pm;
				try{
					// Package info is read only when no version name was given, and a null context
					// or package info ends the thread early.
					if(curVersionName == null){
						if(context == null) return;
						pm = context.getPackageManager();
						PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
						if (pi == null) return;
						curVersionName = pi.versionName;
						versionCode = pi.versionCode;
					}
					if(appService == null){
						appService = new AppServiceImpl();
					}
					Update version = appService.isExistNewVersion(context);
					if(version != null){
						// The force flag is copied from the response before the version codes are
						// compared.
						AppContext.isForceUpdate=version.isForce();
						// Only a strictly greater server versionCode counts as a new version;
						// equal codes report that the app is up to date.
						if(version.getVersionCode() > versionCode){
							downloadUrl = version.getUrl();
							Message message = new Message();
							// The Update object travels with the message so onShowUpdateView can
							// fill in the dialog text.
							message.obj = version;
							message.what = VIEW_STATE_HAS_NEW_VERSION;
							handler.sendMessage(message);
						}else{
							handler.sendEmptyMessage(VIEW_STATE_IS_NEW_VERSION);
						}
					}else{
						// A null response clears both global update flags and is treated as being
						// up to date.
						AppContext.isForceUpdate=false;
						AppContext.isUpdateExist = false;
						handler.sendEmptyMessage(VIEW_STATE_IS_NEW_VERSION);
					}
					isChecking = false;
				}catch(HttpException e){
					isChecking = false;
					e.printStackTrace();
					sendErrorMessage(e.getMessage());
				} catch (PackageManager.NameNotFoundException e) {
					isChecking = false;
					e.printStackTrace();
					sendErrorMessage(e.getMessage());
				}
			}
		}.start();
	}
	
	
	/**
	 * Returns true when the fully qualified class name of any running service equals the given
	 * string exactly.
	 */
	public boolean isServiceRun(String service) {

		android.app.ActivityManager mActivityManager = (android.app.ActivityManager)context
				            .getSystemService(Context.ACTIVITY_SERVICE);
		    for (android.app.ActivityManager.RunningServiceInfo runServiceInfo : mActivityManager
				                    .getRunningServices(Integer.MAX_VALUE)) {
			           if (service.equals(runServiceInfo.service.getClassName())) {
				                return true;
			            }
		        }
		    return false;
	}
	
	/**
	 * Everything here is guarded by dialogNewVersion. Clearing context makes the handler drop any
	 * message that arrives later.
	 */
	public void OnDestory(){
        if (dialogNewVersion != null) {
                dialogNewVersion.dismiss();
                dialogNewVersion = null;
                downloadFileLength = 0;
                context = null;
            }
    }
	
	/**
	 * Uses the Looper of the thread that built the manager and holds the manager only weakly.
	 */
	static class VersionHandler extends Handler{
		
		WeakReference<VersionManager> reference;
	
		public VersionHandler(VersionManager manager) {
			reference = new WeakReference<VersionManager>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			final VersionManager manager = reference.get();
			// Messages are ignored after the manager is collected or after OnDestory has cleared
			// its context.
			if (manager == null || manager.context == null) return;
			switch (msg.what) {
				case VIEW_STATE_HAS_NEW_VERSION:
					manager.onShowUpdateView((Update) msg.obj);
					break;
				case VIEW_STATE_DOWNLOADING:
					manager.flushUpdateValue();
					break;
				case VIEW_STATE_DOWNLOAD_SUCCESS:
					manager.onDownloadSuccess();
					break;
				case VIEW_STATE_IS_NEW_VERSION:
					// The "already latest" toast appears only when version toasts are enabled, and
					// no toast appears otherwise.
					if(manager.isShowVersionToast()) 
					FoxToast.showWarning(manager.context, R.string.view_about_lastest_version, Toast.LENGTH_SHORT);
					break;
				case View_STATE_DOWNLOAD_FAIL:
					manager.onDownloadFail();
					break;
				case VIEW_STATE_ERROR:
					if(manager.isShowVersionToast())
					manager.showErrorMsg((String)msg.obj);
					break;
			}
			super.handleMessage(msg);
		}
	 
	 }
	 
	private VersionHandler handler = new VersionHandler(this);
	
	private void onShowUpdateView(Update update){
		// The shown name is preferred, then versionName, then version. For example, an empty shown
		// name with versionName "3.0" gives "3.0".
		updateVersion = TextUtils.isEmpty(update.getShowName()) ? update.getVersionName() : update.getShowName();
		if(TextUtils.isEmpty(updateVersion)){
			updateVersion = update.getVersion();
		}
		// A forced update uses the undismissable dialog, and any other update uses the normal one;
		// both get the version and info text.
		if(update.isForce()){
			if(forceUpdateVersion!=null){
				forceUpdateVersion.setContent(context.getString(R.string.sys_version_content,update.getVersion(),update.getInfo()));
				forceUpdateVersion.show();
				isForceDialogShow = true;
				// AppContext.isUpdateExist is cleared once a dialog has been shown.
				AppContext.isUpdateExist=false;
			}
		}else{
			if(dialogNewVersion != null){
				dialogNewVersion.setContent(context.getString(R.string.sys_version_content,update.getVersion(),update.getInfo()));
				dialogNewVersion.show();
				AppContext.isUpdateExist=false;
			}
		}
	}
	
	private void showErrorMsg(String msg){
		FoxToast.showException(context, msg, Toast.LENGTH_SHORT);
	}
	
	//连接异常错误, 在toast中显示
	private void sendErrorMessage(String msg){
		Message message = new Message();
		message.what = VIEW_STATE_ERROR;
		message.obj = msg;
		handler.sendMessage(message);
	}
	
	/**
	 * 显示取消升级dialog
	 */
	public void showCancelDialog(){
		// The progress view is visible only while a download runs, so the cancel prompt appears
		// only during a download.
		if(vDownload.getVisibility() == View.VISIBLE){
			dialogCancelUpdate.show();
		}
	}
	
	/**
	 * 获取更新版本URL
	 */
	public String getUpdateUrl(){
		// The server-provided URL wins, and only an empty one falls back to the URL built from the
		// base URL.
		String baseUrl = SettingManager.getBaseUrl();
		return StringUtils.isEmpty(downloadUrl) ? Constants.buildUpdateAPKUrl(baseUrl) : downloadUrl;
	}
	
}
