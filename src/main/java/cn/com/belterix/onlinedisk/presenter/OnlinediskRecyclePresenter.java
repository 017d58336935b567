/*
 * Backs the recycle bin: loads its file list page by page and runs three actions on it, emptying
 * the bin, recovering files and removing files. Each action runs on its own AsyncTask that calls
 * the online-disk API off the UI thread and reports to the view through a task listener. The view
 * is reached only through a weak reference. Every operation keeps its latest task in its own
 * field, so repeating an action cancels only its own running task and leaves the other kinds
 * running. clearTasks cancels all four.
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

public class OnlinediskRecyclePresenter {

    private OnlineDiskApi api;
    /**
     * Weak, so the presenter does not keep the view alive; get() returns null after the view is
     * collected.
     */
    private WeakReference<IOnlinediskView> reference;

    /**
     * Latest list task, replaced on every getListData call.
     */
    private BaseTask<Void,OnlineDiskFileListResult> getDataTask;

    /**
     * Each bin action has its own task field, so starting one never cancels another.
     */
    private BaseTask<Void,OnlineDiskMsgResult> clearRecyclerTask;
    private BaseTask<Void,OnlineDiskMsgResult> recoverRecyclerTask;
    private BaseTask<Void,OnlineDiskMsgResult> removeRecyclerTask;

    public OnlinediskRecyclePresenter(IOnlinediskView view) {
        reference = new WeakReference<>(view);
        api = new OnlineDiskApiImpl();
    }

    public void getListData(final int pageNum, final int limit) {
        // Only a RUNNING task is cancelled, and cancel(true) also interrupts its worker thread; a
        // finished one is simply replaced below.
        if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDataTask.cancel(true);
        }
        getDataTask = new BaseTask<Void, OnlineDiskFileListResult>() {
            @Override
            protected OnlineDiskFileListResult doInBackground(Void... params) {
                OnlineDiskFileListResult result = null;
                try {
                    // pageNum and limit are captured from the final parameters when the task is
                    // built.
                    result = api.getRecyclerFileList(pageNum,limit);
                } catch (Exception e) {
                    // Any exception is published as an HttpConnectException with the same message,
                    // and the task then returns null.
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        // The listener keeps this request's page, so the reply is routed by the page it asked for.
        getDataTask.setTaskListener(new GetDataTaskListener(pageNum));
        // THREAD_POOL_EXECUTOR lets these tasks run in parallel rather than one after another on
        // AsyncTask's default serial executor.
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Chooses between replacing and extending the shown list, using the page it was created with.
     */
    private class GetDataTaskListener implements BaseTask.TaskListener<OnlineDiskFileListResult> {
        int page;

        public GetDataTaskListener(int page) {
            this.page = page;
        }

        @Override
        public void onSuccess(OnlineDiskFileListResult result) {
            // Page 1 refreshes and any other page, 0 included, appends: a reply for page 2 goes to
            // loadMore.
            if (page == 1) {
                reference.get().refreash(result);
            } else {
                reference.get().loadMore(result);
            }
        }

        @Override
        public void onFailed(HttpConnectException e) {
            reference.get().showError(e.getMessage());
        }
    }

    public void clearRecycler(){
        // Cancels only an earlier empty-bin request; recover and remove tasks keep running.
        if (clearRecyclerTask != null && clearRecyclerTask.getStatus() == AsyncTask.Status.RUNNING) {
            clearRecyclerTask.cancel(true);
        }
        clearRecyclerTask = new BaseTask<Void,OnlineDiskMsgResult>(){
            @Override
            protected OnlineDiskMsgResult doInBackground(Void... params) {
                OnlineDiskMsgResult result = null;
                try {
                    // Takes no ids: the request applies to the whole bin.
                    result = api.clearRecycler();
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        clearRecyclerTask.setTaskListener(new BaseTask.TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                // Status "1" is reported as a success; any other status goes to operateFailed.
                // Clearing is reported through deleteSuccess, unlike recover and remove.
                if (result.getStatus().equals("1")){
                    reference.get().deleteSuccess(result.getMsg(),0);
                }else {
                    reference.get().operateFailed(result.getMsg());
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                reference.get().operateFailed(e.getMessage());
            }
        });
        clearRecyclerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void recoverRecyclerFile(final String fileIds){
        // Cancels only an earlier recover request.
        if (recoverRecyclerTask != null && recoverRecyclerTask.getStatus() == AsyncTask.Status.RUNNING){
            recoverRecyclerTask.cancel(true);
        }
        recoverRecyclerTask = new BaseTask<Void,OnlineDiskMsgResult>(){
            @Override
            protected OnlineDiskMsgResult doInBackground(Void... params) {
                OnlineDiskMsgResult result = null;
                try {
                    // fileIds is passed to the API as given.
                    result = api.recoverRecyclerFile(fileIds);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        recoverRecyclerTask.setTaskListener(new BaseTask.TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                // Same rule, here through operateSuccess.
                if (result.getStatus().equals("1")){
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
        recoverRecyclerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void removeRecyclerFile(final String fileIds){
        // Cancels only an earlier remove request; a recover task in flight is not touched.
        if (removeRecyclerTask != null && removeRecyclerTask.getStatus() == AsyncTask.Status.RUNNING){
            removeRecyclerTask.cancel(true);
        }
        removeRecyclerTask = new BaseTask<Void,OnlineDiskMsgResult>(){
            @Override
            protected OnlineDiskMsgResult doInBackground(Void... params) {
                OnlineDiskMsgResult result = null;
                try {
                    // fileIds is passed to the API as given.
                    result = api.removeRecyclerFile(fileIds);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        removeRecyclerTask.setTaskListener(new BaseTask.TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                // Status "1" is a success; anything else goes to operateFailed.
                if (result.getStatus().equals("1")){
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
        removeRecyclerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks each of the four task fields in turn and cancels only those still RUNNING.
     */
    public void clearTasks(){
        if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING){
            getDataTask.cancel(true);
        }

        if (clearRecyclerTask != null && clearRecyclerTask.getStatus() == AsyncTask.Status.RUNNING){
            clearRecyclerTask.cancel(true);
        }

        if (recoverRecyclerTask != null && recoverRecyclerTask.getStatus() == AsyncTask.Status.RUNNING){
            recoverRecyclerTask.cancel(true);
        }

        if (removeRecyclerTask != null && removeRecyclerTask.getStatus() == AsyncTask.Status.RUNNING){
            removeRecyclerTask.cancel(true);
        }
    }
}
