/*
 * Submits a student's homework with text, pictures and audio, and publishes a new homework item,
 * each as a BaseTask on AsyncTask's thread pool. Results and errors go to a weakly held upload
 * view, and each callback is skipped once that view is gone. The submission task also opens and
 * closes a loading indicator through a FeedListener. It is kept in a field so clearTasks can
 * cancel it while it runs.
 */
package cn.com.belterix.homework.presenter;

import android.os.AsyncTask;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.FeedListener;
import cn.com.belterix.homework.api.HomeWorkImpl;
import cn.com.belterix.homework.api.HomeWorkService;
import cn.com.belterix.homework.bean.HomeworkUploadResult;
import cn.com.belterix.homework.ui.view.IHomeworkUploadView;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class HomeworkUploadPresenter {

    private HomeWorkService api;
    private WeakReference<IHomeworkUploadView> reference;

    /**
     * The current submission task; the publish task is local and is not kept.
     */
    private BaseTask<Void, HomeworkUploadResult> mTask;

    public HomeworkUploadPresenter(IHomeworkUploadView view) {
        this.reference = new WeakReference<IHomeworkUploadView>(view);
        api = new HomeWorkImpl();
    }

    /**
     * 提交作业
     */
    public void uploadHomeWork(
            final String homeWorkId,
            final String content,
            final LinkedHashMap<String, File> pictures,
            final LinkedList<String> images,
            final long audioDuration,
            final String attFiles,
            final String attFileNames,
            final boolean repartSubmit,
            final String fileDeleteIndexs,
            final String imageDeleteIndexs) {
        mTask = new BaseTask<Void, HomeworkUploadResult>() {
            @Override
            protected HomeworkUploadResult doInBackground(Void... params) {
                try {
                    String rjson = api.uploadHomework(mContext, 
                            homeWorkId,
                            content,
                            pictures,
                            images,
                            audioDuration,
                            null,
                            null,
                            repartSubmit,
                            fileDeleteIndexs,
                            imageDeleteIndexs
                    );

                    // The reply is parsed only when StringUtils.isJson accepts it; otherwise null
                    // is returned and nothing is reported.
                    if(StringUtils.isJson(rjson)){
                        Gson gson = new Gson();
                        HomeworkUploadResult result = gson.fromJson(rjson, HomeworkUploadResult.class);
                        return result;
                    }
                }catch (Exception e){
                    // Network, service and Gson errors all arrive here and are reported with their
                    // message.
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
        };
        mTask.setTaskListener(new BaseTask.TaskListener<HomeworkUploadResult>() {
            @Override
            public void onSuccess(HomeworkUploadResult result) {
                if (reference.get() == null) return;
                reference.get().onUploadSuccess(result);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (reference.get() == null) return;
                // The exception message is passed on, so the view can show why the upload failed.
                reference.get().onUploadFailed(e.getMessage());
            }
        });
        // Lets the task drive the view's loading indicator: showProgress opens it and close hides
        // it, each skipped if the view has been collected.
        mTask.setFeedListener(new FeedListener() {
            @Override
            public void showProgress() {
                if (reference.get() == null) return;
                reference.get().showLoding();
            }

            @Override
            public void close() {
                if (reference.get() == null) return;
                reference.get().closeLoading();
            }
        });
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The service's string reply is given unchanged to onPublishSuccess. If sendHomeWorks throws,
     * r stays null and the error is reported instead.
     */
    public void publishHomework(TweetItem homework, String classId, String type,
                                List<String> weiboFiles, String homeworkType, String resPath) {

        BaseTask<Void, String> task = new BaseTask<Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                String r = null;
                try {
                    r = api.sendHomeWorks(homework, classId, null, null, homeworkType, resPath);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return r;
            }

        };
        task.setTaskListener(new BaseTask.TaskListener<String>() {

            @Override
            public void onSuccess(String result) {
                if (reference.get() == null) return;
                reference.get().onPublishSuccess(result);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (reference.get() == null) return;
                // Publish failures reuse onUploadFailed, with null in place of a message.
                reference.get().onUploadFailed(null);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Cancels only the submission task, and only while it is RUNNING.
     */
    public void clearTasks() {
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING)
            mTask.cancel(true);
    }
}
