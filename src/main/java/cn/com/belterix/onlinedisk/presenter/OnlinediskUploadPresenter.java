/*
 * Fetches the disk space figures for the upload view on a background AsyncTask and hands a
 * non-null result to the view if it is still reachable through the weak reference. A repeated call
 * cancels a still-running fetch, and clearTasks does the same. Failures produce no callback to the
 * view.
 */
package cn.com.belterix.onlinedisk.presenter;

import android.os.AsyncTask;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.onlinedisk.api.OnlineDiskApi;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskSpaceResult;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskUploadView;

import java.lang.ref.WeakReference;

public class OnlinediskUploadPresenter  {

    private OnlineDiskApi api;
    private WeakReference<IOnlinediskUploadView> reference;
    private IOnlinediskUploadView mView;
    /**
     * Latest space task, replaced on every getSpage call.
     */
    private BaseTask<Void, OnlineDiskSpaceResult> getSpageTask;

    public OnlinediskUploadPresenter(IOnlinediskUploadView view) {
        reference = new WeakReference<>(view);
        api = new OnlineDiskApiImpl();
    }


    public void getSpage() {
        // A running fetch is cancelled with thread interruption before the new one is built.
        if (getSpageTask != null && getSpageTask.getStatus() == AsyncTask.Status.RUNNING){
            getSpageTask.cancel(true);
        }
        getSpageTask = new BaseTask<Void,OnlineDiskSpaceResult>(){
            @Override
            protected OnlineDiskSpaceResult doInBackground(Void... params) {
                OnlineDiskSpaceResult result = null;
                try {
                    result = api.getSpace();
                } catch (Exception e) {
                    // The exception message is published wrapped in an HttpConnectException, and
                    // the task returns null.
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        getSpageTask.setTaskListener(new BaseTask.TaskListener<OnlineDiskSpaceResult>() {
            @Override
            public void onSuccess(OnlineDiskSpaceResult result) {
                // A null result or a collected view each end with no callback.
                if (result != null && reference.get() != null){
                    reference.get().getSpaceSuccess(result);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {

            }
        });
         // THREAD_POOL_EXECUTOR runs the fetch in parallel instead of on AsyncTask's default
         // serial executor.
         getSpageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void clearTasks(){
        if (getSpageTask != null && getSpageTask.getStatus() == AsyncTask.Status.RUNNING){
            getSpageTask.cancel(true);
        }
    }
}
