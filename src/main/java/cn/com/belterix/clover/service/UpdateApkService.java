/*
 * Downloads an update package through the system DownloadManager and opens it once it is complete.
 * onStartCommand reads the target version and URL, then init builds the file name and checks a
 * cached version-to-completion map. If this version's file is recorded as complete, the file is
 * opened and the service stops. Otherwise the download is enqueued, its id is saved, the version
 * is marked incomplete and CompleteReceiver is registered. The receiver reacts only to that id,
 * opens the file, records completion and stops the service.
 */
package cn.com.belterix.clover.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.tools.CacheUtils;
import com.tools.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class UpdateApkService extends Service {
	private CompleteReceiver completeReceiver;
	public static final String DOWNLOAD_FOLDER_NAME = "Clover";
	/**
	 * Static and rewritten by every init, so the existence check and the receiver both build the
	 * path for the most recently requested version.
	 */
	public static String DOWNLOAD_FILE_NAME = "";
	public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";
	/**
	 * Cache entry holding a HashMap from version string to whether that version's download
	 * finished.
	 */
	private static final String CACHENAME = "clover_version.bat";
	private Context context;
	private DownloadManager downloadManager;
	private DownloadManager.Request request;
	private SharedPreferenceUtils sharedPreferenceUtils;
	public String APK_URL = "";
	private CacheUtils cacheUtils;
	private String updateVersion;
	private String httpUrl;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public UpdateApkService() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			updateVersion = intent.getStringExtra("key_update_version");
			httpUrl = intent.getStringExtra("key_update_url");
			init();
		} else {
			// A null intent means there is nothing to download, so the service stops.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(completeReceiver != null) {
			unregisterReceiver(completeReceiver);
		}
	}

	@SuppressLint("NewApi")
    private void init() {
		APK_URL = Constants.buildUpdateAPKUrl(httpUrl);
		// The file name is the app name plus the version, e.g. name "App" with version "2.1" gives
		// "App2.1.apk".
		DOWNLOAD_FILE_NAME = getString(R.string.app_name) + updateVersion + ".apk";
		// 检测本地是否已下载该版本的更新包
		if(isDownloadApkByVersion()) {
			stopSelf();
			return;
		}
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		sharedPreferenceUtils = SharedPreferenceUtils.getInstances(
				"account_download", context);
		File downloadFile = new File(DOWNLOAD_FOLDER_NAME);
		if(!(downloadFile.exists() && downloadFile.isDirectory())) {
			downloadFile.mkdirs();
		}
		request = new DownloadManager.Request(Uri.parse(APK_URL));
		// The package goes to the app-specific external files directory under
		// DOWNLOAD_FOLDER_NAME, the same path the existence check and the receiver rebuild.
		request.setDestinationInExternalFilesDir(context,
				DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
		request.setTitle(getString(R.string.app_name) + updateVersion);
		request.setDescription(getString(R.string.start_download) + updateVersion);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// 不在系统下载界面中显示
		request.setVisibleInDownloadsUi(false);
		request.setMimeType("application/cn.com.belterix.clover");
		downloadId = downloadManager.enqueue(request);
		// The download id is kept both in the field the receiver compares against and in the
		// "account_download" preferences.
		sharedPreferenceUtils.put(KEY_NAME_DOWNLOAD_ID, downloadId);
		// Marks the version incomplete up front, so an interrupted download is later treated as
		// leftover and deleted rather than opened.
		saveToDiskDownloadStatus(false);
		// Removes any receiver left by an earlier start, so repeated starts keep only one
		// registered.
		if(completeReceiver != null) {
			unregisterReceiver(completeReceiver);
		}
		completeReceiver = new CompleteReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(completeReceiver, intentFilter);
	}
	
	private long downloadId = 0;

	class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long referenceId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// Completions of other downloads are ignored.
				if (referenceId == downloadId) {
					String fileName = new File(getExternalFilesDir(DOWNLOAD_FOLDER_NAME),
							DOWNLOAD_FILE_NAME).getAbsolutePath();
					try {
                        FileUtils.openFile(fileName, context);
                        // 登记该版本已下载完成
                        saveToDiskDownloadStatus(true);
                        stopSelf();
                    } catch (FileNotFoundException e) {
                        FoxToast.showWarning(context, R.string.ex_file_not_found, Toast.LENGTH_SHORT);
                    } catch (ActivityNotFoundException e) {
                        FoxToast.showWarning(context, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
                    }	
				}
			}
		}
	}
	
	/**
	 * Returns true only when the file exists, the cache marks this version complete and opening it
	 * succeeds. A file whose entry is missing or false is deleted and the version marked
	 * incomplete; in every other case, including a failed open, it returns false and init starts a
	 * fresh download.
	 */
	private boolean isDownloadApkByVersion() {
		if(cacheUtils == null) {
			// Created lazily here and reused by saveToDiskDownloadStatus.
			cacheUtils = new CacheUtils(60 * 1000);
		}
		if(cacheUtils.isExistDataCache(CACHENAME)) {
			String fileName = new File(getExternalFilesDir(DOWNLOAD_FOLDER_NAME),
					DOWNLOAD_FILE_NAME).getAbsolutePath();
			File file = new File(fileName);
			@SuppressWarnings("unchecked")
			HashMap<String,Boolean> map = (HashMap<String,Boolean>) cacheUtils.readObject(CACHENAME);
			if(file != null && file.exists()) {
				// 该版本已下载完成则直接打开安装
				if(map != null && map.get(updateVersion) != null && map.get(updateVersion)) {
					try {
						FileUtils.openFile(fileName, context);
						return true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
		                FoxToast.showWarning(this, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
	                }
				} else {
					// 未下载完成，删除残留文件
					saveToDiskDownloadStatus(false);
					file.delete();
				}
			}
		}
		return false;
	}
	
	private void saveToDiskDownloadStatus(boolean isSuccess) {
		HashMap<String,Boolean> map = new HashMap<String,Boolean>();
		map.put(updateVersion, isSuccess);
		// Each save writes a new single-entry map, replacing any entries stored for other
		// versions.
		cacheUtils.saveObject(map, CACHENAME);
	}
}
