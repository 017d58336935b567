/*
 * Holds the state of one upload or download of a ClassFileDTO: its action, byte counts, percent
 * progress, cancel flag and the AsyncTask that does the transfer. getTask builds an UploadTask or
 * DownloadTask from the action, and that task calls back setTotalSize, setLoadedSize and the
 * notify methods. setLoadedSize recomputes the percentage and tells the RemoteManager's observers
 * when it changes, while the notify methods pass events to the optional RemoteJobListener. The
 * integer constants are model ids carried by the DTO, which DownloadTask uses to choose its
 * request.
 */
package cn.com.belterix.clover.utils.remote;

import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.service.ClassFileTaskService;
import cn.com.belterix.clover.utils.upload.OperatingStatus;

import java.io.Serializable;
import java.util.concurrent.Executor;

public class RemoteJob implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_UPLOAD = "upload";

    public static final int CLASS_FILE_MODE = 0;
    public static final int WEIKE_ID = 1;
    public static final int GROUP_FILE_MODE = 2;
    public static final int OPUS_ID = 3;
    public static final int RESOURCES_MODE = 4;
    public static final int OPUS_RESULT_ID= 5;
    public static final int ATTACH_MODE = 6;
    public static final int THIRD_PARTY_APK = 7;

    public static final int CHAT_FILE = 8;
    public static final int ONLINE_DISK_MODE = 9;
    public static final int ANNOUNCEMENT_FILE = 10;
    public static final int ENGLISH_FILE = 11;
    public static final int IFLYTEK_ONLINE_DISK_MODE = 12;
    public static final int MAIL_ATTACHMENT_FILE=13;
    public static final int ONLINE_DISK_MODE_UPLOAD = 14;
    public static final int ONLINE_DISK_MODE_DOWN_SINGLE = 15;
    public static final int EDU_DISK_MODE_UPLOAD = 16;
    public static final int EDU_DISK_CY_MODE_UPLOAD = 17;
    public static final int EDU_DISK_MODE_DOWN_SINGLE = 18;

    public static final int CLOUD_BEIKE_MODE = 121;
    public static final int CLOUD_WEIKE_MODE = 122;

    private RemoteJobListener mListener;
    private ClassFileDTO classFile;
    private String mAction;
    private RemoteManager mManager;
    private int mProgress;
    private long mTotalSize;
    private long mLoadedSize;
    private AsyncTask<Object, Object, Void> mTask;
    private boolean isCancel;
    private int mStartId;
    public ClassFileTaskService service;
    private String uploadResult;
    public void setUploadResult(String uploadResult) {
        this.uploadResult = uploadResult;
    }

    public String getUploadResult() {
        return uploadResult;
    }


    /**
     * The flag is what the download loop polls between reads. An AsyncTask that has not finished
     * is also cancelled with interruption, and this acts on the task from the latest getTask call.
     */
    public void cancel(boolean cancel) {
        this.isCancel = cancel;
        if (isCancel && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
    }

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * A new task is built on each call because an AsyncTask instance can only execute once. An
     * action that is neither upload nor download returns whatever mTask already held.
     */
    public AsyncTask<Object, Object, Void> getTask() {
        if (ACTION_UPLOAD.equals(mAction)) {
            mTask = new UploadTask(this);
        } else if (ACTION_DOWNLOAD.equals(mAction)) {
            mTask = new DownloadTask(this);
        }
        return mTask;
    }

    public void executeOnExecutor(Executor exec, Object... param) {
        getTask().executeOnExecutor(exec, param);
    }

    public RemoteJob(int startId, ClassFileDTO entity) {
        mStartId = startId;
        classFile = entity;
        mAction = entity.getAction();
        // The manager comes from the application context and is the target of the progress
        // notifications sent by setLoadedSize.
        mManager = AppContext.getInstance().getRemoteManager();
    }
    public RemoteJob(int startId, ClassFileDTO entity,ClassFileTaskService service) {
        mStartId = startId;
        classFile = entity;
        mAction = entity.getAction();
        this.service =service;
        mManager = AppContext.getInstance().getRemoteManager();
    }
    public ClassFileDTO getClassFile() {
        return classFile;
    }

    public void setClassFile(ClassFileDTO classFile) {
        this.classFile = classFile;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    public long getLoadedSize() {
        return mLoadedSize;
    }

    /**
     * The percentage is recomputed when a total is known; for example, 3000 of 12000 bytes gives
     * 25. Observers are told only when the integer value changes, so a download sends at most
     * about a hundred RUNNING notifications.
     */
    public void setLoadedSize(long loadedSize) {
        this.mLoadedSize = loadedSize;
        int p = mProgress;
        if (mTotalSize != 0) {
            mProgress = (int) (mLoadedSize * 100 / mTotalSize);
        }
        if (mProgress != p)
            mManager.notifyObservers(OperatingStatus.RUNNING);
    }

    public int getStartId() {
        return mStartId;
    }

    public void setStartId(int startId) {
        this.mStartId = startId;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public RemoteJobListener getListener() {
        return mListener;
    }

    public void setListener(RemoteJobListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The listener runs before progress is reset, so it still sees the previous value.
     * notifyLoadEnded follows the same order with 100.
     */
    public void notifyLoadStarted() {
        if (mListener != null)
            mListener.remoteTaskStarted(this);
        mProgress = 0;
    }

    public void notifyLoadEnded() {
        if (mListener != null)
            mListener.remoteTaskEnded(this);
        mProgress = 100;
    }

    public void notifyCanceled() {
        if (mListener != null)
            mListener.remoteTaskCanceled(this);
        mProgress = 0;
    }

    /**
     * Unlike the other notify methods, an error leaves the progress at its last value.
     */
    public void notifyErro() {
        if (mListener != null)
            mListener.remoteTaskErro(this);
    }

    public ClassFileTaskService getService() {
        return service;
    }

    public void setService(ClassFileTaskService service) {
        this.service = service;
    }
}
