/*
 * Shows an upgrade prompt for a newer app version, downloads the package when the user confirms,
 * verifies it and opens the system installer. onCreate reads the UpdateModel and the must-upgrade
 * flag from the Intent, and doNewVersionUpdate fills the dialog. doNewVersionUpdate also sets
 * isCancelable, which picks the result code on every later exit path. The confirm button starts a
 * DownloadTask, and this activity is its listener. Its callbacks move the progress bar and, on
 * completion, run updateApk's MD5 check before the install intent is sent.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.models.UpdateModel;
import com.iflytek.eclass.mvc.download.DownloadTask;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.utilities.SDCardUtil;
import com.iflytek.utilities.Util;

import java.io.File;
import java.io.FileNotFoundException;

public class SoftwareUpdateActivity extends BaseActivity implements View.OnClickListener, DownloadTask.DownloadListener {

	public static final String TAG = "SoftwareUpdateActivity";
	public static final String APK_DOWNLOAD_PATH = AppConstants.APK_DOWNLOAD_PATH;
	private static final String APK_NAME = "JXT.apk";

	/**
	 * Used when the upgrade is optional and the user declines. A forced upgrade reports
	 * RESULT_CANCELED instead, so the caller can tell an optional dismissal from a refused
	 * mandatory one.
	 */
	public static final int RESULT_DISMISS = 2; // 手动取消不升级

	private LinearLayout uploadLayoutButton;
	private LinearLayout uploadLayoutProgress;
	private TextView uploadTitle;
	private EditText uploadContent;
	private Button uploadButtonLeft;
	private Button uploadButtonRight;
	private ProgressBar uploadProgress;
	private TextView uploadPercent;
	/** 是否允许取消 */
	private boolean isCancelable;

	private UpdateModel update;

	private DownloadTask mDownloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_check);
		setFinishOnTouchOutside(false);

		uploadLayoutButton = (LinearLayout) findViewById(R.id.buttonlayout);
		uploadLayoutProgress = (LinearLayout) findViewById(R.id.progresslayout);
		uploadTitle = (TextView) findViewById(android.support.design.R.id.title);
		uploadContent = (EditText) findViewById(R.id.content);
		uploadButtonLeft = (Button) findViewById(R.id.no);
		uploadButtonRight = (Button) findViewById(R.id.yes);
		uploadProgress = (ProgressBar) findViewById(R.id.progress);
		uploadPercent = (TextView) findViewById(R.id.percent);

		// Without this extra, no text is filled in and neither button gets a click listener. A
		// missing must-upgrade flag defaults to true, so the upgrade is treated as forced.
		update = (UpdateModel) getIntent().getSerializableExtra("update_model");
		if (update != null) {
			doNewVersionUpdate(getIntent().getBooleanExtra("is_must_upgrade", true));
		}

		// The dialog always opens in the button state. Only the confirm branch of onClick switches
		// to the progress layout.
		uploadLayoutButton.setVisibility(View.VISIBLE);
		uploadLayoutProgress.setVisibility(View.GONE);
	}

	private void doNewVersionUpdate(boolean isComplel) {
		StringBuilder sbInfo = new StringBuilder();
		uploadTitle.setText(getResources().getString(R.string.login_update_str_newversion)
				+ update.getWebVersionName());
		// A forced upgrade appends a must-update notice and uses a cancel label on the left
		// button. An optional one shows only the release notes.
		if (isComplel) {
			isCancelable = false;
			// The regex matches a literal backslash followed by n. Server text such as the
			// characters a, \, n, b therefore becomes "a", newline, "b".
			sbInfo.append(update.getContent().replaceAll("\\\\n", "\n") + "\n").append(
					getResources().getString(R.string.login_update_str_mustupdate));
			uploadContent.setText(sbInfo.toString());
			uploadButtonLeft.setText(getResources().getString(R.string.login_update_cancle));
			uploadButtonRight.setText(getResources().getString(R.string.login_update_right));
		} else {
			isCancelable = true;
			sbInfo.append(update.getContent().replaceAll("\\\\n", "\n"));
			uploadContent.setText(sbInfo.toString());
			uploadButtonLeft.setText(getResources().getString(R.string.login_update_left));
			uploadButtonRight.setText(getResources().getString(R.string.login_update_right));
		}
		uploadButtonRight.setOnClickListener(this);
		uploadButtonLeft.setOnClickListener(this);
	}

	private boolean isApkValid(File apkFile) {

		try {
			// The comparison ignores case, so local "ab12" matches server "AB12". A
			// FileNotFoundException counts as an invalid package.
			String apk_md5_local = Util.getMd5ByFile(apkFile);
			LogUtil.debug(TAG, "isApkValid", "apk_md5_local=" + apk_md5_local + ", apk_md5_net=" + update.getMd5Value());

			if (!apk_md5_local.equalsIgnoreCase(update.getMd5Value())) {
				return false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	private void updateApk() {
		File apkFile = new File(APK_DOWNLOAD_PATH + APK_NAME);

		// The file must exist, be a regular file and be non-empty. Otherwise only a cancel result
		// is set, and finishing is left to the caller.
		if (apkFile.exists() && (apkFile.length() > 0) && apkFile.isFile()) {
			
			if (isApkValid(apkFile)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(APK_DOWNLOAD_PATH + APK_NAME)),
						"application/vnd.android.package-archive");
				// The installer runs in a new task because this activity finishes right after, in
				// onDownloadComplete.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				ToastUtil.showErrorToast(SoftwareUpdateActivity.this, "下载更新包不完整\n请重新下载");
				setResult(isCancelable ? RESULT_DISMISS : RESULT_CANCELED);
			}
		} else {
			setResult(isCancelable ? RESULT_DISMISS : RESULT_CANCELED);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes:
			uploadPercent.setText("0%");
			uploadProgress.setProgress(0);
			uploadLayoutButton.setVisibility(View.GONE);
			uploadLayoutProgress.setVisibility(View.VISIBLE);

			if (SDCardUtil.isSDCardExist()) {
				// The download always goes to APK_DOWNLOAD_PATH + APK_NAME, the same path
				// updateApk later checks. Task id 0 is passed to every callback.
				mDownloadTask = new DownloadTask(0, update.getUrl(), APK_DOWNLOAD_PATH + APK_NAME);
				mDownloadTask.setDownloadListener(this);
				mDownloadTask.execute();
			} else {
				ToastUtil.showErrorToast(SoftwareUpdateActivity.this, getResources().getString(
						R.string.login_update_no_sdcard));
				// Without an SD card the result is RESULT_CANCELED even when the upgrade was
				// optional.
				setResult(RESULT_CANCELED);
				finish();
			}

			break;
		case R.id.no:
			if (isCancelable) { // 可取消
				setResult(RESULT_DISMISS);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a download still in progress so it does not keep calling back into a destroyed
		// activity.
		if (mDownloadTask != null) {
			mDownloadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public int onBackKeyPressed() {

		// Back closes the dialog only for optional upgrades. For a forced upgrade the key press
		// does nothing here.
		if (isCancelable) {
			if (mDownloadTask != null) {
				mDownloadTask.cancel(true);
			}
			setResult(RESULT_DISMISS);
			finish();
		}
		return 0;
	}

	@Override
	public void onDownloadStart(int taskId) {
	}

	@Override
	public void onDownloadProgress(int taskId, int percent) {
		uploadProgress.setProgress(percent);
		uploadPercent.setText(String.valueOf(percent) + "%");
	}

	@Override
	public void onDownloadComplete(int taskId, String filePath) {
		// RESULT_OK is set first. updateApk replaces it with a cancel code when the package is
		// missing or its MD5 differs, and the activity finishes in every case.
		setResult(RESULT_OK);
		updateApk();
		finish();
	}

	@Override
	public void onDownloadFailure(int taskId, int errorCode) {
		// Only codes 17, 18 and 19 get a message. Any other code closes silently, with the same
		// result code as the rest.
		switch (errorCode) {
		case 17:
			ToastUtil.showErrorToast(this, "出现异常，下载更新包失败");
			break;
		case 18:
			ToastUtil.showErrorToast(this, "连接错误，下载失败");
			break;
		case 19:
			ToastUtil.showErrorToast(this, "手机存储空间不足，无法下载安装包");
			break;
		default:
			break;
		}
		
		setResult(isCancelable ? RESULT_DISMISS : RESULT_CANCELED);
		finish();
	}

}
