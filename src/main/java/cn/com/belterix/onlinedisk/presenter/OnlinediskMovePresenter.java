/*
 * Runs the move screen's network work. Each public method starts a background task that calls the
 * online disk API, and the outcome goes to the view held through a weak reference. Every kind of
 * request has one task field. Starting a request again cancels that field's task if it is still
 * running, so each field points at the latest request. List loads report through refreash or
 * loadMore depending on the page number. Folder creation, saving and file operations check the
 * returned status and report success or failure. clearTasks cancels whatever is still running in
 * the four fields.
 */
package cn.com.belterix.onlinedisk.presenter;

import android.os.AsyncTask;
import android.os.AsyncTask.Status;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.onlinedisk.api.OnlineDiskApi;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;
import cn.com.belterix.onlinedisk.bean.OnlineDiskMsgResult;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskMoveView;

import java.lang.ref.WeakReference;

public class OnlinediskMovePresenter {

    /**
     * Held weakly, so this presenter and its pending tasks do not keep the view reachable on their
     * own. Every callback reaches the view through get().
     */
    private WeakReference<IOnlinediskMoveView> reference;
    /**
     * One API instance is shared by every task this presenter starts.
     */
    private OnlineDiskApi api;
    /**
     * Each task field holds the most recent task of its kind, so the next call of the same kind or
     * clearTasks can cancel it.
     */
    private BaseTask<Void, OnlineDiskFileListResult> getDataTask;
    private BaseTask<Void, OnlineDiskMsgResult> newFolderTask;
    private BaseTask<Void, OnlineDiskMsgResult> saveFileTask;
    private BaseTask<Void, OnlineDiskMsgResult> fileOperateTask;
    public OnlinediskMovePresenter(IOnlinediskMoveView view) {
        super();
        this.reference = new WeakReference<IOnlinediskMoveView>(view);
        this.api=new OnlineDiskApiImpl();
    }

    public void getAllFileList(final String parentId,final int pageNum,final int limit){
        // Only a task whose status is RUNNING is cancelled. cancel(true) may interrupt its worker
        // thread. The field is then overwritten with the new task either way.
        if (getDataTask != null && getDataTask.getStatus() == Status.RUNNING) {
            getDataTask.cancel(true);
        }
        getDataTask=new BaseTask<Void, OnlineDiskFileListResult>() {
            @Override
            protected OnlineDiskFileListResult doInBackground(Void... arg0) {
                try {
                    return api.getAllFileList(parentId, pageNum, limit);
                }catch (Exception e){
                    // Only the message of the caught exception is carried into the
                    // HttpConnectException handed to publishProgress. The task then falls through
                    // to return null instead of a list.
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return null;
            }
        };
        // The listener captures this call's pageNum, so the callback knows which page the response
        // answers even if a later load replaces getDataTask.
        getDataTask.setTaskListener(new GetDataTaskListener(pageNum));
        // THREAD_POOL_EXECUTOR lets this task run alongside the presenter's other tasks instead of
        // queuing behind them on AsyncTask's default serial executor.
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Routes a list response by the page it was requested for. pageNum 1 goes to refreash, and any
     * other value, such as 2 or 0, goes to loadMore.
     */
    private class GetDataTaskListener implements TaskListener<OnlineDiskFileListResult>{

        private int pageNum;

        public GetDataTaskListener(int pageNum) {
            super();
            this.pageNum = pageNum;
        }

        @Override
        public void onSuccess(OnlineDiskFileListResult result) {
            if(pageNum==1){
                reference.get().refreash(result);
            }else{
                reference.get().loadMore(result);
            }
        }

        @Override
        public void onFailed(HttpConnectException e) {
            reference.get().showError(e.getMessage());
        }

    }
    /**
     * 新建文件夹
     * @param parentId 上级文件夹id
     * @param folderName 文件夹名称
     */
    public void newFolder(final String parentId,final String folderName){
        if (newFolderTask != null && newFolderTask.getStatus() == Status.RUNNING) {
            newFolderTask.cancel(true);
        }
        // Same pattern as the list load: an exception is wrapped and published, and the task
        // returns the still-null result.
        newFolderTask=new BaseTask<Void, OnlineDiskMsgResult>() {
            @Override
            protected OnlineDiskMsgResult doInBackground(Void... arg0) {
                OnlineDiskMsgResult result=null;
                try {
                    result= api.newFolder(parentId, folderName);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        newFolderTask.setTaskListener(new TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                // A status of "1" is reported as a success. Any other status is reported as a
                // failure.
                if("1".equals(result.getStatus())){
                    reference.get().operateSuccess(result.getMsg());
                }else{
                    reference.get().operateFailed(result.getMsg());
                }
            }
            @Override
            public void onFailed(HttpConnectException e) {
                // Transport failures share operateFailed with non-"1" statuses, so the view has a
                // single failure path for both.
                reference.get().operateFailed(e.getMessage());
            }
        });
        newFolderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * 保存文件到个人文件夹
     * @param fileIds
     * @param folderIds
     * @param folderId
     */
    public void saveFile(final String fileIds,final String folderIds,final String folderId){
        if (saveFileTask != null && saveFileTask.getStatus() == Status.RUNNING) {
            saveFileTask.cancel(true);
        }
        // The three id strings are forwarded to saveFileToOnlineDisk unchanged and in the same
        // order.
        saveFileTask=new BaseTask<Void, OnlineDiskMsgResult>() {
            @Override
            protected OnlineDiskMsgResult doInBackground(Void... arg0) {
                OnlineDiskMsgResult result=null;
                try {
                    result=api.saveFileToOnlineDisk(fileIds, folderIds, folderId);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        // As in newFolder, only a status of "1" is passed to onSavefileSuccess. Any other status
        // goes to operateFailed.
        saveFileTask.setTaskListener(new TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                if("1".equals(result.getStatus())){
                    // A successful save is reported through onSavefileSuccess rather than the
                    // operateSuccess used by newFolder.
                    reference.get().onSavefileSuccess(result.getMsg());
                }else{
                    reference.get().operateFailed(result.getMsg());
                }
            }
            @Override
            public void onFailed(HttpConnectException e) {
                reference.get().operateFailed(e.getMessage());
            }
        });
        saveFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void fileOperate(final String objectType,final String srcId,final String targetId){
        // A still-running earlier operation is cancelled, so two quick calls leave only the second
        // one's result to be delivered.
        if (fileOperateTask != null && fileOperateTask.getStatus() == Status.RUNNING) {
            fileOperateTask.cancel(true);
        }
        fileOperateTask=new BaseTask<Void, OnlineDiskMsgResult>() {
            @Override
            protected OnlineDiskMsgResult doInBackground(Void... arg0) {
                OnlineDiskMsgResult result=null;
                try {
                    result = api.fileOperate("", objectType, srcId, targetId);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        // Only a status of "1" goes to onFileOperateSuccess. Any other status goes to operateFailed.
        fileOperateTask.setTaskListener(new TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                if("1".equals(result.getStatus())){
                    // A successful operation has its own view callback, separate from both
                    // operateSuccess and onSavefileSuccess.
                    reference.get().onFileOperateSuccess(result.getMsg());
                }else{
                    reference.get().operateFailed(result.getMsg());
                }
            }
            @Override
            public void onFailed(HttpConnectException e) {
                reference.get().operateFailed(e.getMessage());
            }
        });
        fileOperateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * 清除任务
     */
    public void clearTasks(){
        if (getDataTask != null && getDataTask.getStatus() == Status.RUNNING) {
            getDataTask.cancel(true);
        }
        if (newFolderTask != null && newFolderTask.getStatus() == Status.RUNNING) {
            newFolderTask.cancel(true);
        }
        if (saveFileTask != null && saveFileTask.getStatus() == Status.RUNNING) {
            saveFileTask.cancel(true);
        }
        if (fileOperateTask != null && fileOperateTask.getStatus() == Status.RUNNING) {
            fileOperateTask.cancel(true);
        }
    }
}
