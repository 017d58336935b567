/*
 * Collects the files of one upload task and hands them to AsyncUploadService. Callers construct it
 * with a task id, uid and file type, add files with an addFileToUpload overload, optionally set a
 * notification config, then call startUpload. startUpload fills an Intent through initializeIntent
 * with the task id, upload source, file type, file list and notification config as extras, and
 * starts the service with it. Every added file carries this request's uid and task id, plus the
 * host, params and context id taken from its UploadInfo.
 */
package com.iflytek.eclass.api.asyncupload;

import android.content.Context;
import android.content.Intent;

import com.iflytek.eclass.models.upload.UploadInfo;

import java.util.ArrayList;

public class MultiPartUploadRequest {
    /**
     * Grows with each add call and is sent whole as the "files" extra; getFilesToUpload returns
     * this same list.
     */
    private final ArrayList<MultiPartUploadFile> filesToUpload;

    private final Context context;
    private UploadNotificationConfig notificationConfig;
    private final int taskId;
    private final int fileType;
    private final String uid;
    /**
     * Counts add calls plus updateOpTimes calls, so it can exceed the list size; nothing here
     * decrements it.
     */
    private int addTimes = 0;
    /**
     * Sent as the "uploadfrom" extra; stays 1 unless setUploadfrom is called before startUpload.
     */
    private int uploadfrom=1;

    public MultiPartUploadRequest(Context context, int id, String uid,int filetype) {
        this.context = context;
        taskId = id;
        this.uid=uid;
        this.fileType = filetype;
        filesToUpload = new ArrayList<MultiPartUploadFile>();
    }

    public int getUploadfrom() {
        return uploadfrom;
    }

    public void setUploadfrom(int uploadfrom) {
        this.uploadfrom = uploadfrom;
    }

    /**
     * Adds a file without calling setIndex, unlike the indexed overloads, and returns nothing.
     */
    public void addFileToUpload(String param,UploadInfo info, int resType) {
        filesToUpload.add(new MultiPartUploadFile(info.getHost(), info.getParams(),info.getContextId(),uid,taskId,param,resType));
        addTimes++;
    }


    public MultiPartUploadFile addFileToUpload(int index, String param, UploadInfo info, int resType) {
        MultiPartUploadFile uploadFile = new MultiPartUploadFile(info.getHost(), info.getParams(), info.getContextId(), uid, taskId, param, resType);
        uploadFile.setIndex(index);
        filesToUpload.add(uploadFile);
        addTimes++;
        return uploadFile;
    }

    /**
     * Same as the four-argument indexed overload with resType fixed to 1.
     */
    public MultiPartUploadFile addFileToUpload(int index,String param, UploadInfo info) {
        MultiPartUploadFile uploadFile= new MultiPartUploadFile(info.getHost(), info.getParams(),info.getContextId(),uid,taskId,param,1);
        uploadFile.setIndex(index);
        filesToUpload.add(uploadFile);
        addTimes++;
        return uploadFile;
    }

    public int getAddTimes() {
        return addTimes;
    }

    public void updateOpTimes() {
        addTimes++;
    }

    public void initializeIntent(final Intent intent) {
        intent.setAction(AsyncUploadService.getActionUpload());
        intent.putExtra("id", taskId);
        intent.putExtra("uploadfrom", getUploadfrom());
        intent.putExtra("filetype", fileType);
        intent.putParcelableArrayListExtra("files", getFilesToUpload());
        intent.putExtra("notificationConfig", getNotificationConfig());
    }

    public void setNotificationConfig(final int iconResourceID, final String title, final String ongoingText,
                                      final String completedText, final String errorText, final boolean autoClear) {
        notificationConfig = new UploadNotificationConfig(iconResourceID, title, ongoingText, completedText, errorText,
                autoClear);
    }

    /**
     * Must follow setNotificationConfig, since notificationConfig stays null until that call.
     */
    public final void setNotificationClickIntent(final Intent intent) {
        notificationConfig.setClickIntent(intent);
    }

    protected ArrayList<MultiPartUploadFile> getFilesToUpload() {
        return filesToUpload;
    }

    protected UploadNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public void startUpload() {
        final Intent intent = new Intent(context, AsyncUploadService.class);

        initializeIntent(intent);
        intent.setAction(AsyncUploadService.getActionUpload());
        context.startService(intent);
    }
}
