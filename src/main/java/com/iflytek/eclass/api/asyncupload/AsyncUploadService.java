/*
 * Android background service that runs upload jobs and reports on them through local broadcasts.
 * onStartCommand accepts only the upload action and builds a HomeworkUploadTask or
 * MultiPartUploadTask from the intent. It then holds a partial wake lock, prepares a notification,
 * runs the job and stores it by task ID in a static SparseArray. Jobs call back into the update
 * and onSingleUpload methods. Completion or error removes the job from the map, sends a status
 * broadcast and releases the wake lock if held. AbstractUploadServiceReceiver decodes these
 * broadcasts using the extra keys and status codes declared here.
 */
package com.iflytek.eclass.api.asyncupload;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;

/**
 * 异步文件上传服务，完成后台异步上传文件；通过广播传递上传过程中progress、complete和error
 */
public class AsyncUploadService extends Service {
	
	/**
	 * Appended to NAME_SPACE to form the broadcast action; with the default namespace it gives
	 * "com.iflytek.eclass.uploadservice.broadcast.status".
	 */
	private static final String BROADCAST_ACTION_SUFFIX = ".uploadservice.broadcast.status";
	
	/** Notification ID */ 
	private static final int UPLOAD_NOTIFICATION_ID_DONE = 12376;
	private static final int UPLOAD_NOTIFICATION_ID_ONGOING = 12378;
	
	/**
	 * Extra keys shared with the receiver. UPLOAD_ID is written as a string in every broadcast
	 * here, even though task IDs are ints.
	 */
	public static final String 
			UPLOAD_ID = "id",
			
			STATUS = "status",
			PROGRESS = "progress",
			PROGRESS_UPLOADED_BYTES = "progressUploadedBytes",
			PROGRESS_TOTAL_BYTES = "progressTotalBytes",
			SERVER_RESPONSE_CODE = "serverResponseCode",
			SERVER_RESPONSE_MESSAGE = "serverResponseMessage",
			ERROR_EXCEPTION = "errorException",

			FILE_TYPE = "filetype",
			INDEX = "index";
	
	/**
	 * None of these codes is 0, so a status extra that is missing matches none of them.
	 */
	public static final int 
			STATUS_IN_PROGRESS = 1,
			STATUS_COMPLETED = 2,
			STATUS_ERROR = 3,
            STATUS_SINGLE_SUCCESS = 4,
			STATUS_SINGLE_FAIL = 5;
	/**
	 * Public and mutable, and both action names are built from it on each call, so changing it
	 * changes the actions that senders and receivers must use.
	 */
	public static String NAME_SPACE = "com.iflytek.eclass";

	////////////////////// upload start ///////////////
    private static final String ACTION_UPLOAD_SUFFIX = ".uploadservice.action.upload";
    protected static final String PARAM_TYPE = "uploadType";
    protected static final String PARAM_FILES = "files";
    protected static final String PARAM_ID = "id";
    protected static final String PARAM_NOTIFICATION_CONFIG = "notificationConfig";
    public final String UPLOAD_FILES = "uploadfiles";           //需要上传的文件数组变量名
    protected static final String KEY_UPLOAD_FROM = "uploadfrom";    //上传来源：群组、作业、评语


    protected static final String UPLOAD_MULTIPART = "multipart";   //支持传输附件类型：多媒体文件上传
    /**
     * Integer division gives 166 ms, the shortest gap allowed between progress broadcasts.
     */
    protected static final long PROGRESS_REPORT_INTERVAL = 1000 / 6;
    /**
     * Static and created in onCreate; it is shared with callers of getCurrentUploadMap and
     * isRunning, and is null until the service has been created.
     */
    private static SparseArray<AsyncUpload<?>> mUploadTaskMap;    //需要上传的任务map

    private long lastProgressNotificationTime;
    private final String TAG = AsyncUploadService.class.getSimpleName();
    private UploadNotificationConfig notificationConfig;
    private PowerManager.WakeLock    wakeLock;
    private NotificationCompat.Builder notification;
    private NotificationManager      notificationManager;

    public static String getActionUpload() {           //异步文件上传动作

        return NAME_SPACE + ACTION_UPLOAD_SUFFIX;
    }

    public static String getActionBroadcast() {           //上传广播action名称

        return NAME_SPACE + BROADCAST_ACTION_SUFFIX;
    }

    @NonNull
    public static SparseArray<AsyncUpload<?>> getCurrentUploadMap() {

        return mUploadTaskMap;
    }

    /**
     * True only while at least one job is registered, which also requires onCreate to have run.
     */
    public static boolean isRunning() {
        return mUploadTaskMap != null && mUploadTaskMap.size() > 0;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(this);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off while uploads continue.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        mUploadTaskMap = new SparseArray<>(); //上传等待队列
    }

    @Override
    @SuppressLint("Wakelock")
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart passes a null intent, and this check ignores it.
        if (intent == null) return START_STICKY;
        String action = intent.getAction();
        // Intents without the upload action are ignored, but the service still asks to be
        // restarted.
        if (TextUtils.isEmpty(action)) return START_STICKY;
        if (!getActionUpload().equals(action)) return START_STICKY;

        // createNotification reads the icon resource from this config.
        notificationConfig = intent.getParcelableExtra(PARAM_NOTIFICATION_CONFIG);

        AsyncUpload<?> task = generateTask(intent);
        lastProgressNotificationTime = 0;
        // Acquired once for each accepted start command; broadcastComplete and
        // broadcastErrorComplete release it.
        wakeLock.acquire();
        createNotification();
        task.run();
        mUploadTaskMap.put(task.getTaskId(), task);
        LogUtil.error("yhtest", "--7--start upload taskid=" + task.getTaskId());
        return START_STICKY;

    }

    @NonNull
    private AsyncUpload<?> generateTask(Intent intent) {

        AsyncUpload<?> taskTmp = null;
        // A KEY_UPLOAD_FROM value of 2 selects the homework job. Any other value selects the
        // multipart job, including the default of 1 used when the extra is absent.
        switch (intent.getIntExtra(KEY_UPLOAD_FROM, 1)) {
            case 2:
                taskTmp = new HomeworkUploadTask(intent, this);
                break;
            default:
                taskTmp = new MultiPartUploadTask(intent, this);
                break;
        }
        return taskTmp;
    }


    private void createNotification() {
        LogUtil.error("yhtest", "--8--createNotification upload ");
        // Reuses the builder created in onCreate, so each new job replaces the content intent and
        // icon set by the previous one.
        PendingIntent contentIntent = PendingIntent.getActivity(
                EClassApplication.getApplication(), 0, new Intent(),
                Intent.FLAG_ACTIVITY_NEW_TASK);

        notification.setContentIntent(contentIntent);
        notification.setSmallIcon(notificationConfig.getIconResourceID());
        notification.setAutoCancel(true);
    }

    /**
     * Only the ID and byte counts are forwarded; broadcastProgress decides whether a broadcast is
     * actually sent.
     */
    public void updateProgress(int uploadId, long uploadedBytes, long totalBytes, int filesNum, int uploadType) {
        broadcastProgress(uploadId, uploadedBytes, totalBytes);
    }


    public void updateNotificationOngoing(String title) {

        notification.setTicker(title);
        notificationBuild(UPLOAD_NOTIFICATION_ID_ONGOING);
        LogUtil.error("yhtest", "--9--createNotification upload start ");
    }

    public void updateNotificationError(int uploadId, int serverResponseCode, String title) {
        LogUtil.error(TAG, "updateNotificationError upload taskid = " + uploadId);

        notification.setTicker(title);
        notificationBuild(UPLOAD_NOTIFICATION_ID_DONE);
        // The job leaves the map before the STATUS_ERROR broadcast goes out, so receivers already
        // see it gone from getCurrentUploadMap.
        mUploadTaskMap.remove(uploadId);
        broadcastErrorComplete(uploadId);
    }

	public void updateNotificationCompleted(int uploadId, String title) {
        LogUtil.error("yhtest", "updateNotificationCompleted upload taskid = " + uploadId);

        notification.setTicker(title);
        notificationBuild(UPLOAD_NOTIFICATION_ID_DONE);
        mUploadTaskMap.remove(uploadId);
        broadcastComplete(uploadId);
	}

    public void updateNotificationProgress(int uploadedBytes, int totalBytes) {
    }

    /**
     * Posts the built notification under the given ID and cancels it at once, so it is not left in
     * the notification list.
     */
    private void notificationBuild(int notificationType) {
        Notification notificationTmp = notification.build();
        notificationManager.notify(notificationType, notificationTmp);
        notificationManager.cancel(notificationType);
    }

    /**
     * Synchronized on the service instance; the broadcast's task ID comes from the uploaded file,
     * not from the caller.
     */
    public synchronized void onSingleUploadSuccess(int index,
                                                                    MultiPartUploadFile uploadFile) {
        LogUtil.error("yhtest", "onSingleUploadSuccess upload taskid = "
                + uploadFile.getTaskId() + ";index=" + index);
        broadcastSingleSuccess(uploadFile.getTaskId(), index);
    }

    public synchronized void onSingleUploadFail(MultiPartUploadFile uploadFile,int index) {
        LogUtil.error("yhtest", "onSingleUploadFail upload taskid = "
                + uploadFile.getTaskId() + ";index=" + index);
        broadcastSingleOnfail(uploadFile.getTaskId(), index);
    }

    /**
     * Skips a zero total, which would divide by zero. It also skips any update that arrives less
     * than PROGRESS_REPORT_INTERVAL after the last one sent.
     */
    private void broadcastProgress(int uploadId, long uploadedBytes, long totalBytes) {
        if (totalBytes == 0) return;
        final long currentTime = System.currentTimeMillis();
        if (currentTime < lastProgressNotificationTime + PROGRESS_REPORT_INTERVAL)
            return;
        lastProgressNotificationTime = currentTime;
        updateNotificationProgress((int) uploadedBytes, (int) totalBytes);

        final Intent intent = new Intent(getActionBroadcast());
        intent.putExtra(UPLOAD_ID, String.valueOf(uploadId));
        intent.putExtra(STATUS, STATUS_IN_PROGRESS);
        // Whole-number percentage, for example 512 of 2048 bytes gives 51200 / 2048 = 25.
        // Multiplying in long before dividing keeps the precision.
        intent.putExtra(PROGRESS, (int) (uploadedBytes * 100 / totalBytes));
        intent.putExtra(PROGRESS_UPLOADED_BYTES, uploadedBytes);
        intent.putExtra(PROGRESS_TOTAL_BYTES, totalBytes);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


	/**
	 * broadcast when task finish sucessfully
	 * @param uploadId
	 */
    public void broadcastComplete(int uploadId) {
        final Intent intent = new Intent(getActionBroadcast());
        intent.putExtra(UPLOAD_ID, String.valueOf(uploadId));
        intent.putExtra(STATUS, STATUS_COMPLETED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // The isHeld check avoids releasing a lock that is no longer held, which would throw.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void broadcastErrorComplete(int uploadId) {
        final Intent intent = new Intent(getActionBroadcast());
        intent.putExtra(UPLOAD_ID, String.valueOf(uploadId));
        intent.putExtra(STATUS, STATUS_ERROR);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Per-file result broadcasts carry the index and leave the wake lock held, since the job as a
     * whole is still running.
     */
    private void broadcastSingleSuccess(int uploadId,int index) {
        final Intent intent = new Intent(getActionBroadcast());
        intent.putExtra(UPLOAD_ID, String.valueOf(uploadId));
        intent.putExtra(STATUS, STATUS_SINGLE_SUCCESS);
        intent.putExtra(INDEX, index);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastSingleOnfail(int uploadId,int index) {
        final Intent intent = new Intent(getActionBroadcast());
        intent.putExtra(UPLOAD_ID, String.valueOf(uploadId));
        intent.putExtra(STATUS, STATUS_SINGLE_FAIL);
        intent.putExtra(INDEX, index);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
