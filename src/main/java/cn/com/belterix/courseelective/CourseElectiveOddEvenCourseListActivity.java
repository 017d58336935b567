/*
 * Shows the list of courses linked to one parent course and saves the student's choice of a linked
 * course. onCreate reads the parent course, term ID and version number from the intent extras,
 * wires the header and list adapter, then getBindingCourse loads the list in the background into
 * the shared courseList. The confirm text and each item's button both call saveSelectBindingCourse
 * with a "parentId;childId" string. Depending on the reply, the screen broadcasts a message
 * through MsgObservable and closes, offers a forced retry, or shows an error. The activity also
 * observes MsgObservable and closes itself when it receives the matching check message.
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.courseelective.adapter.CourseListAdapter;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.BaseResult;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseBindingListResult;
import cn.com.belterix.courseelective.utils.CourseElectiveHelper;
import cn.com.belterix.courseelective.widget.CourseElectiveConfirmDialog;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CourseElectiveOddEvenCourseListActivity extends BaseActivity implements Observer{
    @Bind(R.id.widget_header_back)
    RotateImageView headerBack;
    @Bind(R.id.widget_header_title)
    TextView tvTitle;
    @Bind(R.id.tv_op)
    TextView tvOp;
    @Bind(us.zoom.videomeetings.R.id.divider)
    View divider;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.lv_course)
    ListView lvCourse;
    @Bind(R.id.view_empty)
    View view_empty;

    private Activity ctx;
    private AppContext appContext;
    private Resources res;
    private LoadingWindow mLoading;
    /**
     * Parent course passed in through the "CourseBean" extra. Its ID always comes first in the
     * string sent to saveSelectBindingCourse.
     */
    private CourseBean courseBean;
    private String termId;
    /**
     * Sent with every save request. A save reply whose message reports a stop or an update
     * replaces this value.
     */
    private String versionNum;

    private BaseTask<Void, CourseBindingListResult> getBindingCourseTask;
    private BaseTask<Void, BaseResult> saveSelectBindingCourseTask;
    private CourseElectiveApiImpl api = new CourseElectiveApiImpl();
    private List<CourseBean> courseList = new ArrayList<>();
    private CourseListAdapter courseAdapter;
    /**
     * String resource picked from the parent course's property in onCreate. It is shown as the tip
     * and reused as the error text when the server rejects the parameters.
     */
    private int tipResId = -1;
    /**
     * Server time from the last list load, passed to the adapter together with the list.
     */
    private String serverTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_elective_odd_even_course_list_layout);
        ButterKnife.bind(this);
        // The observer is registered before the extras check, so an early finish() still reaches
        // onDestroy, which removes it again.
        MsgObservable.getInstance().addObserver(this);
        ctx = this;
        appContext = AppContext.getInstance();
        res = getResources();
        Bundle extras = getIntent().getExtras();
        // Without extras the screen cannot build any request, so it closes at once and skips all
        // view setup below.
        if(extras != null) {
            courseBean = (CourseBean)extras.get("CourseBean");
            termId = extras.getString("termId");
            versionNum = extras.getString("versionNum");
        } else {
            finish();
            return;
        }
        initHeader(savedInstanceState);
        // Property 1 selects the first tip text; any other value, including 0, selects the second.
        if(courseBean.getCourseProperty() == 1) {
            tipResId = R.string.odd_even_course_tip;
        } else {
            tipResId = R.string.odd_even_course_tip2;
        }
        tvTip.setText(tipResId);
        tvOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds "parentId;" and then appends a child ID only when exactly one listed
                // course has status 2 or 4. For example, with statuses [2, 1, 4] count is 2, so
                // only "parentId;" is sent. With [1, 4] the string becomes "parentId;" followed by
                // the ID of the second course.
                StringBuilder sb = new StringBuilder();
                sb.append(courseBean.getCourseId()+";");
                int count = 0;
                CourseBean cb = null;
                for(CourseBean temp : courseList) {
                    int status = temp.getStatus();
                    if(status == 4 || status == 2) {
                        count++;
                        cb = temp;
                    }
                }
                if(count == 1 && cb != null) {
                    sb.append(cb.getCourseId());
                }
                saveSelectBindingCourse(sb.toString(), "");
            }
        });
        courseAdapter = new CourseListAdapter(ctx);
        // Item taps open the detail screen. An item's button saves that single course paired with
        // the parent.
        courseAdapter.setListener(new CourseListAdapter.Listener() {
            @Override
            public void onItemClick(CourseBean course) {
                Intent intent = new Intent(ctx, CourseElectiveCourseDetailActivity.class);
                intent.putExtra("CourseBean", course);
                intent.putExtra("lastBean", courseBean);
                intent.putExtra("termId", termId);
                // The detail screen shows the student count unless the course's switch number is
                // exactly 1.
                intent.putExtra("showStuNum", course.getSwitchNumber() != 1);
                startActivity(intent);
            }

            @Override
            public void onOpBtnClick(CourseBean courseBean) {
                StringBuilder sb = new StringBuilder();
                // The qualified this is needed because the parameter named courseBean shadows the
                // field that holds the parent course.
                sb.append(CourseElectiveOddEvenCourseListActivity.this.courseBean.getCourseId()+";");
                sb.append(courseBean.getCourseId());
                saveSelectBindingCourse(sb.toString(), "");
            }
        });
        lvCourse.setAdapter(courseAdapter);
        getBindingCourse();
    }

    private void initHeader(Bundle savedInstanceState) {
        tvTitle.setText(R.string.add_odd_even_course_title);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingWindow(this,getWindow().getDecorView());
        }
        mLoading.show();
    }
    private void hideLoadingDialog() {
        if(mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the loading window and fetches the linked courses for the parent course and term on
     * the thread pool. The listener then fills courseList and switches between the list and the
     * empty view.
     */
    private void getBindingCourse() {
        showLoadingDialog();
        // A previous load that is still running is cancelled so that only the newest request
        // updates the list.
        if(getBindingCourseTask != null && getBindingCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
            getBindingCourseTask.cancel(true);
        }
        getBindingCourseTask = new BaseTask<Void, CourseBindingListResult>() {
            @Override
            protected CourseBindingListResult doInBackground(Void... params) {
                CourseBindingListResult result = null;
                try {
                    result  = api.getBindingCourse(courseBean.getCourseId(), termId);
                } catch (Exception e) {
                    // Network errors are passed on through publishProgress, and null is returned
                    // as the result. BaseTask is expected to turn these into onFailed.
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        getBindingCourseTask.setTaskListener(new BaseTask.TaskListener<CourseBindingListResult>() {
            @Override
            public void onSuccess(CourseBindingListResult result) {
                hideLoadingDialog();
                serverTime = result.getServerTime();
                // The time window is checked before the success flag. Once the window has closed,
                // the screen shows a notice and closes, even if the data is valid.
                if(CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())) {
                    FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
                    finish();
                    return;
                }
                if(result.isSuccess()){
                    List<CourseBean> list = result.getData();
                    divider.setVisibility(View.VISIBLE);
                    tvTip.setVisibility(View.VISIBLE);

                    // The list is cleared before it is refilled, so repeated loads do not
                    // duplicate entries. An empty or null list shows view_empty instead.
                    courseList.clear();
                    if(!CollectionUtils.isEmpty(list)) {
                        courseList.addAll(list);
                        lvCourse.setVisibility(View.VISIBLE);
                        view_empty.setVisibility(View.GONE);
                    } else {
                        view_empty.setVisibility(View.VISIBLE);
                        lvCourse.setVisibility(View.GONE);
                    }
                    // The adapter's student count is only ever turned off here, never turned back
                    // on.
                    if(result.getSwitchNumber() == 1) {
                        courseAdapter.showStuNum(false);
                    }
                    // The adapter receives the same courseList instance that the confirm click
                    // later scans for statuses.
                    courseAdapter.setList(courseList, serverTime);
                } else {
                    FoxToast.showException(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getBindingCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * courseId holds "parentId;childId" or just "parentId;". An empty force sends a normal save,
     * and "force" sends the retry after the user confirms.
     */
    private void saveSelectBindingCourse(final String courseId, final String force) {
        showLoadingDialog();
        // A save that is still running is cancelled before a new one starts, so a forced retry
        // replaces the first request.
        if(saveSelectBindingCourseTask != null && saveSelectBindingCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
            saveSelectBindingCourseTask.cancel(true);
        }
        saveSelectBindingCourseTask = new BaseTask<Void, BaseResult>() {
            @Override
            protected BaseResult doInBackground(Void... params) {
                BaseResult result = null;
                try {
                    result  = api.saveSelectBindingCourse(courseId, force, termId, versionNum);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        saveSelectBindingCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoadingDialog();
                // As with the list load, a closed time window ends the screen before the reply is
                // examined.
                if(CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())) {
                    FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
                    finish();
                    return;
                }
                // Replies are checked in a fixed order: a message containing the stop text, then
                // one containing the update text, then the success flag, then the other errors. A
                // successful reply that carries either text is therefore handled as a warning.
                if(StringUtils.isNotEmpty(result.getMessage()) && result.getMessage().contains("已停用")){
                    FoxToast.showWarning(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                    versionNum = result.getVersionNum();
                    Message msg = new Message();
                    msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_STOP_WARNING;
                    MsgObservable.getInstance().notifyMsgObservers(msg);
                    finish();
                } else if(StringUtils.isNotEmpty(result.getMessage()) && result.getMessage().contains("更新")){
                    FoxToast.showWarning(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                    versionNum = result.getVersionNum();
                    Message msg = new Message();
                    msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_CHANGE_WARNING;
                    msg.obj = versionNum;
                    MsgObservable.getInstance().notifyMsgObservers(msg);
                    finish();
                } else if(result.isSuccess()) {
                    FoxToast.showToast(appContext, R.string.elective_course_select_success, Toast.LENGTH_SHORT);
                    Message msg = new Message();
                    msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_CHECK;
                    MsgObservable.getInstance().notifyMsgObservers(msg);
                    finish();
                } else {
                    String msg = result.getMessage();
                    // Exact matches on known server messages choose the reaction. The parameter
                    // error shows the tip chosen in onCreate instead of the server text.
                    if("参数传递有误".equals(msg)) {
                        FoxToast.showException(appContext, tipResId, Toast.LENGTH_SHORT);
                    } else if("其他学期已选修该课".equals(msg)) {
                        final CourseElectiveConfirmDialog foxConfirmDialog = new CourseElectiveConfirmDialog(ctx,R.string.notice_msg,R.string.elective_whether_force_choose);
                        foxConfirmDialog.setOnNegativeButtonClickListener(null);
                        foxConfirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The retry sends the same course string with force set. Only the
                                // positive button is handled, and the negative listener is null.
                                saveSelectBindingCourse(courseId, "force");
                                foxConfirmDialog.hide();
                            }
                        });
                        foxConfirmDialog.show();
                    } else {
                        FoxToast.showException(appContext, msg, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        saveSelectBindingCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Closes this screen when another part of the app broadcasts the odd check message. Any other
     * message or data type is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if(data instanceof Message) {
            Message msg = (Message) data;
            if(msg.what == MsgObservable.TYPE_COURSE_ELECTIVE_ODD_CHECK) {
                finish();
            }
        }
    }

    /**
     * Closes the course list screen through ActivityManager and then this screen, so the user does
     * not return to either.
     */
    private void clearBackStack(){
        ActivityManager.getInstance().finishActivity(CourseElectiveCourseListActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled so that their listeners are not expected to touch views after
        // the activity has been destroyed.
        if(getBindingCourseTask != null) {
            getBindingCourseTask.cancel(true);
        }
        if(saveSelectBindingCourseTask != null) {
            saveSelectBindingCourseTask.cancel(true);
        }
        // Removes this observer, so MsgObservable does not keep a reference to the finished
        // activity.
        MsgObservable.getInstance().deleteObserver(this);
    }
}
