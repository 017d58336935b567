/*
 * Handles a teacher's work on student submissions: fetching one submission, fetching the next
 * uncorrected one, posting a correction, marking a submission excellent and rejecting one. Each
 * method builds a BaseTask whose background step calls the HomeWorkService. Its listener sends the
 * result or an error to the weakly held view, and each task runs on AsyncTask's thread pool. The
 * AppContext and Gson created in the constructor are shared by all tasks. Only the correction task
 * is kept in a field, so clearTasks can cancel that one and no other.
 */
package cn.com.belterix.homework.presenter;

import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.homework.api.HomeWorkImpl;
import cn.com.belterix.homework.api.HomeWorkService;
import cn.com.belterix.homework.bean.HWStudentWorksDTO;
import cn.com.belterix.homework.bean.HomeWorkUncorrectResult;
import cn.com.belterix.homework.ui.view.IHomeworkStdWorkView;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class HomeworkStdWorkPresenter {

    private HomeWorkService api;
    private WeakReference<IHomeworkStdWorkView> reference;
    /**
     * Captured once at construction; it is passed to service calls and used to look up the host
     * id.
     */
    private AppContext appContext;
    /**
     * Parses the JSON string returned by nextNncorrect.
     */
    private Gson gson;

    /**
     * The only task kept after its method returns; clearTasks cancels it while it runs.
     */
    private BaseTask<String, Boolean> correctTask;


    public HomeworkStdWorkPresenter(IHomeworkStdWorkView view) {
        this.reference = new WeakReference<IHomeworkStdWorkView>(view);
        appContext = AppContext.getInstance();
        api = new HomeWorkImpl();
        gson = new Gson();
    }

    /**
     * 获取学生作业
     */
    public void requestHomework(
            final String uid,
            final String homeWorkId) {

        // A new local task is made on every call, so repeated calls run side by side and nothing
        // can cancel them later.
        BaseTask<Void, HWStudentWorksDTO> task = new BaseTask<Void, HWStudentWorksDTO>() {

            @Override
            protected HWStudentWorksDTO doInBackground(Void... voids) {
                HWStudentWorksDTO result = null;
                try {
                    result = api.loadHomeWorkAttach(uid, homeWorkId, appContext);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }

        };

        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }

        task.setTaskListener(new BaseTask.TaskListener<HWStudentWorksDTO>() {

            @Override
            public void onSuccess(HWStudentWorksDTO hwStudentWorksDTO) {
                // Returns quietly once the view has been collected, so no callback reaches a view
                // that is gone.
                if (reference.get() == null) return;
                reference.get().onRequestHomeworkSuccess(hwStudentWorksDTO);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (reference.get() == null) return;
                reference.get().showError(null);
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 获取未批改 学生作业 信息
     */
    public void requestUncorrectHomework(
            final String homeWorkId) {

        BaseTask<Void, HomeWorkUncorrectResult> task = new BaseTask<Void, HomeWorkUncorrectResult>() {

            @Override
            protected HomeWorkUncorrectResult doInBackground(Void... voids) {
                HomeWorkUncorrectResult result = null;
                try {
                    // The service returns raw JSON, which Gson maps onto HomeWorkUncorrectResult.
                    // A null string gives a null result, and malformed JSON throws into the same
                    // catch as a network error.
                    String json = api.nextNncorrect(homeWorkId);
                    result = gson.fromJson(json, HomeWorkUncorrectResult.class);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }

        };

        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }

        task.setTaskListener(new BaseTask.TaskListener<HomeWorkUncorrectResult>() {

            @Override
            public void onSuccess(HomeWorkUncorrectResult hwUncorrectResult) {
                if (reference.get() == null) return;
                reference.get().onRequestUncorrectSuccess(hwUncorrectResult);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (reference.get() == null) return;
                reference.get().showError(null);
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 作业批改
     * @param suid 提交作业的id
     * @param text 文字批语
     * @param duration 语音时长
     * @param score 分数
     * @param repeat 是否重做
     * @param delfiles 删除的附件id
     * @param delpics 删除的图片id
     */
    public void CorrectHomework(final String suid, final String homeWorkId, final String text,
                                final String audioFile, final String duration,
                                final String score, final String repeat,
                                final String delfiles, final String delpics,
                                final List<String> img_path) {
        // Stored in the field so that clearTasks can reach it. audioFile and img_path are passed
        // to correctHomework along with the parameters documented above.
        correctTask = new BaseTask<String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... strings) {
                try {
                    String r = api.correctHomework(suid, homeWorkId, text, audioFile,
                            duration, score, repeat, delfiles, delpics, img_path);
                    // A null reply skips parsing, and false is returned with nothing reported.
                    if (r != null) {
                        JSONObject jsonObject = new JSONObject(r);
                        // optBoolean gives false when "success" is missing or false, and the
                        // server's "msg" is then reported. If "msg" is also missing, getString
                        // throws and the catch reports the JSONException message instead.
                        if (jsonObject.optBoolean("success")) {
                            return true;
                        }else
                            publishProgress(new HttpConnectException(jsonObject.getString("msg")));
                    }
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return false;
            }

        };
        correctTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                // result is true only when the server's success flag was set.
                reference.get().onCorrectSuccess(result);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // Unlike the other failure callbacks here, this one passes the exception message
                // on. For a refused correction, that message is the server's "msg".
                reference.get().showError(e.getMessage());
            }
        });
        correctTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 标记优秀作业
     */
    public void setExcellentHomework(final String homeWorkId, final String stduid, final int excellentIndex) {
        // excellentIndex goes to the service and is handed back to onSetExcellent together with
        // the MsgResult.
        BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>() {

            @Override
            protected MsgResult doInBackground(Void... voids) {
                MsgResult r = null;
                try {
                    // The teacher id sent with the request is the current host's id from
                    // AppContext.
                    r = api.setExcellentHomework(appContext, appContext.getHost().getId(),
                            homeWorkId, stduid, excellentIndex);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return r;
            }

        };
        task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {

            @Override
            public void onSuccess(MsgResult msgResult) {
                if (reference.get() == null)
                    return;

                reference.get().onSetExcellent(msgResult, excellentIndex);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (reference.get() == null)
                    return;

                reference.get().showError(null);
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 驳回当前的作业
     */
    public void rejectHomework(final String homeWorkId, final String stduid, final String reason) {

        BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>() {

            @Override
            protected MsgResult doInBackground(Void... voids) {
                MsgResult r = null;
                try {
                    // Rejection goes through fallbackHomework. The reason is sent to the server
                    // and also given back to onRejectHomework, so the view can show it.
                    r = api.fallbackHomework(appContext, appContext.getHost().getId(),
                            homeWorkId, stduid, reason);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return r;
            }

        };
        task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {

            @Override
            public void onSuccess(MsgResult msgResult) {
                if (reference.get() == null)
                    return;

                reference.get().onRejectHomework(msgResult, reason);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (reference.get() == null)
                    return;

                reference.get().showError(null);
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Cancels only the correction task; the fetch, excellent and reject tasks are local and run
     * until they end.
     */
    public void clearTasks() {
        if (correctTask != null && correctTask.getStatus() == AsyncTask.Status.RUNNING)
            correctTask.cancel(true);
    }
}
