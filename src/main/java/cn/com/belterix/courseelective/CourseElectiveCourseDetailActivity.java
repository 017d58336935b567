/*
 * Shows one elective course's details and lets the student select or drop it. onResume reloads the
 * detail from the server every time, replaces courseBean with the result and redraws each row,
 * hiding rows whose value is empty. The look and click action of tvOp follow courseBean's status:
 * 1 selects, 4 cancels. Select and cancel requests run as background tasks that share termId and
 * versionNum. Their replies are checked in this order: period over, course stopped, course
 * updated, then success or failure. Results are broadcast through the shared MsgObservable, which
 * this activity also observes, and sendingOwnMsg filters out its own select and cancel broadcasts.
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.BaseResult;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseDetailResult;
import cn.com.belterix.courseelective.bean.CourseElectiveConstants;
import cn.com.belterix.courseelective.utils.CourseElectiveHelper;
import cn.com.belterix.courseelective.widget.CourseElectiveConfirmDialog;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.utils.BitmapManager;
import com.widget.RotateImageView;

import java.util.Observable;
import java.util.Observer;

/**
 * Registered with MsgObservable from onCreate until onDestroy, so update() receives select and
 * cancel broadcasts from other screens too.
 */
public class CourseElectiveCourseDetailActivity extends BaseActivity implements Observer {
    /**
     * View fields are filled by ButterKnife.bind in onCreate. Each id must exist in the content
     * layout with a compatible view type, or binding throws.
     */
    @Bind(R.id.widget_header_back)
    RotateImageView headerBack;
    /**
     * Its text and colors come from showOpBtnStyle, and its click action depends on courseBean's
     * status at the moment of the click.
     */
    @Bind(R.id.tv_op)
    TextView tvOp;
    /**
     * Visible only when showStuNum is true. Its text is built in the detail callback from
     * personNum.
     */
    @Bind(R.id.tv_remain)
    TextView tvRemain;
    /**
     * showOpBtnStyle shows this for status 2 or 4, but no status case hides it. Only the two
     * cancel callbacks set it back to GONE.
     */
    @Bind(R.id.iv_already_choose)
    ImageView ivAlreadyChoose;
    @Bind(R.id.tv_course_name)
    TextView tvCourseName;
    @Bind(R.id.tv_course_type)
    TextView tvCourseType;
    @Bind(R.id.tv_course_time_top)
    TextView tvCourseTimeTop;
    @Bind(R.id.tv_course_property)
    TextView tvCourseProperty;
    @Bind(R.id.tv_course_time)
    TextView tvCourseTime;
    @Bind(R.id.tv_course_classroom)
    TextView tvCourseClassroom;
    @Bind(R.id.tv_teacher_name)
    TextView tvTeacherName;
    @Bind(R.id.tv_student_num)
    TextView tvStudentNum;
    @Bind(R.id.tv_course_series)
    TextView tvCourseSeries;
    @Bind(R.id.tv_course_subject)
    TextView tvCourseSubject;
    @Bind(R.id.tv_course_create_type)
    TextView tvCourseCreateType;
    @Bind(R.id.tv_course_create_property)
    TextView tvCourseCreateProperty;
    @Bind(R.id.tv_academic_credit)
    TextView tvAcademicCredit;
    @Bind(R.id.tv_time_step)
    TextView tvTimeStep;
    @Bind(R.id.tv_hours_number)
    TextView tvHoursNumber;
    @Bind(R.id.tv_attach)
    TextView tvAttach;
    @Bind(R.id.ll_attach_label)
    LinearLayout llAttachLabel;
    @Bind(R.id.tv_course_remark)
    TextView tvCourseRemark;
    @Bind(R.id.tv_evaluation_style)
    TextView tvEvaluationStyle;
    @Bind(R.id.iv_course_introducation)
    ImageView ivCourseIntroducation;
    @Bind(R.id.tv_course_introducation)
    TextView tvCourseIntroducation;
    @Bind(R.id.iv_teacher_introducation)
    ImageView ivTeacherIntroducation;
    @Bind(R.id.tv_teacher_introducation)
    TextView tvTeacherIntroducation;
    @Bind(R.id.ll_course_introducation_label)
    LinearLayout llCourseIntroducationLabel;
    @Bind(R.id.ll_course_remark_label)
    LinearLayout llCourseRemarkLabel;
    @Bind(R.id.ll_course_goal_label)
    LinearLayout llCourseGoalLabel;
    @Bind(R.id.tv_course_goal)
    TextView tvCourseGoal;
    @Bind(R.id.ll_course_implementation_label)
    LinearLayout llCourseImplementationLabel;
    @Bind(R.id.tv_course_implementation)
    TextView tvCourseImplementation;
    @Bind(R.id.ll_course_protection_label)
    LinearLayout llCourseProtectionLabel;
    @Bind(R.id.tv_course_protection)
    TextView tvCourseProtection;
    @Bind(R.id.ll_course_consequent_label)
    LinearLayout llCourseConsequentLabel;
    @Bind(R.id.tv_course_consequent)
    TextView tvCourseConsequent;
    @Bind(R.id.ll_evaluation_style_label)
    LinearLayout llEvaluationStyleLabel;
    @Bind(R.id.ll_teacher_introducation_label)
    LinearLayout llTeacherIntroducationLabel;
    /**
     * Dividers are toggled together with one row each in the detail callback. Top goes with type,
     * 1_2 with series, 2_3 with subject, 3_4 with time, 4_5 with create type, 6_7 with credit, 7_8
     * with time step, 8_9 with hours, 9_10 with create property and 10_11 with student number.
     */
    @Bind(R.id.divider_table_row_1_2)
    View dividerTableRow12;
    @Bind(R.id.divider_table_row_2_3)
    View dividerTableRow23;
    @Bind(R.id.divider_table_row_3_4)
    View dividerTableRow34;
    @Bind(R.id.divider_table_row_4_5)
    View dividerTableRow45;
    @Bind(R.id.divider_table_row_5_6)
    View dividerTableRow56;
    @Bind(R.id.divider_table_row_6_7)
    View dividerTableRow67;
    @Bind(R.id.divider_table_row_7_8)
    View dividerTableRow78;
    @Bind(R.id.divider_table_row_8_9)
    View dividerTableRow89;
    @Bind(R.id.divider_table_row_9_10)
    View dividerTableRow910;
    @Bind(R.id.divider_table_row_10_11)
    View dividerTableRow1011;
    @Bind(R.id.divider_table_top)
    View dividerTableTop;
    @Bind(R.id.ll_course_type)
    LinearLayout llCourseType;
    @Bind(R.id.ll_course_series)
    LinearLayout llCourseSeries;
    @Bind(R.id.ll_course_subject)
    LinearLayout llCourseSubject;
    @Bind(R.id.ll_course_time)
    LinearLayout llCourseTime;
    @Bind(R.id.ll_course_create_type)
    LinearLayout llCourseCreateType;
    @Bind(R.id.ll_course_property)
    LinearLayout llCourseProperty;
    @Bind(R.id.ll_academic_credit)
    LinearLayout llAcademicCredit;
    @Bind(R.id.ll_time_step)
    LinearLayout llTimeStep;
    @Bind(R.id.ll_hours_number)
    LinearLayout llHoursNumber;
    @Bind(R.id.ll_course_create_property)
    LinearLayout llCourseCreateProperty;
    @Bind(R.id.divider_table_bottom)
    View dividerTableBottom;
    @Bind(R.id.ll_student_num)
    LinearLayout llStudentNum;
    /**
     * Made visible on the first successful detail load and never hidden again in this class.
     */
    @Bind(R.id.sv_container)
    ScrollView svContainer;
    /**
     * Same object as this. It is used where an anonymous listener needs the activity as a Context.
     */
    private Activity ctx;
    private AppContext appContext;
    private Resources res;
    /**
     * Sent with every select and cancel request. It is overwritten by the versionNum from a
     * "stopped" or "updated" reply.
     */
    private String versionNum; //版本号
    private BitmapManager bitmapManager;
    /**
     * Starts as the bean passed in the intent and is replaced by each successful detail load. The
     * click handler and the reply handlers read its status and course property.
     */
    private CourseBean courseBean;
    private boolean showOpBtn = true;//是否显示选课按钮
    private boolean showStuNum = true;//是否显示剩余名额
    /**
     * When non-null, selecting an odd/even course sends both course ids together instead of
     * opening the pairing list.
     */
    private CourseBean lastBean; //与当前课程一起绑定选择的单双周课程
    /**
     * One instance serves every request and also loads the course and teacher photos.
     */
    private CourseElectiveApiImpl api = new CourseElectiveApiImpl();
    /**
     * Created lazily on first show and reused for every later request.
     */
    private LoadingWindow mLoading;
    /**
     * Each task field holds the latest request of its kind, so one still running can be cancelled
     * before the next starts.
     */
    private BaseTask<Void, CourseDetailResult> getCourseDetailTask;
    private BaseTask<Void, BaseResult> saveSelectCourseTask;
    private BaseTask<Void, BaseResult> cancelSelectCourseTask;
    private BaseTask<Void, BaseResult> saveSelectBindingCourseTask;//选择单双周课程（一起选择上单周或者双周的）
    private BaseTask<Void, BaseResult> cancelSelectBindingCourseTask;
    /**
     * Taken from the intent, sent with every request, and forwarded to the odd/even list.
     */
    private String termId;
    /**
     * Set to true only around the notifyMsgObservers calls in saveSelectCourse, cancelSelectCourse
     * and cancelSelectBindingCourse.
     */
    private boolean sendingOwnMsg; //本页发出的消息，本页不再处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because bind looks the ids up in the
        // content view. tvOp and headerBack are used right below.
        setContentView(R.layout.course_elective_course_detail_layout);
        ButterKnife.bind(this);
        // The matching deleteObserver call is in onDestroy.
        MsgObservable.getInstance().addObserver(this);
        ctx = this;
        appContext = AppContext.getInstance();
        res = getResources();
        bitmapManager = appContext.getBitmapManager();
        // Keys are case-sensitive: "CourseBean", "lastBean", "ShowOpBtn", "termId", "showStuNum"
        // and "versionNum". Both booleans default to true when their key is missing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            courseBean = (CourseBean) bundle.get("CourseBean");
            lastBean = (CourseBean) bundle.get("lastBean");
            showOpBtn = bundle.getBoolean("ShowOpBtn", true);
            termId = bundle.getString("termId");
            showStuNum = bundle.getBoolean("showStuNum", true);
            versionNum = bundle.getString("versionNum");
        } else {
            finish();
        }
        initHeader(savedInstanceState);
        // The action comes from courseBean's status at click time, which is the latest loaded or
        // locally set value. Status 1 selects, 4 asks before cancelling, and any other status does
        // nothing.
        tvOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status = courseBean.getStatus();
                int courseProperty = courseBean.getCourseProperty();
                // Property 1 (single-week) or 2 (double-week) marks a paired course. The pairing
                // path runs only when CourseElectiveConstants.oddFlag is also set; otherwise such
                // a course is selected like a normal one.
                boolean oddEvenCourse = courseProperty == 2 || courseProperty == 1;
                if (status == 1) {
                    if (oddEvenCourse && CourseElectiveConstants.oddFlag) {//类型是单双周并且开启了单双周
                        if (lastBean != null) {
                            // The previous course comes first, joined with a semicolon. For
                            // example, lastBean id "A" and course id "B" give "A;B", which goes
                            // out in one binding request with an empty force value.
                            String lastCourseId = lastBean.getCourseId() + ";";
                            String courseId = courseBean.getCourseId();
                            saveSelectBindingCourse(lastCourseId + courseId, "");
                        } else {
                            // Without a partner, the user picks one on the odd/even list. The
                            // current bean, termId and versionNum travel with the intent, and
                            // onResume reloads this detail on return.
                            Intent intent = new Intent(ctx, CourseElectiveOddEvenCourseListActivity.class);
                            intent.putExtra("CourseBean", courseBean);
                            intent.putExtra("termId", termId);
                            intent.putExtra("versionNum", versionNum);
                            startActivity(intent);
                        }
                    } else {
                        // A normal course, or a paired course while oddFlag is off, is sent alone
                        // with an empty force value.
                        saveSelectCourse(courseBean, "");
                    }
                } else if (status == 4) {
                    //单双周课程需弹框提示一起取消
                    if (oddEvenCourse && CourseElectiveConstants.oddFlag) {
                        // For a paired course, the positive button runs cancelSelectBindingCourse.
                        // The dialog text comes from cancel_odd_even_course_tip rather than the
                        // normal cancel tip.
                        CourseElectiveConfirmDialog dialog = new CourseElectiveConfirmDialog(ctx, R.string.sys_exit_title, R.string.cancel_odd_even_course_tip);
                        dialog.setPositiveButtonText("取消课程");
                        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelSelectBindingCourse(courseBean);
                            }
                        });
                        dialog.setOnNegativeButtonClickListener(null);
                        dialog.setNegativeButtonText("关闭");
                        dialog.show();
                    } else {
                        // A normal course is cancelled alone through cancelSelectCourse, and only
                        // after the user confirms.
                        CourseElectiveConfirmDialog dialog = new CourseElectiveConfirmDialog(ctx, R.string.sys_exit_title, R.string.cancel_normal_course_tip);
                        dialog.setPositiveButtonText("取消课程");
                        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelSelectCourse(courseBean);
                            }
                        });
                        dialog.setOnNegativeButtonClickListener(null);
                        dialog.setNegativeButtonText("关闭");
                        dialog.show();
                    }
                }

            }
        });
    }

    /**
     * Runs on first display and on every return to this screen, such as from the odd/even list.
     * The button state therefore follows the latest server data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 每次都获取选课详情
        getCourseDetail();
    }

    /**
     * savedInstanceState is not read here. The method only wires the back button to finish().
     */
    private void initHeader(Bundle savedInstanceState) {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The window is anchored to the decor view and built on the first call. Later calls show the
     * same instance again.
     */
    private void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * Does nothing if no request has shown the window yet.
     */
    private void hideLoadingDialog() {
        if (mLoading != null)
            mLoading.dismiss();
    }

    /**
     * Back finishes the activity here, and the super call then handles the same key event as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A save reply may show the forced-choice dialog, which needs a live window.
        if (saveSelectCourseTask != null) {
            saveSelectCourseTask.cancel(true);
        }
        if (saveSelectBindingCourseTask != null) {
            saveSelectBindingCourseTask.cancel(true);
        }
        // Removing the observer stops the shared MsgObservable from calling update() on this
        // activity after it is destroyed.
        MsgObservable.getInstance().deleteObserver(this);
    }

    /**
     * Shows the loading window, asks a still-running detail request to cancel, then starts a fresh
     * one. Overlapping triggers, such as onResume followed by an update() broadcast, therefore
     * each start their own request.
     */
    private void getCourseDetail() {
        showLoadingDialog();
        if (getCourseDetailTask != null && getCourseDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getCourseDetailTask.cancel(true);
        }
        getCourseDetailTask = new BaseTask<Void, CourseDetailResult>() {
            @Override
            protected CourseDetailResult doInBackground(Void... params) {
                // A thrown exception is passed on through publishProgress as an
                // HttpConnectException, and the task then returns null.
                CourseDetailResult courseDetailResult = null;
                try {
                    // Always queries with the current courseBean's id, which the success path
                    // keeps unchanged across reloads.
                    courseDetailResult = api.getCourseDetail(courseBean.getCourseId(), termId);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return courseDetailResult;
            }
        };
        getCourseDetailTask.setTaskListener(new BaseTask.TaskListener<CourseDetailResult>() {
            @Override
            public void onSuccess(CourseDetailResult courseDetailResult) {
                hideLoadingDialog();
                // The view is redrawn only when the result reports success. Otherwise the screen
                // keeps what the last successful load set.
                if (courseDetailResult.isSuccess()) {
                    CourseBean bean = courseDetailResult.getData();
                    bean.setCourseId(courseBean.getCourseId());//沿用原课程的courseId
                    // From here on, the click handler and every reply handler see the server's
                    // status and property instead of the values passed in the intent.
                    courseBean = bean;//取到最新的courseBean替换原courseBean
                    svContainer.setVisibility(View.VISIBLE);
                    tvCourseName.setText(courseBean.getCourseName());
                    tvCourseClassroom.setText(courseBean.getCourseClassroom());
                    tvTeacherName.setText(courseBean.getTeacherName());
                    tvCourseTimeTop.setText(courseBean.getCourseTime());
                    //显示剩余名额
                    if(showStuNum){
                        tvRemain.setVisibility(View.VISIBLE);
                        if(courseBean.getPersonNum() != null && courseBean.getPersonNum().contains("/")){
                            String[] arr = courseBean.getPersonNum().split("/");
                            int a = Integer.parseInt(arr[0]);
                            int b = Integer.parseInt(arr[1]);
                            tvRemain.setText("剩余" + (b-a) + "人");
                        }else
                            tvRemain.setText("剩余" + courseBean.getPersonNum() + "人");

                    }else{
                        tvRemain.setVisibility(View.GONE);
                    }
                    //若为空不显示
                    String courseType = courseBean.getTypeName();
                    // Each optional row is hidden with its divider when the value is null or
                    // empty, and is set visible again otherwise. A later reload may bring a value
                    // for a row an earlier load hid.
                    if (TextUtils.isEmpty(courseType)) {
                        llCourseType.setVisibility(View.GONE);
                        dividerTableTop.setVisibility(View.GONE);
                    } else {
                        llCourseType.setVisibility(View.VISIBLE);
                        dividerTableTop.setVisibility(View.VISIBLE);
                        tvCourseType.setText(courseType);
                    }
                    String courseSeries = courseBean.getCourseSeries();
                    if (TextUtils.isEmpty(courseSeries)) {
                        llCourseSeries.setVisibility(View.GONE);
                        dividerTableRow12.setVisibility(View.GONE);
                    } else {
                        llCourseSeries.setVisibility(View.VISIBLE);
                        dividerTableRow12.setVisibility(View.VISIBLE);
                        tvCourseSeries.setText(courseSeries);
                    }
                    String courseSubject = courseBean.getCourseSubject();
                    if (TextUtils.isEmpty(courseSubject)) {
                        llCourseSubject.setVisibility(View.GONE);
                        dividerTableRow23.setVisibility(View.GONE);
                    } else {
                        llCourseSubject.setVisibility(View.VISIBLE);
                        dividerTableRow23.setVisibility(View.VISIBLE);
                        tvCourseSubject.setText(courseSubject);
                    }
                    // The table row uses getCourseTimeBackup, while the top line above uses
                    // getCourseTime.
                    String courseTime = courseBean.getCourseTimeBackup();
                    if (TextUtils.isEmpty(courseTime)) {
                        llCourseTime.setVisibility(View.GONE);
                        dividerTableRow34.setVisibility(View.GONE);
                    } else {
                        llCourseTime.setVisibility(View.VISIBLE);
                        dividerTableRow34.setVisibility(View.VISIBLE);
                        tvCourseTime.setText(courseTime);
                    }
                    String createType = courseBean.getCommenceType();
                    if (TextUtils.isEmpty(createType)) {
                        llCourseCreateType.setVisibility(View.GONE);
                        dividerTableRow45.setVisibility(View.GONE);
                    } else {
                        llCourseCreateType.setVisibility(View.VISIBLE);
                        dividerTableRow45.setVisibility(View.VISIBLE);
                        tvCourseCreateType.setText(createType);
                    }
                    // Any value other than 0 or 2 falls to the odd-week label, so 1 and any
                    // unexpected code read as odd. A label always results, so this row is never
                    // hidden.
                    int coursePropertyNum = courseBean.getCourseProperty();
                    String courseProperty;
                    //课程属性(0:正常,1:单周课程,2:双周课程)
                    if (coursePropertyNum == 0) {
                        courseProperty = res.getString(R.string.elective_course_property_normal);
                    } else if (coursePropertyNum == 2) {
                        courseProperty = res.getString(R.string.elective_course_property_even);
                    } else {
                        courseProperty = res.getString(R.string.elective_course_property_odd);
                    }
                    tvCourseProperty.setText(courseProperty);
                    // Credit, time step, hours and create property follow the same
                    // hide-with-divider rule, with dividers 6_7 to 9_10.
                    String academicCredit = courseBean.getAcademicCredit();
                    if (TextUtils.isEmpty(academicCredit)) {
                        llAcademicCredit.setVisibility(View.GONE);
                        dividerTableRow67.setVisibility(View.GONE);
                    } else {
                        llAcademicCredit.setVisibility(View.VISIBLE);
                        dividerTableRow67.setVisibility(View.VISIBLE);
                        tvAcademicCredit.setText(academicCredit);
                    }
                    String timeStep = courseBean.getTimeStep();
                    if (TextUtils.isEmpty(timeStep)) {
                        llTimeStep.setVisibility(View.GONE);
                        dividerTableRow78.setVisibility(View.GONE);
                    } else {
                        llTimeStep.setVisibility(View.VISIBLE);
                        dividerTableRow78.setVisibility(View.VISIBLE);
                        tvTimeStep.setText(timeStep);
                    }
                    String hoursNumber = courseBean.getHoursNumber();
                    if (TextUtils.isEmpty(hoursNumber)) {
                        llHoursNumber.setVisibility(View.GONE);
                        dividerTableRow89.setVisibility(View.GONE);
                    } else {
                        llHoursNumber.setVisibility(View.VISIBLE);
                        dividerTableRow89.setVisibility(View.VISIBLE);
                        tvHoursNumber.setText(hoursNumber);
                    }
                    String courseCreateProperty = courseBean.getCommenceProperty();
                    if (TextUtils.isEmpty(courseCreateProperty)) {
                        llCourseCreateProperty.setVisibility(View.GONE);
                        dividerTableRow910.setVisibility(View.GONE);
                    } else {
                        llCourseCreateProperty.setVisibility(View.VISIBLE);
                        dividerTableRow910.setVisibility(View.VISIBLE);
                        tvCourseCreateProperty.setText(courseCreateProperty);
                    }
                    // studentNum is a separate server field from personNum. Only this row depends
                    // on it, not the remaining-seats count.
                    String studentNum = courseBean.getStudentNum();
                    if (TextUtils.isEmpty(studentNum)) {
                        llStudentNum.setVisibility(View.GONE);
                        dividerTableRow1011.setVisibility(View.GONE);
                    } else {
                        llStudentNum.setVisibility(View.VISIBLE);
                        dividerTableRow1011.setVisibility(View.VISIBLE);
                        tvStudentNum.setText(courseBean.getStudentNum());
                    }
                    // Any positive attachment count shows the fixed see_attach_tip text; the count
                    // itself is not displayed.
                    if (courseBean.getAttachNum() > 0) {
                        llAttachLabel.setVisibility(View.VISIBLE);
                        tvAttach.setVisibility(View.VISIBLE);
                        tvAttach.setText(R.string.see_attach_tip);
                    } else {
                        llAttachLabel.setVisibility(View.GONE);
                        tvAttach.setVisibility(View.GONE);
                    }
                    //课程备注
                    String summary = courseBean.getCourseRemark();
                    // The long text sections hide their title container and text together when
                    // empty, so no heading is left without a body.
                    if (TextUtils.isEmpty(summary)) {
                        llCourseRemarkLabel.setVisibility(View.GONE);
                        tvCourseRemark.setVisibility(View.GONE);
                    } else {
                        llCourseRemarkLabel.setVisibility(View.VISIBLE);
                        tvCourseRemark.setVisibility(View.VISIBLE);
                        tvCourseRemark.setText(summary);
                    }
                    //学习评价方式
                    String estyle = courseBean.getEvaluationStyle();
                    if (TextUtils.isEmpty(estyle)) {
                        llEvaluationStyleLabel.setVisibility(View.GONE);
                        tvEvaluationStyle.setVisibility(View.GONE);
                    } else {
                        llEvaluationStyleLabel.setVisibility(View.VISIBLE);
                        tvEvaluationStyle.setVisibility(View.VISIBLE);
                        tvEvaluationStyle.setText(estyle);
                    }
                    //课程目标
                    String goal = courseBean.getEducationTarget();
                    if (TextUtils.isEmpty(goal)) {
                        llCourseGoalLabel.setVisibility(View.GONE);
                        tvCourseGoal.setVisibility(View.GONE);
                    } else {
                        llCourseGoalLabel.setVisibility(View.VISIBLE);
                        tvCourseGoal.setVisibility(View.VISIBLE);
                        tvCourseGoal.setText(goal);
                    }
                    //课程落实安排
                    String implement = courseBean.getCourseImplementation();
                    if (TextUtils.isEmpty(implement)) {
                        llCourseImplementationLabel.setVisibility(View.GONE);
                        tvCourseImplementation.setVisibility(View.GONE);
                    } else {
                        llCourseImplementationLabel.setVisibility(View.VISIBLE);
                        tvCourseImplementation.setVisibility(View.VISIBLE);
                        tvCourseImplementation.setText(implement);
                    }
                    //课程评教保障
                    String protect = courseBean.getCourseProtection();
                    if (TextUtils.isEmpty(protect)) {
                        llCourseProtectionLabel.setVisibility(View.GONE);
                        tvCourseProtection.setVisibility(View.GONE);
                    } else {
                        llCourseProtectionLabel.setVisibility(View.VISIBLE);
                        tvCourseProtection.setVisibility(View.VISIBLE);
                        tvCourseProtection.setText(protect);
                    }
                    //课程后果
                    String consequent = courseBean.getCourseConsequent();
                    if (TextUtils.isEmpty(consequent)) {
                        llCourseConsequentLabel.setVisibility(View.GONE);
                        tvCourseConsequent.setVisibility(View.GONE);
                    } else {
                        llCourseConsequentLabel.setVisibility(View.VISIBLE);
                        tvCourseConsequent.setVisibility(View.VISIBLE);
                        tvCourseConsequent.setText(consequent);
                    }
                    //课程介绍
                    String intro = courseBean.getCourseIntroducation();
                    String imageUrl = courseBean.getCoursePhotoUrl();
                    // The two values give four cases. Both empty hides the section; only a URL
                    // shows the image; only text shows the text; both shows both.
                    // displayCoursePhotoImage is called only in the cases that show the image.
                    if (TextUtils.isEmpty(intro) && TextUtils.isEmpty(imageUrl)) {
                        llCourseIntroducationLabel.setVisibility(View.GONE);
                        tvCourseIntroducation.setVisibility(View.GONE);
                        ivCourseIntroducation.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(intro)) {
                        //显示图，不显示文字
                        llCourseIntroducationLabel.setVisibility(View.VISIBLE);
                        tvCourseIntroducation.setVisibility(View.GONE);
                        ivCourseIntroducation.setVisibility(View.VISIBLE);
                        api.displayCoursePhotoImage(imageUrl, ivCourseIntroducation);
                    } else if (TextUtils.isEmpty(imageUrl)) {
                        //显示文字，不显示图
                        llCourseIntroducationLabel.setVisibility(View.VISIBLE);
                        tvCourseIntroducation.setVisibility(View.VISIBLE);
                        ivCourseIntroducation.setVisibility(View.GONE);
                        tvCourseIntroducation.setText(intro);
                    } else {
                        llCourseIntroducationLabel.setVisibility(View.VISIBLE);
                        tvCourseIntroducation.setVisibility(View.VISIBLE);
                        ivCourseIntroducation.setVisibility(View.VISIBLE);
                        api.displayCoursePhotoImage(imageUrl, ivCourseIntroducation);
                        tvCourseIntroducation.setText(intro);
                    }
                    //教师介绍
                    String teacherPhotoUrl = courseBean.getTeacherPhotoUrl();
                    String teacherIntroducation = courseBean.getTeacherIntroducation();
                    // The teacher section follows the same four cases, loading its photo through
                    // displayTeacherPhotoImage.
                    if (TextUtils.isEmpty(teacherIntroducation) && TextUtils.isEmpty(teacherPhotoUrl)) {
                        llTeacherIntroducationLabel.setVisibility(View.GONE);
                        tvTeacherIntroducation.setVisibility(View.GONE);
                        ivTeacherIntroducation.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(teacherIntroducation)) {
                        //显示图，不显示文字
                        llTeacherIntroducationLabel.setVisibility(View.VISIBLE);
                        tvTeacherIntroducation.setVisibility(View.GONE);
                        ivTeacherIntroducation.setVisibility(View.VISIBLE);
                        api.displayTeacherPhotoImage(teacherPhotoUrl, ivTeacherIntroducation);
                    } else if (TextUtils.isEmpty(teacherPhotoUrl)) {
                        //显示文字，不显示图
                        llTeacherIntroducationLabel.setVisibility(View.VISIBLE);
                        tvTeacherIntroducation.setVisibility(View.VISIBLE);
                        ivTeacherIntroducation.setVisibility(View.GONE);
                        tvTeacherIntroducation.setText(teacherIntroducation);
                    } else {
                        llTeacherIntroducationLabel.setVisibility(View.VISIBLE);
                        tvTeacherIntroducation.setVisibility(View.VISIBLE);
                        ivTeacherIntroducation.setVisibility(View.VISIBLE);
                        api.displayTeacherPhotoImage(teacherPhotoUrl, ivTeacherIntroducation);
                        tvTeacherIntroducation.setText(teacherIntroducation);
                    }
                    // With showOpBtn false the button is gone, so this screen offers no select or
                    // cancel action.
                    if (showOpBtn) {
                        tvOp.setVisibility(View.VISIBLE);
                        //根据返回的选课状态码，展示相应文案
                        showOpBtnStyle(courseBean.getStatus());
                    } else {
                        tvOp.setVisibility(View.GONE);
                    }
                } else {
                    // A failed result only shows the server message. No view is changed.
                    FoxToast.showException(appContext, courseDetailResult.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // Runs on the shared thread pool, so it can overlap with a select or cancel task instead
        // of queueing behind it.
        getCourseDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * force is "" for a normal request, and "force" when the user confirms taking a course already
     * taken in another term. The request carries courseId, termId and versionNum.
     */
    private void saveSelectCourse(final CourseBean course, final String force) {
        showLoadingDialog();
        // Only a task still in the RUNNING state is cancelled. A finished one is simply replaced.
        if (saveSelectCourseTask != null && saveSelectCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
            saveSelectCourseTask.cancel(true);
        }
        saveSelectCourseTask = new BaseTask<Void, BaseResult>() {
            @Override
            protected BaseResult doInBackground(Void... params) {
                BaseResult baseResult = null;
                try {
                    baseResult = api.saveSelectCourse(course.getCourseId(), force, termId, versionNum);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return baseResult;
            }
        };
        saveSelectCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoadingDialog();
                // The reply is checked in a fixed order and the first match handles it. When
                // isOverTime returns true for the reply's start, end and server times, a toast
                // shows and the screen closes before the message is examined.
                if (CourseElectiveHelper.isOverTime(baseResult.getStartTime(),baseResult.getEndTime(),baseResult.getServerTime())) {
                    FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    //1.课程已停用 2.课程已更新
                    if (StringUtils.isNotEmpty(baseResult.getMessage()) && baseResult.getMessage().contains("已停用")) {
                        // Messages are matched by substring. "已停用" is tested before "更新", so a
                        // message containing both is treated as stopped. Both branches broadcast a
                        // warning and close the screen.
                        FoxToast.showWarning(appContext, baseResult.getMessage(), Toast.LENGTH_SHORT);
                        // 需要更新版本号
                        versionNum = baseResult.getVersionNum();
                        // 通知课程列表页，刷新课程选课列表
                        Message msg = new Message();
                        msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_STOP_WARNING;
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                        finish();
                        return;
                    }

                    if (StringUtils.isNotEmpty(baseResult.getMessage()) && baseResult.getMessage().contains("更新")) {
                        FoxToast.showWarning(appContext, baseResult.getMessage(), Toast.LENGTH_SHORT);
                        // 需要更新版本号
                        versionNum = baseResult.getVersionNum();
                        // 通知课程列表页，刷新课程选课列表
                        Message msg = new Message();
                        msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_CHANGE_WARNING;
                        // Only the update warning carries the new versionNum, in msg.obj. The stop
                        // warning sends none.
                        msg.obj = versionNum;
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                        finish();
                        return;
                    }

                    if (baseResult.isSuccess()) {
                        // Status 4 is the case showOpBtnStyle draws as the cancel button. Setting
                        // it locally switches tvOp at once, without waiting for a reload.
                        courseBean.setStatus(4);//状态设置成已选
                        showOpBtnStyle(courseBean.getStatus());
                        FoxToast.showToast(appContext, R.string.elective_course_select_success, Toast.LENGTH_SHORT);
                        // 通知刷新已选的课程
                        Message msg = new Message();
                        // This activity is itself an observer, but update() ignores this message
                        // while it is being sent from here.
                        msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_CHECK;
                        sendingOwnMsg = true;
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                        sendingOwnMsg = false;
                    } else {
                        String message = baseResult.getMessage();
                        // Only this exact message offers a forced selection. Confirming repeats
                        // the request for the same course with force "force". Any other failure
                        // shows the server's message.
                        if ("其他学期已选修该课".equals(message)) {
                            final CourseElectiveConfirmDialog foxConfirmDialog = new CourseElectiveConfirmDialog(ctx, R.string.notice_msg, R.string.elective_whether_force_choose);
                            foxConfirmDialog.setOnNegativeButtonClickListener(null);
                            foxConfirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each confirmation starts a new saveSelectCourse, which first
                                    // cancels a still-running one.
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
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        saveSelectCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Drops a single course. The reply checks mirror saveSelectCourse, but no forced retry is
     * offered.
     */
    private void cancelSelectCourse(final CourseBean course) {
        showLoadingDialog();
        if (cancelSelectCourseTask != null && cancelSelectCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
            cancelSelectCourseTask.cancel(true);
        }
        cancelSelectCourseTask = new BaseTask<Void, BaseResult>() {
            @Override
            protected BaseResult doInBackground(Void... params) {
                BaseResult baseResult = null;
                try {
                    baseResult = api.cancelSelectCourse(course.getCourseId(), termId, versionNum);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return baseResult;
            }
        };
        cancelSelectCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoadingDialog();
                // The same closed-period, stopped and updated checks run first, in the same order,
                // so a stale versionNum ends the screen rather than the cancel.
                if (CourseElectiveHelper.isOverTime(baseResult.getStartTime(),baseResult.getEndTime(),baseResult.getServerTime())) {
                    FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    //1.课程已停用 2.课程已更新
                    if (StringUtils.isNotEmpty(baseResult.getMessage()) && baseResult.getMessage().contains("已停用")) {
                        FoxToast.showWarning(appContext, baseResult.getMessage(), Toast.LENGTH_SHORT);
                        // 需要更新版本号
                        versionNum = baseResult.getVersionNum();
                        // 通知课程列表页，刷新课程选课列表
                        Message msg = new Message();
                        msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_STOP_WARNING;
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                        finish();
                        return;
                    }

                    if (StringUtils.isNotEmpty(baseResult.getMessage()) && baseResult.getMessage().contains("更新")) {
                        FoxToast.showWarning(appContext, baseResult.getMessage(), Toast.LENGTH_SHORT);
                        // 需要更新版本号
                        versionNum = baseResult.getVersionNum();
                        // 通知课程列表页，刷新课程选课列表
                        Message msg = new Message();
                        msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_CHANGE_WARNING;
                        msg.obj = versionNum;
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                        finish();
                        return;
                    }

                    if (baseResult.isSuccess()) {
                        // Hidden explicitly because showOpBtnStyle(1) leaves ivAlreadyChoose as it
                        // was.
                        ivAlreadyChoose.setVisibility(View.GONE);
                        courseBean.setStatus(1);//状态设置成加入选课
                        showOpBtnStyle(courseBean.getStatus());
                        FoxToast.showToast(appContext, R.string.elective_course_cancel_success, Toast.LENGTH_SHORT);
                        // 通知刷新已选的课程
                        Message msg = new Message();
                        // Ignored by update() in this activity while it is being sent from here.
                        msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_UN_CHECK;
                        sendingOwnMsg = true;
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                        sendingOwnMsg = false;
                    } else {
                        FoxToast.showException(appContext, baseResult.getMessage(), Toast.LENGTH_SHORT);
                    }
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
     * Sends only this course's id to the binding-cancel call; lastBean is not included. Reply
     * handling is the same as in cancelSelectCourse.
     */
    private void cancelSelectBindingCourse(final CourseBean course) {
        showLoadingDialog();
        if (cancelSelectBindingCourseTask != null && cancelSelectBindingCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
            cancelSelectBindingCourseTask.cancel(true);
        }
        cancelSelectBindingCourseTask = new BaseTask<Void, BaseResult>() {
            @Override
            protected BaseResult doInBackground(Void... params) {
                BaseResult baseResult = null;
                try {
                    baseResult = api.cancelSelectBindingCourse(course.getCourseId(), termId, versionNum);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return baseResult;
            }
        };
        cancelSelectBindingCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoadingDialog();
                if (CourseElectiveHelper.isOverTime(baseResult.getStartTime(),baseResult.getEndTime(),baseResult.getServerTime())) {
                    FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    //1.课程已停用 2.课程已更新
                    if (StringUtils.isNotEmpty(baseResult.getMessage()) && baseResult.getMessage().contains("已停用")) {
                        FoxToast.showWarning(appContext, baseResult.getMessage(), Toast.LENGTH_SHORT);
                        // 需要更新版本号
                        versionNum = baseResult.getVersionNum();
                        // 通知课程列表页，刷新课程选课列表
                        Message msg = new Message();
                        msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_STOP_WARNING;
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                        finish();
                        return;
                    }

                    if (StringUtils.isNotEmpty(baseResult.getMessage()) && baseResult.getMessage().contains("更新")) {
                        FoxToast.showWarning(appContext, baseResult.getMessage(), Toast.LENGTH_SHORT);
                        // 需要更新版本号
                        versionNum = baseResult.getVersionNum();
                        // 通知课程列表页，刷新课程选课列表
                        Message msg = new Message();
                        msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_CHANGE_WARNING;
                        msg.obj = versionNum;
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                        finish();
                        return;
                    }

                    if (baseResult.isSuccess()) {
                        ivAlreadyChoose.setVisibility(View.GONE);
                        courseBean.setStatus(1);//状态设置成加入选课
                        showOpBtnStyle(courseBean.getStatus());
                        FoxToast.showToast(appContext, R.string.elective_course_cancel_success, Toast.LENGTH_SHORT);
                        // 通知刷新已选的课程
                        Message msg = new Message();
                        msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_UN_CHECK;
                        // Guarded like the single cancel, so this activity's update() skips the
                        // UN_CHECK it sends itself.
                        sendingOwnMsg = true;
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                        sendingOwnMsg = false;
                    } else {
                        FoxToast.showException(appContext, baseResult.getMessage(), Toast.LENGTH_SHORT);
                    }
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
     * courseId here is the joined "first;second" string from the click handler. It is kept so a
     * forced retry can send the same pair.
     */
    private void saveSelectBindingCourse(final String courseId, final String force) {
        showLoadingDialog();
        if (saveSelectBindingCourseTask != null && saveSelectBindingCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
            saveSelectBindingCourseTask.cancel(true);
        }
        saveSelectBindingCourseTask = new BaseTask<Void, BaseResult>() {
            @Override
            protected BaseResult doInBackground(Void... params) {
                BaseResult baseResult = null;
                try {
                    baseResult = api.saveSelectBindingCourse(courseId, force, termId, versionNum);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return baseResult;
            }
        };
        saveSelectBindingCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoadingDialog();
                // Same reply order as the other requests: period over, stopped, updated, then the
                // result.
                if (CourseElectiveHelper.isOverTime(baseResult.getStartTime(),baseResult.getEndTime(),baseResult.getServerTime())) {
                    FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    //1.课程已停用 2.课程已更新
                    if (StringUtils.isNotEmpty(baseResult.getMessage()) && baseResult.getMessage().contains("已停用")) {
                        FoxToast.showWarning(appContext, baseResult.getMessage(), Toast.LENGTH_SHORT);
                        // 需要更新版本号
                        versionNum = baseResult.getVersionNum();
                        // 通知课程列表页，刷新课程选课列表
                        Message msg = new Message();
                        msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_STOP_WARNING;
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                        finish();
                        return;
                    }

                    if (StringUtils.isNotEmpty(baseResult.getMessage()) && baseResult.getMessage().contains("更新")) {
                        FoxToast.showWarning(appContext, baseResult.getMessage(), Toast.LENGTH_SHORT);
                        // 需要更新版本号
                        versionNum = baseResult.getVersionNum();
                        // 通知课程列表页，刷新课程选课列表
                        Message msg = new Message();
                        msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_CHANGE_WARNING;
                        msg.obj = versionNum;
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                        finish();
                        return;
                    }

                    // No local status change is made here. The broadcast below reaches update(),
                    // which reloads the detail, refreshes the button from the server's status and
                    // shows the success toast.
                    if (baseResult.isSuccess()) {
                        // 通知刷新已选的课程
                        Message msg = new Message();
                        msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_CHECK;
                        // This broadcast is not wrapped in sendingOwnMsg, so this activity's
                        // update() handles it. That in turn sends TYPE_COURSE_ELECTIVE_ODD_CHECK.
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                    } else {
                        String message = baseResult.getMessage();
                        // This exact message picks a tip from courseBean's property, read from the
                        // latest load. Property 1 uses odd_even_course_tip and any other value
                        // uses odd_even_course_tip2.
                        if ("参数传递有误".equals(message)) {
                            //单周时
                            int resId;
                            if (courseBean.getCourseProperty() == 1) {
                                resId = R.string.odd_even_course_tip;
                            } else {
                                resId = R.string.odd_even_course_tip2;
                            }
                            FoxToast.showException(appContext, resId, Toast.LENGTH_SHORT);
                        } else if ("其他学期已选修该课".equals(message)) {
                            final CourseElectiveConfirmDialog foxConfirmDialog = new CourseElectiveConfirmDialog(ctx, R.string.notice_msg, R.string.elective_whether_force_choose);
                            foxConfirmDialog.setOnNegativeButtonClickListener(null);
                            foxConfirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The retry sends the same joined ids with force "force".
                                    saveSelectBindingCourse(courseId, "force");
                                    foxConfirmDialog.hide();
                                }
                            });
                            foxConfirmDialog.show();
                        } else {
                            FoxToast.showException(appContext, message, Toast.LENGTH_SHORT);
                        }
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
     * Maps a status code to the button's text and colors. Only statuses 1 and 4 set a drawable
     * background, and 2 and 4 show ivAlreadyChoose. Status 3 changes neither the background nor
     * ivAlreadyChoose, so both keep what an earlier call set.
     */
    private void showOpBtnStyle(int status) {
        switch (status) {
            case 1://加入选课
                tvOp.setText("选此课程");
                tvOp.setBackgroundDrawable(res.getDrawable(R.drawable.bg_retangle_orange));
                tvOp.setTextColor(res.getColor(R.color.white));
                break;
            case 2://已选
                tvOp.setText(R.string.elective_course_status_selected);
                tvOp.setBackgroundColor(res.getColor(R.color.white));
                tvOp.setTextColor(res.getColor(R.color.brief));
                ivAlreadyChoose.setVisibility(View.VISIBLE);
                break;
            case 3://人数已满
                // "Full" is shown only after System.currentTimeMillis() passes
                // CourseElectiveConstants.startTimeStamp. Before that, the button text is blank.
                if (System.currentTimeMillis() > CourseElectiveConstants.startTimeStamp) {
                    tvOp.setText(R.string.elective_course_status_full);
                    tvOp.setTextColor(res.getColor(R.color.blue));
                } else {
                    tvOp.setText("");
                    tvOp.setTextColor(res.getColor(R.color.brief));
                }
                break;
            case 4://取消选课
                tvOp.setText(R.string.elective_course_status_cancel);
                tvOp.setBackgroundDrawable(res.getDrawable(R.drawable.bg_retangle_gray));
                tvOp.setTextColor(res.getColor(R.color.white));
                ivAlreadyChoose.setVisibility(View.VISIBLE);
                break;
            default:
                //其他状态不显示按钮文案
                tvOp.setText("");
                tvOp.setTextColor(res.getColor(R.color.brief));
                tvOp.setBackgroundColor(res.getColor(R.color.white));
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // sendingOwnMsg is true only during the three guarded broadcasts. Selections from
        // saveSelectBindingCourse or from other screens still get past this check.
        if (sendingOwnMsg) {
            return;
        }
        // Only Message data with the CHECK or UN_CHECK code is acted on. Warnings and any other
        // data are ignored.
        if (data instanceof Message) {
            switch (((Message) data).what) {
                // Reloads to pick up the new status, then toasts and passes on an ODD_CHECK
                // broadcast. That code has no case in this switch, so the nested broadcast
                // triggers nothing further here.
                case MsgObservable.TYPE_COURSE_ELECTIVE_CHECK: {//选课成功，详情页刷新
                    getCourseDetail();
                    FoxToast.showToast(appContext, R.string.elective_course_select_success, Toast.LENGTH_SHORT);
                    // 通知刷新已选的课程
                    Message msg = new Message();
                    msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_ODD_CHECK;
                    MsgObservable.getInstance().notifyMsgObservers(msg);
                    break;
                }
                case MsgObservable.TYPE_COURSE_ELECTIVE_UN_CHECK://退选成功，详情页刷新
                    // Reached for cancels made elsewhere, since this activity's own cancels are
                    // filtered out above.
                    getCourseDetail();
                    FoxToast.showToast(appContext, R.string.elective_course_cancel_success, Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    /**
     * Closes the odd/even list and the course list through ActivityManager, then finishes this
     * activity.
     */
    private void clearBackStack() {
        ActivityManager activityManager = ActivityManager.getInstance();
        activityManager.finishActivity(CourseElectiveOddEvenCourseListActivity.class);
        activityManager.finishActivity(CourseElectiveCourseListActivity.class);
        this.finish();
    }
}
