/*
 * Loads the received-files list page by page and deletes received files, each on its own AsyncTask
 * that calls the online-disk API off the UI thread and reports to the view through a task
 * listener. The view is reached only through a weak reference set in the constructor. Each
 * operation keeps its latest task in a field, so a new call cancels a still-running task of the
 * same kind, and clearTasks cancels both.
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

public class OnlinediskReceivePresenter {

    private OnlineDiskApi api;
    /**
     * Weak, so the presenter does not keep the view alive; get() returns null once the view has
     * been collected.
     */
    private WeakReference<IOnlinediskView> reference;

    /**
     * Latest list task, replaced on every getListData call.
     */
    private BaseTask<Void,OnlineDiskFileListResult> getDataTask;
    private BaseTask<Void,OnlineDiskMsgResult> deleteFileTask;

    public OnlinediskReceivePresenter(IOnlinediskView view) {
        reference = new WeakReference<>(view);
        api = new OnlineDiskApiImpl();
    }

    public void getListData(final int pageNum,final int limit){
        // Only a RUNNING task is cancelled; a finished or pending one is dropped when the field is
        // overwritten below. cancel(true) also interrupts the worker thread.
        if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING){
            getDataTask.cancel(true);
        }
        getDataTask = new BaseTask<Void,OnlineDiskFileListResult>(){
            @Override
            protected OnlineDiskFileListResult doInBackground(Void... params) {
                OnlineDiskFileListResult result = null;
                try {
                    result = api.getReceiveFileList(pageNum,limit);
                } catch (Exception e) {
                    // On any exception, the message is published wrapped in an
                    // HttpConnectException and the method falls through to return null.
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        // The listener keeps the page this request asked for, so the reply is routed by its own
        // page and not by a later call's.
        getDataTask.setTaskListener(new GetDataTaskListener(pageNum));
        // THREAD_POOL_EXECUTOR lets this task run alongside a delete instead of queueing behind it
        // on AsyncTask's default serial executor.
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Chooses between replacing and extending the shown list, using the page number it was created
     * with.
     */
    private class GetDataTaskListener implements BaseTask.TaskListener<OnlineDiskFileListResult> {
        int page;

        public GetDataTaskListener(int page) {
            this.page = page;
        }

        @Override
        public void onSuccess(OnlineDiskFileListResult result) {
            // Page 1 replaces the list and any other number, including 0, appends: getListData(1,
            // 20) ends in refreash and getListData(3, 20) in loadMore.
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

    public void deleteFile(final String fileIds, final String folderIds){
        // Cancels only an earlier delete; a running list load is left alone.
        if (deleteFileTask != null && deleteFileTask.getStatus() == AsyncTask.Status.RUNNING){
            deleteFileTask.cancel(true);
        }
        deleteFileTask = new BaseTask<Void,OnlineDiskMsgResult>(){
            @Override
            protected OnlineDiskMsgResult doInBackground(Void... params) {
                OnlineDiskMsgResult result = null;
                try {
                    result = api.deleteFileFromMyReceive(fileIds,folderIds);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        deleteFileTask.setTaskListener(new BaseTask.TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                // Status "1" reaches the view as a success; any other status is reported as a failure.
                if ("1".equals(result.getStatus())){
                    reference.get().deleteSuccess(result.getMsg(),0);
                } else {
                    reference.get().operateFailed(result.getMsg());
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                reference.get().operateFailed(e.getMessage());
            }
        });
        deleteFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels each of the two tasks that is still RUNNING; a null or finished one is skipped.
     */
    public void clearTasks(){
        if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING){
            getDataTask.cancel(true);
        }

        if (deleteFileTask != null && deleteFileTask.getStatus() == AsyncTask.Status.RUNNING){
            deleteFileTask.cancel(true);
        }
    }
}
