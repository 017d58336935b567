/*
 * Abstract Handler base for one background upload job over a list of items of type T. The service
 * builds it with the list, itself, a file type and a task ID, and subclasses implement run,
 * per-item uploading, result handling and stop. The constructor fetches the database manager using
 * the service as context.
 */
package com.iflytek.eclass.api.asyncupload;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.iflytek.eclass.db.upload.EclassDbManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public abstract class AsyncUpload<T> extends Handler {

    public static final int AUDIO_TYPE = 0x02;
    public static final int IMAGE_TYPE = 0x03;
    public static final int TEXT_TYPE  = 0x04;
    public static final int VIDEO_TYPE = 0x01;

    /**
     * Error codes. ERROR_UPLOAD_FAIL shares the value 3 with TASK_COMPLETE_FAIL, so the two cannot
     * be told apart by value.
     */
    public static final int ERROR_FILE_NOEXIST = -10000;
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_UPLOAD_FAIL  = 3;

    public static final int TASK_START_UPLOAD   = 1;
    public static final int TASK_UPLOADING      = 2;
    public static final int TASK_COMPLETE_FAIL  = 3;

    /**
     * Static, so this flag and mCurrentWriteSize are shared by every upload job in the process
     * rather than kept per job.
     */
    protected static boolean hasFail = false;

    public static final int MSG_WAITTING_UPLOAD    = 0;    // 等待上传，未开始
    public static final int MSG_UPLOADING          = 1;    // 正在上传中的状态, 单个文件上传过程中着发
    public static final int MSG_UPLOAD_COMPLETE    = 2;    // 上传结束，但是可能失败


    public int getTaskId() {
        return taskId;
    }

    /**
     * A null list counts as zero files.
     */
    public int getFilesNum() {
        return (null==uploadFileList) ? 0 : uploadFileList.size();
    }

    public int getCurrentIndex(){
        return mCurrentIndex;
    }

    /**
     * Rejects a null stream, null parameters or an empty parameter map.
     */
    public boolean isParamsValide(InputStream is, Map<String, String> params){
        if(null==is || null==params || params.size() <= 0){
            return false;
        }
        return true;
    }

    public abstract boolean isUploadSuccess(@NonNull int resultCode);

    protected final ArrayList<T> uploadFileList;
    protected EclassDbManager    DBManager;
    protected static       long   mCurrentWriteSize;

    protected final AsyncUploadService service;
    /**
     * 文件类型：见 VIDEO_TYPE、AUDIO_TYPE、IMAGE_TYPE、TEXT_TYPE
     */
    protected int fileType;
    /**
     * Key under which AsyncUploadService stores this job in its task map.
     */
    protected int taskId;
    protected int mCurrentIndex = 0;
    public abstract void run();
    protected abstract void onSuccess();
    protected abstract void onFail(int index);
    protected abstract void onSingleFailDBOp(MultiPartUploadFile uploadFile, int index, int fileType, int msgType);
    public abstract void stop(int ErrorCode);
    public abstract void startUploadFile(T obj);
    public abstract void onResultSuccess(String response, MultiPartUploadFile uploadFile);
    public abstract void onResultFail(int errorCode, String response, T obj);

    public AsyncUpload(ArrayList<T> uploadFileList,
                          AsyncUploadService service,int fileType, int taskId) {
        this.uploadFileList = uploadFileList;
        this.service = service;
        this.fileType = fileType;
        this.taskId = taskId;
        DBManager = EclassDbManager.getDbManager(service);
    }
}
