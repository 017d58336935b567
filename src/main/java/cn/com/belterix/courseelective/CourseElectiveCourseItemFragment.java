/*
 * Shows one list of courses passed in through the fragment arguments, and lets the user open a
 * course, select it, or cancel a selection. Select and cancel requests run as background tasks
 * against CourseElectiveApiImpl and send the course id, term id and the current versionNum. Each
 * result is checked in a fixed order: selection window over, a message containing 更新, one
 * containing 已停用, then success or failure. versionNum is shared state: showVersionNum sets it,
 * server results and MsgObservable messages replace it, and every request sends it. Observable
 * broadcasts also trigger list refreshes, and refresh and restore calls cast getActivity() to
 * CourseElectiveCourseListActivity.
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.courseelective.adapter.CourseListAdapter;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.BaseResult;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseElectiveConstants;
import cn.com.belterix.courseelective.utils.CourseElectiveHelper;
import cn.com.belterix.courseelective.widget.CourseElectiveConfirmDialog;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as an Observer of MsgObservable while its view exists, so broadcasts from elsewhere can
 * refresh this list or change its versionNum.
 */
public class CourseElectiveCourseItemFragment extends BaseFragment implements Observer {
    @Bind(R.id.lv_course)
    IXListView lvCourse;
    @Bind(R.id.view_empty)
    View view_empty;
    private Activity ctx;
    private AppContext appContext;
    /**
     * Defaults to true and is read when the view is built and again when a course is opened, so
     * showStuNum must be called before onCreateView for the adapter to see the value.
     */
    private boolean show = true;
    /**
     * Null until showVersionNum, a server result or a CHANGE_WARNING message sets it; whatever
     * value it holds at request time is what the API receives.
     */
    private String versionNum;
    private LoadingWindow mLoading;

    /**
     * These three are filled from the arguments in onCreateView, not onCreate, so they are read
     * again each time the view is recreated.
     */
    private List<CourseBean> courseLists;
    private String termId;
    private String serverTime;

    private CourseElectiveApiImpl api = new CourseElectiveApiImpl();

    /**
     * Each field keeps the most recent request of its kind, so a repeated click can cancel a
     * still-running one and onDestroy can cancel all three.
     */
    private BaseTask<Void, BaseResult> saveSelectCourseTask;
    private BaseTask<Void, BaseResult> cancelSelectCourseTask;
    private BaseTask<Void, BaseResult> cancelSelectBindingCourseTask;

    public void showStuNum(boolean show) {
        this.show = show;
    }

    /**
     * Affects only requests and intents made after the call; an adapter that is already built is
     * not touched.
     */
    public void showVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }


    /**
     * The list is cast to Serializable for the bundle, so it must be a serializable List
     * implementation such as ArrayList, or the cast throws ClassCastException.
     */
    public static CourseElectiveCourseItemFragment newInstance(List<CourseBean> courseList, String termId, String serverTime) {
        CourseElectiveCourseItemFragment fragment = new CourseElectiveCourseItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseList", (Serializable) courseList);
        bundle.putString("termId", termId);
        bundle.putString("serverTime", serverTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        appContext = AppContext.getInstance();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout_ attributes on the root element of item_course_list
        // are not applied from a parent.
        View contentView = inflater.inflate(R.layout.item_course_list, null);
        // Registered with each new view; the matching removal is in onDestroyView.
        MsgObservable.getInstance().addObserver(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            courseLists = (List<CourseBean>) bundle.getSerializable("courseList");
            termId = bundle.getString("termId");
            serverTime = bundle.getString("serverTime");
        }

        final CourseListAdapter courseListAdapter = new CourseListAdapter(ctx);

        courseListAdapter.setListener(new CourseListAdapter.Listener() {
            @Override
            public void onItemClick(CourseBean bean) {
                // termId, versionNum and the show flag are read at click time, so the detail
                // screen gets any version taken from a server result after the view was built.
                Intent intent = new Intent(ctx, CourseElectiveCourseDetailActivity.class);
                intent.putExtra("CourseBean", bean);
                intent.putExtra("termId", termId);
                intent.putExtra("versionNum", versionNum);
                intent.putExtra("showStuNum", show);
                startActivity(intent);
            }

            @Override
            public void onOpBtnClick(final CourseBean item) {
                // courseProperty 1 or 2 sets isSpliceCourse. If CourseElectiveConstants.oddFlag is
                // also true, status 1 opens the odd/even list instead of selecting, and status 4
                // confirms through cancelSelectBindingCourse. Example: status 4, courseProperty 2,
                // oddFlag false gives the normal tip and cancelSelectCourse. Any status other than
                // 1 or 4 does nothing.
                int status = item.getStatus();
                int courseProperty = item.getCourseProperty();
                boolean isSpliceCourse = false;
                if (courseProperty == 2 || courseProperty == 1) {
                    isSpliceCourse = true;
                }
                if (status == 1) {
                    if (isSpliceCourse && CourseElectiveConstants.oddFlag) {
                        Intent intent = new Intent(ctx, CourseElectiveOddEvenCourseListActivity.class);
                        intent.putExtra("CourseBean", item);
                        intent.putExtra("termId", termId);
                        intent.putExtra("versionNum", versionNum);
                        startActivity(intent);
                    } else {
                        // An empty force argument marks the first attempt; the retry with "force"
                        // comes only from the cross-term dialog inside saveSelectCourse.
                        saveSelectCourse(item, "");
                    }
                } else if (status == 4) {
                    if (isSpliceCourse && CourseElectiveConstants.oddFlag) {
                        // The two cancel dialogs differ only in the tip text and in the method run
                        // on confirm; the negative button gets no listener of its own.
                        CourseElectiveConfirmDialog dialog = new CourseElectiveConfirmDialog(ctx,
                                R.string.sys_exit_title, R.string.cancel_odd_even_course_tip);
                        dialog.setPositiveButtonText("取消课程");
                        dialog.setOnPositiveButtonClickListener(new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelSelectBindingCourse(item);
                            }
                        });
                        dialog.setOnNegativeButtonClickListener(null);
                        dialog.setNegativeButtonText("关闭");
                        dialog.show();
                    } else {
                        CourseElectiveConfirmDialog dialog = new CourseElectiveConfirmDialog(ctx,
                                R.string.sys_exit_title, R.string.cancel_normal_course_tip);
                        dialog.setPositiveButtonText("取消课程");
                        dialog.setOnPositiveButtonClickListener(new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelSelectCourse(item);
                            }
                        });
                        dialog.setOnNegativeButtonClickListener(null);
                        dialog.setNegativeButtonText("关闭");
                        dialog.show();
                    }
                }
            }
        });

        lvCourse.setAdapter(courseListAdapter);
        lvCourse.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                //refresh version message
                ((CourseElectiveCourseListActivity) getActivity()).refreshVersionNum(versionNum);
                ((CourseElectiveCourseListActivity) getActivity()).refreshData();
            }
        });

        // Only visibility is switched here; the adapter below still receives the list even when it
        // is empty.
        if (CollectionUtils.isEmpty(courseLists)) {
            view_empty.setVisibility(View.VISIBLE);
            lvCourse.setVisibility(View.GONE);
        } else {
            view_empty.setVisibility(View.GONE);
            lvCourse.setVisibility(View.VISIBLE);
        }

        // The adapter gets serverTime together with the list, and the show flag as it stands now;
        // a later showStuNum call does not reach this adapter.
        courseListAdapter.setList(courseLists, serverTime);
        courseListAdapter.showStuNum(show);

        lvCourse.NotRefreshAtBegin();
        return contentView;
    }


    /**
     * Lets code outside the fragment drive the list's refresh indicator; like stopRefresh, it uses
     * lvCourse directly and so needs the view to exist.
     */
    public void startRefresh() {
        lvCourse.startRefresh();
    }

    public void stopRefresh() {
        lvCourse.stopRefresh();
    }
    /*****************************************选课**********************************************/
    /**
     * 选课
     *
     * @param course
     */
    private void saveSelectCourse(final CourseBean course, final String force) {
        // The loading window is shown before any earlier task is cancelled, and both onSuccess and
        // onFailed hide it first thing.
        showLoadingDialog();
        // cancel(true) interrupts the running request before the field is overwritten, so the
        // field always holds the newest task.
        if (saveSelectCourseTask != null && saveSelectCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
            saveSelectCourseTask.cancel(true);
        }

        saveSelectCourseTask = new BaseTask<Void, BaseResult>() {

            @Override
            protected BaseResult doInBackground(Void... params) {
                BaseResult res = null;
                // Any exception is wrapped in HttpConnectException and passed to publishProgress,
                // and null is returned as the result.
                try {
                    res = api.saveSelectCourse(course.getCourseId(), force, termId, versionNum);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return res;
            }
        };

        saveSelectCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result) {
                hideLoadingDialog();
                // The elapsed-window check comes before every message check. Then a message
                // containing 更新 or 已停用 ends the flow before isSuccess is read. So a successful
                // result whose message contains 更新 shows that warning and refreshes, never the
                // success toast.
                if (CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())) {
                    FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
                    lvCourse.startRefresh();
                    return;
                }
                if (StringUtils.isNotEmpty(result.getMessage()) && result.getMessage().contains("更新")) {
                    // The new version is stored before the refresh, so the next request and any
                    // detail screen opened from here send it.
                    versionNum = result.getVersionNum();
                    FoxToast.showWarning(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                    //update view
                    lvCourse.startRefresh();
                    return;
                } else if (StringUtils.isNotEmpty(result.getMessage()) && result.getMessage().contains("已停用")) {
                    versionNum = result.getVersionNum();
                    FoxToast.showWarning(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                    //update view
                    ((CourseElectiveCourseListActivity) getActivity()).restore();
                    return;
                }
                if (result.isSuccess()) {
                    FoxToast.showToast(appContext, R.string.elective_course_select_success, Toast.LENGTH_SHORT);
                    lvCourse.startRefresh();
                } else {
                    String message = result.getMessage();
                    // Only an exact match of this message offers the forced retry; any other
                    // failure message goes to an exception toast.
                    if ("其他学期已选修该课".equals(message)) {//跨学期提示
                        final CourseElectiveConfirmDialog foxConfirmDialog = new CourseElectiveConfirmDialog(ctx,
                                R.string.notice_msg, R.string.elective_whether_force_choose);
                        foxConfirmDialog.setOnNegativeButtonClickListener(null);
                        foxConfirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The retry starts a new task for the same course, showing the
                                // loading window again, before the dialog is hidden.
                                saveSelectCourse(course, "force");
                                foxConfirmDialog.hide();
                            }
                        });
                        foxConfirmDialog.show();
                    } else {
                        FoxToast.showException(appContext, message, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // THREAD_POOL_EXECUTOR runs this alongside the cancel tasks instead of queuing it behind
        // them on AsyncTask's default serial executor.
        saveSelectCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow as saveSelectCourse but with no force argument and no retry dialog; a failure
     * message always goes straight to an exception toast.
     */
    private void cancelSelectCourse(final CourseBean course) {
        showLoadingDialog();
        if (cancelSelectCourseTask != null && cancelSelectCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
            cancelSelectCourseTask.cancel(true);
        }

        cancelSelectCourseTask = new BaseTask<Void, BaseResult>() {

            @Override
            protected BaseResult doInBackground(Void... params) {
                BaseResult res = null;
                try {
                    // Exceptions are handled as in saveSelectCourse: wrapped, passed to
                    // publishProgress, and the result stays null.
                    res = api.cancelSelectCourse(course.getCourseId(), termId, versionNum);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return res;
            }
        };

        cancelSelectCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result) {
                hideLoadingDialog();
                if (CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())) {
                    FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
                    lvCourse.startRefresh();
                    return;
                }
                if (StringUtils.isNotEmpty(result.getMessage()) && result.getMessage().contains("更新")) {
                    versionNum = result.getVersionNum();
                    FoxToast.showWarning(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                    lvCourse.startRefresh();
                    return;
                } else if (StringUtils.isNotEmpty(result.getMessage()) && result.getMessage().contains("已停用")) {
                    versionNum = result.getVersionNum();
                    FoxToast.showWarning(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                    ((CourseElectiveCourseListActivity) getActivity()).restore();
                    return;
                }
                if (result.isSuccess()) {
                    FoxToast.showToast(appContext, R.string.elective_course_cancel_success, Toast.LENGTH_SHORT);
                    lvCourse.startRefresh();
                } else {
                    FoxToast.showException(appContext, result.getMessage(),
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        cancelSelectCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses the binding endpoint, which is reached only when isSpliceCourse and oddFlag are both
     * true; the result is handled in the same order as in cancelSelectCourse.
     */
    private void cancelSelectBindingCourse(final CourseBean course) {
        showLoadingDialog();
        if (cancelSelectBindingCourseTask != null && cancelSelectBindingCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
            cancelSelectBindingCourseTask.cancel(true);
        }

        cancelSelectBindingCourseTask = new BaseTask<Void, BaseResult>() {

            @Override
            protected BaseResult doInBackground(Void... params) {
                BaseResult res = null;
                try {
                    res = api.cancelSelectBindingCourse(course.getCourseId(), termId, versionNum);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return res;
            }
        };
        cancelSelectBindingCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result) {
                hideLoadingDialog();
                if (CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())) {
                    FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
                    //refresh view
                    lvCourse.startRefresh();
                    return;
                }
                if (StringUtils.isNotEmpty(result.getMessage()) && result.getMessage().contains("更新")) {
                    versionNum = result.getVersionNum();
                    FoxToast.showWarning(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                    //refresh version and view
                    lvCourse.startRefresh();
                    return;
                } else if (StringUtils.isNotEmpty(result.getMessage()) && result.getMessage().contains("已停用")) {
                    versionNum = result.getVersionNum();
                    FoxToast.showWarning(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                    //update view
                    ((CourseElectiveCourseListActivity) getActivity()).restore();
                    return;
                }
                if (result.isSuccess()) {
                    FoxToast.showToast(appContext, R.string.elective_course_cancel_success, Toast.LENGTH_SHORT);
                    //refresh view
                    lvCourse.startRefresh();
                } else {
                    FoxToast.showException(appContext, result.getMessage(),
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        cancelSelectBindingCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The window is created once, anchored to the activity's decor view, and reused for all three
     * request types; ctx comes from onCreate, so this must not run before it.
     */
    private void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingWindow(ctx, ctx.getWindow().getDecorView());
        }
        mLoading.show();
    }


    /**
     * Does nothing when the window was never created, so onDestroy can call it even if no request
     * was made.
     */
    private void hideLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Message) {
            Message msg = (Message) data;
            switch (msg.what) {
                case MsgObservable.TYPE_COURSE_ELECTIVE_UN_CHECK:
                // Check and uncheck broadcasts only reload the list; versionNum is left unchanged.
                case MsgObservable.TYPE_COURSE_ELECTIVE_CHECK:
                    lvCourse.startRefresh();
                    break;
                case MsgObservable.TYPE_COURSE_ELECTIVE_CHANGE_WARNING:
                    // message carries the new version number
                    versionNum = (String) msg.obj;
                    lvCourse.startRefresh();
                    break;
                case MsgObservable.TYPE_COURSE_ELECTIVE_STOP_WARNING:
                    ((CourseElectiveCourseListActivity) getActivity()).restore();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the observer here rather than in onDestroy stops update from touching lvCourse
        // once the view is gone, while the fragment instance may live on.
        MsgObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every task that was ever created is cancelled, whether it is running or not; on
        // AsyncTask, cancel has no effect on a task that has already finished.
        if (saveSelectCourseTask != null) {
            saveSelectCourseTask.cancel(true);
        }
        if (cancelSelectCourseTask != null) {
            cancelSelectCourseTask.cancel(true);
        }
        if (cancelSelectBindingCourseTask != null) {
            cancelSelectBindingCourseTask.cancel(true);
        }
        // A cancelled task no longer hides the loading window over the activity.
        hideLoadingDialog();
    }
}
