/*
 * Loads the share file list page by page and cancels shares for given file ids and a folder id,
 * each on its own AsyncTask that calls the online-disk API off the UI thread and reports to the
 * view through a task listener. The view is reached only through a weak reference. Each operation
 * keeps its latest task in a field, so a new call cancels a still-running task of the same kind,
 * and clearTasks cancels both.
 */
package cn.com.belterix.onlinedisk.presenter;

import android.os.AsyncTask;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.onlinedisk.api.OnlineDiskApi;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;
import cn.com.belterix.onlinedisk.bean.OnlineDiskMsgResult;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskView;

import java.lang.ref.WeakReference;

public class OnlinediskSharePresenter {

    private OnlineDiskApi api;
    /**
     * Weak, so the presenter does not keep the view alive; get() is null once the view is
     * collected.
     */
    private WeakReference<IOnlinediskView> reference;

    private BaseTask<Void,OnlineDiskFileListResult> getDataTask;
    private BaseTask<Void,OnlineDiskMsgResult> shareCancelTask;

    public OnlinediskSharePresenter(IOnlinediskView view) {
        reference = new WeakReference<>(view);
        api = new OnlineDiskApiImpl();
    }

    public void getListData (final int pageNum,final int limit){
        // Only a RUNNING task is cancelled, with thread interruption; a finished one is just
        // replaced.
        if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING){
            getDataTask.cancel(true);
        }
        getDataTask = new BaseTask<Void,OnlineDiskFileListResult>(){
            @Override
            protected OnlineDiskFileListResult doInBackground(Void... params) {
                OnlineDiskFileListResult result = null;
                try {
                    result = api.getShareFileList(pageNum,limit);
                } catch (Exception e) {
                    // Any exception is published as an HttpConnectException with the same message,
                    // and null is returned.
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        // The listener keeps this request's page, so a reply is routed by what it asked for, not
        // by a later call.
        getDataTask.setTaskListener(new GetDataTaskListener(pageNum));
        // THREAD_POOL_EXECUTOR lets the list load and a share cancel run in parallel instead of
        // queueing on AsyncTask's serial executor.
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class GetDataTaskListener implements BaseTask.TaskListener<OnlineDiskFileListResult> {
        int page;

        public GetDataTaskListener(int page) {
            this.page = page;
        }

        @Override
        public void onSuccess(OnlineDiskFileListResult result) {
            // Page 1 replaces the shown list and every other page appends: getListData(2, 20) ends
            // in loadMore.
            if (page == 1){
                reference.get().refreash(result);
            }else {
                reference.get().loadMore(result);
            }
        }

        @Override
        public void onFailed(HttpConnectException e) {
            reference.get().showError(e.getMessage());
        }
    }

    public void shareCancel(final String fileIds,final String folderId){
        // Cancels only an earlier share-cancel request; a list load keeps running.
        if (shareCancelTask != null && shareCancelTask.getStatus() == AsyncTask.Status.RUNNING){
            shareCancelTask.cancel(true);
        }
        shareCancelTask = new BaseTask<Void,OnlineDiskMsgResult>(){

            @Override
            protected OnlineDiskMsgResult doInBackground(Void... params) {
                OnlineDiskMsgResult result = null;
                try {
                    // Both ids are passed to the API as given.
                    result = api.shareCancel(fileIds,folderId);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        shareCancelTask.setTaskListener(new BaseTask.TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                // A status of "1" is reported as a success. Any other status is reported as a
                // failure.
                if ("1".equals(result.getStatus())){
                    reference.get().operateSuccess(result.getMsg());
                }else {
                    reference.get().operateFailed(result.getMsg());
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                reference.get().operateFailed(e.getMessage());
            }
        });
        shareCancelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels whichever of the two tasks is still RUNNING.
     */
    public void clearTasks(){
        if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING){
            getDataTask.cancel(true);
        }

        if (shareCancelTask != null && shareCancelTask.getStatus() == AsyncTask.Status.RUNNING){
            shareCancelTask.cancel(true);
        }
    }
}
