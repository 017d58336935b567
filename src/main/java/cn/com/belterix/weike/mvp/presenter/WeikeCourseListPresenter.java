/*
 * Loads one page of class courses on a BaseTask, parses the JSON with Gson and hands the list to a
 * weakly held view. Page 1 arrives as a refresh and any other page as a load-more. Starting a new
 * load while the previous one is still running cancels that one first.
 */
package cn.com.belterix.weike.mvp.presenter;

import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.weike.api.WeikeApi;
import cn.com.belterix.weike.api.WeikeApiImpl;
import cn.com.belterix.weike.bean.ClassCourse;
import cn.com.belterix.weike.mvp.view.IWeikeCourseListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeikeCourseListPresenter {
    /**
     * Weak so that a pending task does not keep a destroyed view alive; each callback checks for
     * null.
     */
    private WeakReference<IWeikeCourseListView> reference;
    private BaseTask<Integer, List<ClassCourse>> selectCourseTask;
    private AppContext app;
    private WeikeApi   api;

    public WeikeCourseListPresenter(IWeikeCourseListView view){
        reference = new WeakReference<>(view);
        app = AppContext.getInstance();
        api = new WeikeApiImpl();
    }

    public void loadcourseList(final int page,final int limit){
        // Only a RUNNING task is cancelled; one still PENDING is replaced in the field but left to
        // run.
        if (selectCourseTask != null && selectCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
            selectCourseTask.cancel(true);
        }

        selectCourseTask = new BaseTask<Integer, List<ClassCourse>>() {
            @Override
            protected List<ClassCourse> doInBackground(Integer... params) {
                List<ClassCourse> list = new ArrayList<>();
                try {
                    String json = api.findCourseList(app,page,limit);
                    Gson gson = new Gson();
                    // Gson returns null for an empty or null response, so the task can finish with
                    // null instead of a list.
                    list = gson.fromJson(json, new TypeToken<List<ClassCourse>>(){}.getType());

                }catch (Exception ex){
                    // After a failure the empty list created above is still returned, because the
                    // assignment from Gson never completed.
                    publishProgress(new HttpConnectException(ex.getMessage()));
                }
                return list;
            }
        };
        selectCourseTask.setTaskListener(new BaseTask.TaskListener<List<ClassCourse>>() {
            @Override
            public void onSuccess(List<ClassCourse> courseList) {
                IWeikeCourseListView view = reference.get();
                if (view == null)
                    return;
                if (page == 1)
                    view.refreshResult(courseList);
                else
                    view.loadmoreResult(courseList);
            }

            @Override
            public void onFailed(HttpConnectException ex) {
                IWeikeCourseListView view = reference.get();
                if (view != null)
                    view.showError(ex.getMessage());
            }
        });
        // execute() uses AsyncTask's default serial executor, so this load waits behind any other
        // task started with execute().
        selectCourseTask.execute();
    }

}
