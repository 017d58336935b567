/*
 * Runs the player screen's network calls as background BaseTasks: loading a lesson's details,
 * counting a play, saving play history and fetching a play URL object. Each kind has its own task
 * field, and starting the same kind again cancels the earlier task if it is still running. Only
 * the detail and URL loads have listeners that report to the weakly held view; the results of the
 * count and history tasks are not read. All four run on AsyncTask's thread pool, so different
 * kinds can overlap, and every task except the history one is registered with TaskManager first.
 */
package cn.com.belterix.weike.mvp.presenter;

import android.os.AsyncTask;
import android.os.Message;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.weike.WeikePlayerActivity;
import cn.com.belterix.weike.api.WeikeApi;
import cn.com.belterix.weike.api.WeikeApiImpl;
import cn.com.belterix.weike.bean.WeiKeDTO;
import cn.com.belterix.weike.mvp.view.IWeikePlayerView;

import com.google.gson.Gson;
import com.utils.Exceptions;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WeikePlayerPresenter {
    /**
     * Each task field is kept only so that the next call of the same kind can cancel it.
     */
    private BaseTask<Void, WeiKeDTO> requestWeikeInfoTask;
    private WeakReference<IWeikePlayerView>    reference;
    private BaseTask<Void, Boolean>            statisticsWeikeTimesTask;
    private BaseTask<Void, Boolean>            saveVideoPlayHistoryTask;
    private BaseTask<Void, WeikePlayerActivity.YoyaUrl> requestYoyaUrlTask;
    private AppContext                         app;
    private WeikeApi                           api;

    public WeikePlayerPresenter(IWeikePlayerView view) {
        reference = new WeakReference<>(view);
        app = AppContext.getInstance();
        api = new WeikeApiImpl();
    }

    /**
     * methodType 0 calls loadWeikeInfo1 and any other value calls loadWeikeInfo2; both replies are
     * parsed the same way.
     */
    public void getWeikeInfo(final String microId, final int methodType) {
        if (requestWeikeInfoTask != null && requestWeikeInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            requestWeikeInfoTask.cancel(true);
        }
        requestWeikeInfoTask = new BaseTask<Void, WeiKeDTO>() {
            @Override
            protected WeiKeDTO doInBackground(Void... params) {
                WeiKeDTO weiKeDTO = null;
                String json;
                try {
                    if (methodType == 0) {
                        json = api.loadWeikeInfo1(app, microId);
                    } else {
                        json = api.loadWeikeInfo2(app, microId);
                    }
                    Gson gson = new Gson();
                    // Gson returns null for an empty or null response, so the task can finish with
                    // a null DTO.
                    weiKeDTO = gson.fromJson(json, WeiKeDTO.class);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
                }
                return weiKeDTO;
            }
        };
        requestWeikeInfoTask.setTaskListener(new BaseTask.TaskListener<WeiKeDTO>() {
            @Override
            public void onSuccess(WeiKeDTO weiKeDTO) {
                IWeikePlayerView view = reference.get();
                // If the view has already been collected, the result is dropped.
                if (view != null) view.requestWeikeInfoSuccess(weiKeDTO);
            }

            @Override
            public void onFailed(HttpConnectException ex) {
                IWeikePlayerView view = reference.get();
                if (view != null) view.showFailed(ex.getMessage());
            }
        });
        TaskManager.getInstance().addObserver(requestWeikeInfoTask);
        // Runs on the shared thread pool rather than the serial executor, so it does not wait
        // behind tasks started with execute().
        requestWeikeInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void statisticsWeikeTimes(final String id, final int weiKeFlag, final String weikeModuleType, final WeiKeDTO weiKeDTO) {

        if (statisticsWeikeTimesTask != null && statisticsWeikeTimesTask.getStatus() == AsyncTask.Status.RUNNING) {
            statisticsWeikeTimesTask.cancel(true);
        }

        statisticsWeikeTimesTask = new BaseTask<Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    String resourcesModule = null;
                    // Maps the flag to the module name sent to the server: 0 or 3 give
                    // "course_video", 1 gives "global_micro", and any other flag uses
                    // weikeModuleType. So flag 2 with a null type sends null.
                    if (0 == weiKeFlag || 3 == weiKeFlag) {
                        resourcesModule = "course_video";
                    } else if (1 == weiKeFlag) {
                        resourcesModule = "global_micro";
                    } else if (weikeModuleType != null) {
                        resourcesModule = weikeModuleType;
                    }

                    api.statisWeikeTimes(app, id, resourcesModule);

                    // The message (what TYPE_WEIKE_PLAY, carrying the DTO) is broadcast only for flag 0. It
                    // is sent only after the count request returned without throwing.
                    if (weiKeFlag == 0) {
                        Message message = new Message();
                        message.obj = weiKeDTO;
                        message.what = MsgObservable.TYPE_WEIKE_PLAY;
                        // This broadcast is made on the task's worker thread, not the main thread.
                        MsgObservable.getInstance().notifyMsgObservers(message);
                    }

                } catch (Exception ex) {
                    publishProgress(new HttpConnectException(ex.getMessage()));
                }
                // true is returned even after a failure; no listener is set, so the value is not
                // read.
                return true;
            }

        };
        TaskManager.getInstance().addObserver(statisticsWeikeTimesTask);
        statisticsWeikeTimesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the watched time in whole seconds. A positive webStart is taken as a start time in
     * milliseconds and measured up to now: a start 90,500 ms ago gives 90. Otherwise the seconds
     * argument is divided by 1000, truncating: 45,999 gives 45.
     */
    public void savePlayHistory(final int seconds, final long webStart, final String uuid, final String microId) {
        if (saveVideoPlayHistoryTask != null && saveVideoPlayHistoryTask.getStatus() == AsyncTask.Status.RUNNING) {
            saveVideoPlayHistoryTask.cancel(true);
        }

        saveVideoPlayHistoryTask = new BaseTask<Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    int mTotalTime;
                    if (webStart > 0) {
                        mTotalTime = (int) ((System.currentTimeMillis() - webStart) / 1000);
                    } else {
                        mTotalTime = seconds / 1000;
                    }
                    String json = api.saveVideoPlayHistory(app, uuid, microId, mTotalTime);
                    // A null response gives false. Text that is not a JSON object throws, is
                    // reported, and also gives false.
                    if (json != null) {
                        JSONObject result = new JSONObject(json);
                        // A missing "success" key reads as false.
                        return result.optBoolean("success");
                    }
                } catch (Exception ex) {
                    publishProgress(new HttpConnectException(ex.getMessage()));
                }
                return false;
            }
        };
        // Unlike the other three tasks, this one is not registered with TaskManager and has no
        // listener.
        saveVideoPlayHistoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches by id alone, without the app context that the other API calls take, and parses the
     * reply into WeikePlayerActivity.YoyaUrl.
     */
    public void getYoyaUrl(final String id) {
        if (requestYoyaUrlTask != null && requestYoyaUrlTask.getStatus() == AsyncTask.Status.RUNNING) {
            requestYoyaUrlTask.cancel(true);
        }
        requestYoyaUrlTask = new BaseTask<Void, WeikePlayerActivity.YoyaUrl>() {
            @Override
            protected WeikePlayerActivity.YoyaUrl doInBackground(Void... params) {
                WeikePlayerActivity.YoyaUrl weiKeDTO = null;
                String json;
                try {
                    json = api.getYoyaUri(id);
                    Gson gson = new Gson();
                    weiKeDTO = gson.fromJson(json, WeikePlayerActivity.YoyaUrl.class);
                } catch (Exception e) {
                    // On failure the error is published and null is returned.
                    publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
                }
                return weiKeDTO;
            }
        };
        requestYoyaUrlTask.setTaskListener(new BaseTask.TaskListener<WeikePlayerActivity.YoyaUrl>() {
            @Override
            public void onSuccess(WeikePlayerActivity.YoyaUrl yoya) {
                IWeikePlayerView view = reference.get();
                if (view != null) view.requestYoyaUrlSuccess(yoya);
            }

            @Override
            public void onFailed(HttpConnectException ex) {
                IWeikePlayerView view = reference.get();
                // Shares showFailed with the detail load, so the view cannot tell the two failures
                // apart by callback.
                if (view != null) view.showFailed(ex.getMessage());
            }
        });
        TaskManager.getInstance().addObserver(requestYoyaUrlTask);
        requestYoyaUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
