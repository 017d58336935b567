/*
 * Uploads a task's files one after another and reports the outcome for each file and for the whole
 * task. run queues message 0. Each handleMessage takes the file at mCurrentIndex, advances the
 * index and starts its multipart POST, and every result callback queues another message, so files
 * go strictly in sequence. A failed file sets hasFail and is recorded through DBManager, but later
 * files still upload; a failed parameter check is the exception, because it calls stop. Once the
 * index passes the last file, onSuccess or onFail updates the database and notification and posts
 * an EventBus event from the main thread.
 */
package com.iflytek.eclass.api.asyncupload;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.api.okhttp.request.OkHttpRequest;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.utilities.Util;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class MultiPartUploadTask extends AsyncUpload<MultiPartUploadFile> {
    private static final String TAG = "yhtest";
    private static final int MSG_RETRY_FAILEDTASK_SUCCESS = 2;
    private static final int MSG_RETRY_FAILEDTASK_FAIL=3;
    /**
     * Static, so it holds the total of whichever task was constructed last.
     */
    protected static long mTotalSize;

    /**
     * Sums getFileLength over uploadFileList; an empty list gives 0.
     */
    public long getTotalSize() {
        long total=0;
        for(int i=0;i<uploadFileList.size();i++){
            total+=uploadFileList.get(i).getFileLength();
        }
        return total;
    }


    public MultiPartUploadTask(final Intent intent, final AsyncUploadService service) {
        super(intent.getParcelableArrayListExtra("files"), service, intent.getIntExtra("filetype", 4),
                intent.getIntExtra("id", 0));

        mTotalSize = getTotalSize();
        // Starts clear; any single failure sets it, and that alone makes the task end through
        // onFail.
        hasFail=false;
    }

    @Override
    public void handleMessage(Message msg) {
        // mCurrentIndex is post-incremented, so while a file uploads the index is one past that
        // file's list position. Once the index reaches getFilesNum, msg.what becomes the error
        // code given to onFail, which is how stop passes its errorCode through.
        if (mCurrentIndex < getFilesNum()) {
            MultiPartUploadFile uploadFile = uploadFileList.get(mCurrentIndex++);
            startUploadFile(uploadFile);
        }else{
            if(!hasFail){
                onSuccess();
            }else{
                onFail(msg.what);
            }

        }
    }

    @Override
    public void run() {
        // An empty task fails at once with code 0 and queues no message.
        if(getFilesNum()==0){
             onFail(0);
            return;
        }
        sendEmptyMessage(0);
        service.updateNotificationOngoing("发送中……");
        DBManager.updateTweetStatus(2, getTaskId());
    }

    @Override
    public void stop(int errorCode) {
        // Jumping the index to the end makes the next handleMessage skip the remaining files and
        // finish the task.
        mCurrentIndex = getFilesNum();
        sendEmptyMessage(errorCode);
    }

    /**
     * Only files marked as retries have a failure record removed; first attempts are left alone.
     */
    private void deleteUploadFailRecorder(int i,MultiPartUploadFile uploadFile){
        if(uploadFile.isRetry()){
            DBManager.deletUploadInfoByIndex(i,uploadFile.getTaskId());
        }
    }
    @Override
    public void startUploadFile(final MultiPartUploadFile uploadFile) {
        Map<String,String> params = Util.parseUploadFileMapInfo(uploadFile.getParams());
        uploadFile.setStarttime(System.currentTimeMillis());
        int currentPosition;
        // An index of -1 takes the position from mCurrentIndex minus one: the third file is taken
        // at index 2, which leaves mCurrentIndex at 3 and gives position 2.
        if(uploadFile.getIndex()==-1){
            currentPosition = mCurrentIndex - 1;
        }else{
            currentPosition = uploadFile.getIndex();
        }
        InputStream input = uploadFile.getInputStream();
        // If isParamsValide rejects the stream or params, code -10000 goes through
        // onSingleFailDBOp's missing-file branch, and stop(0) ends the task so that onFail
        // receives 0.
        if(!isParamsValide(input,params)){
            onSingleFailDBOp(uploadFile, currentPosition, -10000, fileType);
            service.onSingleUploadFail(uploadFile,currentPosition);
            hasFail=true;
            stop(0);
            return;
        }
        // The stream is sent as the form part named "file" next to the parsed params; each
        // callback below leads to the next queued message.
        new OkHttpRequest.Builder()
                .url(uploadFile.getUrl())
                .params(params)
                .inputStreams(new Pair<String, InputStream>("file",input))
                .uploadStream(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.error(TAG, "upload onFailure execption msg is " + e.getMessage());
                        e.printStackTrace();
                        // Network errors always report code 0 and an empty response.
                        onResultFail(0,"",uploadFile);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            LogUtil.error(TAG, "upload success null");
                            onResultSuccess("",uploadFile);
                        } else {
                            LogUtil.error(TAG, "upload success is " + response);
                            onResultSuccess(response,uploadFile);
                        }
                    }

                    @Override
                    public void inProgress(float progress) {
                        LogUtil.error(TAG, "upload progress " + progress);
                    }
                });
    }

    @Override
    public void onResultFail(int errorCode,String response, MultiPartUploadFile uploadFile) {
        hasFail=true;
        int currentPosition;
        if(uploadFile.getIndex()==-1){
            currentPosition= mCurrentIndex - 1;
        }else{
            currentPosition= uploadFile.getIndex();
        }
        // Writes the resolved position back, so later handling of this file sees a concrete slot
        // instead of -1.
        uploadFile.setIndex(currentPosition);
        onSingleFailDBOp(uploadFile, currentPosition, errorCode, fileType);
        service.onSingleUploadFail(uploadFile,currentPosition);
        // Queues the next file even after a failure.
        sendEmptyMessage(0);
    }
    @Override
    public void onResultSuccess(String response,MultiPartUploadFile uploadFile) {
        LogUtil.debug("yhtest","onSuccess result is ");
        int currentPosition;
        if(uploadFile.getIndex()==-1){
            currentPosition= mCurrentIndex - 1;
        }else{
            currentPosition= uploadFile.getIndex();
        }
        uploadFile.setIndex(currentPosition);
       // An empty body, unparsable JSON or a status outside isUploadSuccess all count as a failure
       // with code 0. optInt yields 0 when "status" is missing or not numeric, so a JSON body
       // without it counts as success.
       if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.optInt("status");
                LogUtil.debug("yhtest","onSuccess result code is "+status);
                if (isUploadSuccess(status)) {
                    deleteUploadFailRecorder(currentPosition, uploadFile);
                    service.onSingleUploadSuccess(currentPosition, uploadFile);
                } else{
                    hasFail = true;
                    onSingleFailDBOp(uploadFile, currentPosition, 0, fileType);
                    service.onSingleUploadFail(uploadFile, currentPosition);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hasFail=true;
                onSingleFailDBOp(uploadFile, currentPosition, 0, fileType);
                service.onSingleUploadFail(uploadFile,currentPosition);
            }
        }else{
            hasFail=true;
            onSingleFailDBOp(uploadFile, currentPosition, 0, fileType);
           service.onSingleUploadFail(uploadFile, currentPosition);
        }
        sendEmptyMessage(0);
   }
    /**
     * Statuses 0, 1 and 2 are success; every other value is a failure.
     */
    @Override
    public boolean isUploadSuccess(int status) {
        boolean u_suc = false;
        switch (status) {
            case 0:
            case 1:
            case 2:
                u_suc = true;
                break;
        }
        return u_suc;
    }

    @Override
    protected void onSuccess() {
        // Clears the task's stored record, marks the notification completed, then posts the
        // success event carrying the task id.
        DBManager.deleteTweetInfoFromServ(taskId);
        service.updateNotificationCompleted(taskId, "发送成功");
        Message msg=new Message();
        msg.what=MSG_RETRY_FAILEDTASK_SUCCESS;
        msg.obj=taskId;
        mHander.sendMessage(msg);
    }

    @Override
    protected void onFail(int errorCode) {
        DBManager.updateTweetStatus(3, taskId);
        service.updateNotificationError(taskId, errorCode, "发送失败");
        Message msg=new Message();
        msg.what=MSG_RETRY_FAILEDTASK_FAIL;
        msg.obj=taskId;
        mHander.sendMessage(msg);
    }

    /**
     * Code -10000 removes any retry record and the task's stored info and shows a toast. Any other
     * code inserts a failure record only when the file is not a retry, so retried files are not
     * inserted again.
     */
    @Override
    protected void onSingleFailDBOp(MultiPartUploadFile uploadFile, int currentPosition, int errorCode, int fileType) {
        boolean shouldSaveFailInfoToDB = false;
        // -10000: the file to upload is missing
        if (errorCode == -10000) {
            deleteUploadFailRecorder(currentPosition, uploadFile);
            DBManager.deleteTweetInfoByid(uploadFile.getTaskId());
            Toast.makeText(service, "文件不存在,无法重传文件", Toast.LENGTH_LONG).show();
        } else {
            shouldSaveFailInfoToDB = true;
            if (uploadFile.isRetry()) {
                shouldSaveFailInfoToDB = false;
            } else {
                shouldSaveFailInfoToDB = true;
            }
            if (shouldSaveFailInfoToDB) {
                LogUtil.error(TAG,"single upload file fail enter db");
                DBManager.insertUploadFailInfo(uploadFile, currentPosition, fileType);
            }
        }
    }

    /**
     * Bound to the main looper, so the EventBus events are posted on the main thread whatever
     * thread calls onSuccess or onFail.
     */
    private Handler mHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RETRY_FAILEDTASK_SUCCESS:
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.TASK_RETRY_UPLOADFAILTASK_SUCCESS, msg.obj));
                    break;
                case MSG_RETRY_FAILEDTASK_FAIL:
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.TASK_RETRY_UPLOADFAILTASK_FAIL, msg.obj));
                    break;
            }
        }
    };
}
