/*
 * Loads a page of homework, marks or unmarks a homework with a star, and fetches the teacher list
 * used to filter homework. Each of the three runs as a BaseTask on AsyncTask's thread-pool
 * executor. Each request method first cancels the previous task of the same kind if it is still
 * running. It then builds a new task whose background step calls the HomeWorkService and whose
 * listener passes the result to the weakly held view. clearTasks cancels whichever of the three is
 * still running, so it can be called when the view goes away.
 */
package cn.com.belterix.homework.presenter;

import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.homework.api.HomeWorkImpl;
import cn.com.belterix.homework.api.HomeWorkService;
import cn.com.belterix.homework.bean.HWTeacherSiftDTO;
import cn.com.belterix.homework.bean.HomeWorkDTO;
import cn.com.belterix.homework.ui.view.IHomeworkListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeworkListPresenter {

    /**
     * Service used by every background step, created once in the constructor as a HomeWorkImpl.
     */
    private HomeWorkService api;

    /**
     * The latest task of each kind is kept so that a new request of that kind, or clearTasks, can
     * cancel the one still running.
     */
    private BaseTask<Integer, ArrayList<HomeWorkDTO>> loadHomeworkTask;
    private BaseTask<Void, Boolean> markStarTask;
    private BaseTask<Void, List<HWTeacherSiftDTO>> getTeacherListTask;

    /**
     * Weak, so the presenter does not keep the view alive; get() returns null once the view has
     * been collected.
     */
    private WeakReference<IHomeworkListView> reference;


    public HomeworkListPresenter(IHomeworkListView view) {
        this.reference = new WeakReference<IHomeworkListView>(view);
        api = new HomeWorkImpl();
    }


    /**
     * page decides between refresh and append: page 1 goes to onRefresh, and any other page, for
     * example 2, goes to onLoadMore. userId, teacherId, flag and limit go unchanged to
     * loadHomeWorks.
     */
    public void loadHomework(final String userId, final String teacherId, final int flag, final int page, final int limit) {

        // Only a RUNNING task is cancelled; cancel(true) also interrupts its worker thread, so an
        // earlier page load is stopped before the new one starts.
        if (loadHomeworkTask != null && loadHomeworkTask.getStatus() == AsyncTask.Status.RUNNING)
            loadHomeworkTask.cancel(true);

        loadHomeworkTask = new BaseTask<Integer, ArrayList<HomeWorkDTO>>() {

            @Override
            protected ArrayList<HomeWorkDTO> doInBackground(Integer... integers) {
                ArrayList<HomeWorkDTO> homeWorkDTOList = null;
                try {
                    homeWorkDTOList = api.loadHomeWorks(userId, teacherId, flag, page, limit, AppContext.getInstance());
                    if (null == homeWorkDTOList) return null;
                }catch (Exception e){
                    // If loadHomeWorks throws, the list is never assigned and null is returned.
                    // The error goes to publishProgress as an HttpConnectException with the
                    // original message, the type that onFailed receives.
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return homeWorkDTOList;
            }

        };
        loadHomeworkTask.setTaskListener(new BaseTask.TaskListener<ArrayList<HomeWorkDTO>>() {

            @Override
            public void onSuccess(ArrayList<HomeWorkDTO> homeWorkDTOList) {
                if(page == 1) {
                    reference.get().onRefresh(homeWorkDTOList);
                }else{
                    reference.get().onLoadMore(homeWorkDTOList);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                reference.get().onLoadError(e.getMessage());
            }
        });

        // Uses the thread-pool executor instead of AsyncTask's default serial one, so this load
        // can overlap a star task or a teacher-list task.
        loadHomeworkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 收藏或取消收藏 作业
     */
    public void requestMarkStar(final String userId, final HomeWorkDTO hw, final int starFlag) {
        // starFlag goes to the service and is also handed back to onMarkStarSuccess, so the view
        // knows which star state was applied.
        if (markStarTask != null && markStarTask.getStatus() == AsyncTask.Status.RUNNING)
            markStarTask.cancel(true);

        markStarTask = new BaseTask<Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean result = false;
                try {
                    // result stays false when markStar throws, so that path never reaches
                    // onMarkStarSuccess.
                    result = api.markStar(userId, hw.getId(), starFlag, AppContext.getInstance());
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }

        };
        markStarTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                // Only a true result updates the view; false is dropped without any message.
                if (aBoolean)
                    reference.get().onMarkStarSuccess(hw, starFlag);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // No error text reaches the view; showError is given null.
                reference.get().showError(null);
            }
        });
        markStarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 获取作业筛选老师列表
     */
    public void getTeacherList() {

        if (getTeacherListTask != null && getTeacherListTask.getStatus() == AsyncTask.Status.RUNNING)
            getTeacherListTask.cancel(true);

        getTeacherListTask = new BaseTask<Void, List<HWTeacherSiftDTO>>() {

            @Override
            protected List<HWTeacherSiftDTO> doInBackground(Void... voids) {
                ArrayList<HWTeacherSiftDTO> result = null;
                try {
                    // The user id comes from the current host in AppContext, so getTeacherList
                    // takes no arguments.
                    result = api.loadHomeWorkSift(
                            AppContext.getInstance().getHost().getId(),
                            AppContext.getInstance());
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }

        };
        getTeacherListTask.setTaskListener(new BaseTask.TaskListener<List<HWTeacherSiftDTO>>() {

            @Override
            public void onSuccess(List<HWTeacherSiftDTO> hwTeacherSiftDTOList) {
                reference.get().onGetTeacherListSuccess(hwTeacherSiftDTOList);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                reference.get().showError(null);
            }
        });
        getTeacherListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Cancels each task only while it is RUNNING; tasks that have finished or never started are
     * left alone.
     */
    public void clearTasks() {
        if (loadHomeworkTask != null && loadHomeworkTask.getStatus() == AsyncTask.Status.RUNNING)
            loadHomeworkTask.cancel(true);

        if (markStarTask != null && markStarTask.getStatus() == AsyncTask.Status.RUNNING)
            markStarTask.cancel(true);

        if (getTeacherListTask != null && getTeacherListTask.getStatus() == AsyncTask.Status.RUNNING)
            getTeacherListTask.cancel(true);
    }

}
