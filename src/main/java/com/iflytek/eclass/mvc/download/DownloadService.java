/*
 * Starts a download described by the DownloadTaskModel in the start intent and relays the task's
 * callbacks as broadcasts on ACTION_DOWNLOAD_SERVICE_STATUS. Each broadcast carries STATUS and
 * TASK_ID plus one of PROGRESS, FILE_PATH or ERROR. mRunningTasks counts started tasks; success
 * and failure each decrement it, and the service stops itself once the count reaches zero.
 */
package com.iflytek.eclass.mvc.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class DownloadService extends Service implements
		DownloadTask.DownloadListener {

	private DownloadTaskModel mTaskModel;
	/**
	 * Holds only the most recently started task, so onDestroy cancels just that one.
	 */
	private DownloadTask mTask;
	private int mRunningTasks;

	public static final String TAG = "DownloadService";

	/***
	 * 用于解析的传递标志
	 */
	public static final String NAME_MODEL = "task_model";

	/***
	 * 状态变量
	 */
	public static final int DOWNLOAD_SUCCESS = 0;
	public static final int DOWNLOAD_FAILURE = 1;
	public static final int DOWNLOAD_PROGRESS = 2;

	public static final String FILE_PATH = "file_path";
	public static final String ERROR = "error";
	public static final String PROGRESS = "progress";
	public static final String STATUS = "status";
	public static final String TASK_ID = "task_id";

	public static final String ACTION_DOWNLOAD_SERVICE_STATUS = "com.iflytek.eclass.download:status";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing or wrongly typed model ends the command without starting a task;
		// START_NOT_STICKY keeps the system from restarting the service after it is killed.
		if (intent.getExtras().getSerializable(NAME_MODEL) == null
				|| !(intent.getExtras().getSerializable(
						NAME_MODEL) instanceof DownloadTaskModel))
			return START_NOT_STICKY;
		mTaskModel = (DownloadTaskModel) intent.getExtras().getSerializable(
				NAME_MODEL);
		startDownload();
		return START_NOT_STICKY;
	}

	private void startDownload() {
		// With an empty URL or path no task is created and the counter is not raised.
		if (TextUtils.isEmpty(mTaskModel.getUrl())
				|| TextUtils.isEmpty(mTaskModel.getPath()))
			return;
		mTask = new DownloadTask(mTaskModel.getTaskId(), mTaskModel.getUrl(),
				mTaskModel.getPath());
		mTask.setDownloadListener(this);
		mTask.execute();
		// Raised on the main thread right after execute; the task's completion callbacks also run
		// on the main thread, so they always see this increment.
		mRunningTasks++;
	}

	@Override
	public void onDestroy() {
		if (mTask != null) {
			// cancel(true) makes the task end without calling any completion or failure listener
			// method, so no final broadcast is sent.
			mTask.cancel(true);
		}
		super.onDestroy();

	}

	@Override
	public void onDownloadStart(int id) {

	}

	@Override
	public void onDownloadProgress(int id, int progress) {
		sendProgress(id, progress);
	}

	private void sendProgress(int taskId, int progress) {
		Intent intent = new Intent(ACTION_DOWNLOAD_SERVICE_STATUS);
		intent.putExtra(STATUS, DOWNLOAD_PROGRESS);
		intent.putExtra(PROGRESS, progress);
		intent.putExtra(TASK_ID, taskId);
		sendBroadcast(intent);
	}

	@Override
	public void onDownloadComplete(int id, String filePath) {
		sendComplete(id, filePath);
		// The service stops only after the last running task has broadcast its result.
		if (--mRunningTasks <= 0)
			stopSelf();
	}

	private void sendComplete(int taskId, String filePath) {
		Intent intent = new Intent(ACTION_DOWNLOAD_SERVICE_STATUS);
		intent.putExtra(STATUS, DOWNLOAD_SUCCESS);
		intent.putExtra(FILE_PATH, filePath);
		intent.putExtra(TASK_ID, taskId);
		sendBroadcast(intent);
	}

	@Override
	public void onDownloadFailure(int id, int error) {
		sendFailure(id, error);
		if (--mRunningTasks <= 0)
			stopSelf();
	}

	private void sendFailure(int taskId, int error) {
		Intent intent = new Intent(ACTION_DOWNLOAD_SERVICE_STATUS);
		intent.putExtra(STATUS, DOWNLOAD_FAILURE);
		intent.putExtra(ERROR, error);
		intent.putExtra(TASK_ID, taskId);
		sendBroadcast(intent);
	}

}
