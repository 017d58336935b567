/*
 * Loads pages of tweet-style weike entries in the background and passes them to a view. Each
 * public method cancels its own still-running task and builds a new BaseTask whose doInBackground
 * calls WeikeApi with the host id from AppContext. A listener on that task routes the list to the
 * view: page 1 goes to onRefresh, any other page to onLoadMore, and failures to showError. The
 * view is held weakly, so results that arrive after it has been collected are dropped. The two
 * load methods keep separate task fields and never cancel each other.
 */
package cn.com.belterix.weike.mvp.presenter;

import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.weike.api.WeikeApi;
import cn.com.belterix.weike.api.WeikeApiImpl;
import cn.com.belterix.weike.bean.TweetWeiKeDTO;
import cn.com.belterix.weike.mvp.view.IWeikeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WeikePresenter{
    /**
     * Weak so a pending task does not keep the view alive; every callback checks get() for null
     * before touching the view.
     */
    private WeakReference<IWeikeView> reference;
    /**
     * Task of the most recent loadNewTweetOfWeike call; it is replaced on each call.
     */
    private BaseTask<Integer,ArrayList<TweetWeiKeDTO>> loadNewWeiKeTask;
    private BaseTask<Integer,ArrayList<TweetWeiKeDTO>> loadWeiKeTask;

    private WeikeApi api;
    private AppContext app;

    public WeikePresenter(IWeikeView view){
        reference = new WeakReference<IWeikeView>(view);
        app = AppContext.getInstance();
        api = new WeikeApiImpl();
    }

    public void loadNewTweetOfWeike(final int page,final int limit,
                     final String levelId, final String subjectId,
                     final String versionId, final String gradeId,
                     final String schoolId, final String searchParam){
        // A previous task still in RUNNING state is cancelled before the field is overwritten, so
        // the old request is not left racing the new one.
        if(this.loadNewWeiKeTask != null
                && this.loadNewWeiKeTask.getStatus() == AsyncTask.Status.RUNNING)
            this.loadNewWeiKeTask.cancel(true);
        this.loadNewWeiKeTask = new BaseTask<Integer, ArrayList<TweetWeiKeDTO>>() {
            @Override
            protected ArrayList<TweetWeiKeDTO> doInBackground(Integer... integers) {
                ArrayList< TweetWeiKeDTO> newTweetOfWeiKes;
                try {
                    // The host id is read on the background thread inside the try, so an exception
                    // from getHost() is caught the same way as a network failure.
                    newTweetOfWeiKes = api.loadNewTweetOfWeiKe(app.getHost().getId(),
                            page, limit, levelId, subjectId, versionId,
                            gradeId,schoolId, searchParam, app);
                } catch (Exception e) {
                    // On any exception the task still returns an empty list, not null, and reports
                    // the message through publishProgress wrapped in HttpConnectException.
                    newTweetOfWeiKes = new ArrayList<>();
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return newTweetOfWeiKes;
            }
        };
        this.loadNewWeiKeTask.setTaskListener(new BaseTask.TaskListener<ArrayList<TweetWeiKeDTO>>() {
            @Override
            public void onSuccess(ArrayList< TweetWeiKeDTO> albums) {
                if(reference.get() == null)
                    return;
                // page is captured from the call: 1 means a fresh first page for onRefresh, and
                // every other value, including 0, is treated as an additional page.
                if(page == 1)
                    reference.get().onRefresh(albums);
                else
                    reference.get().onLoadMore(albums);
            }
            @Override
            public void onFailed(HttpConnectException e) {
                if(reference.get() == null)
                    return;
                reference.get().showError(e.getMessage());
            }
        });
        this.loadNewWeiKeTask.execute();
    }

    public void loadTweetOfWeike(final int page,final int limit,
                                    final String subjectId, final String grade,
                                    final String levelId, final String teacherId,
                                    final String searchParam){
        // Same cancel-then-replace step as above, but on loadWeiKeTask, so the two kinds of load
        // run independently.
        if(this.loadWeiKeTask != null
                && this.loadWeiKeTask.getStatus() == AsyncTask.Status.RUNNING)
            this.loadWeiKeTask.cancel(true);
        this.loadWeiKeTask = new BaseTask<Integer, ArrayList<TweetWeiKeDTO>>() {
            @Override
            protected ArrayList<TweetWeiKeDTO> doInBackground(Integer... integers) {
                ArrayList<TweetWeiKeDTO> newTweetOfWeiKes;
                try {
                    // Unlike the other load, this call filters by teacherId instead of versionId
                    // and schoolId, in the order subjectId, grade, levelId, teacherId.
                    newTweetOfWeiKes = api.loadTweetOfWeiKe(app.getHost().getId(),
                            page, limit, subjectId, grade, levelId,
                            teacherId, searchParam, app);
                } catch (Exception e) {
                    newTweetOfWeiKes = new ArrayList<>();
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return newTweetOfWeiKes;
            }
        };
        this.loadWeiKeTask.setTaskListener(new BaseTask.TaskListener<ArrayList<TweetWeiKeDTO>>() {
            @Override
            public void onSuccess(ArrayList<TweetWeiKeDTO> albums) {
                if(reference.get() == null)
                    return;
                if(page == 1)
                    reference.get().onRefresh(albums);
                else
                    reference.get().onLoadMore(albums);
            }
            @Override
            public void onFailed(HttpConnectException e) {
                if(reference.get() == null)
                    return;
                reference.get().showError(e.getMessage());
            }
        });
        this.loadWeiKeTask.execute();
    }

}
