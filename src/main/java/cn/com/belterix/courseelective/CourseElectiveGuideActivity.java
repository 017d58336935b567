/*
 * Shows the guide screen for one course-election round. On every resume it loads the round's
 * details from the server, copies the name, id and start/end times into static fields on
 * CourseElectiveConstants, and reads the server clock into curTimeStamp. afterGetServerTime
 * compares that time with the round's times to pick the phase in status: before, during or after
 * the round. It then sets the button text and starts a TimeCount countdown to the next boundary.
 * When the boundary is under ten minutes away, a single-thread scheduler calls getServerTime every
 * minute, and each successful call runs afterGetServerTime again. When a countdown ends, it also
 * recomputes the phase from the device clock.
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.CourseElectiveConstants;
import cn.com.belterix.courseelective.bean.ElectiveDynamicBean;
import cn.com.belterix.courseelective.bean.ElectiveDynamicResult;
import cn.com.belterix.courseelective.bean.RequireBean;
import cn.com.belterix.courseelective.bean.RequireItemBean;
import cn.com.belterix.courseelective.bean.ServerTimeResult;
import cn.com.belterix.courseelective.utils.CourseElectiveHelper;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CourseElectiveGuideActivity extends BaseActivity{
    @Bind(R.id.tv_elective_type) TextView tvElectiveType;
    @Bind(R.id.tv_time_status) TextView tvTimeStatus;
    @Bind(R.id.tv_time_left) TextView tvTimeLeft;
    @Bind(R.id.ll_require_container) LinearLayout llRequireContainer;
    @Bind(R.id.tv_status) TextView tvStatus;
    @Bind(R.id.tv_see_course_list) TextView tvSeeCourseList;
    @Bind(R.id.ll_time_container) LinearLayout llTimeContainer;
    @Bind(R.id.ll_status_container) LinearLayout llStatusContainer;

    /**
     * Expressed in seconds, not milliseconds; TimeCount divides a count of whole seconds by these
     * constants.
     */
    private static final long ONE_HOUR_SECONDS = 60*60;
    private static final long ONE_DAY_SECONDS = ONE_HOUR_SECONDS*24;
    private Activity ctx;
    private HeaderView headerView;
    private AppContext appContext;
    private LoadingWindow mLoading;
    private BaseTask<Void, ElectiveDynamicResult> getElectiveDynamicTask;
    private CourseElectiveApiImpl api;
    private Resources res;
    private RotateImageView headerBack;
    /**
     * status == 0    before elective
     * status == 1    is electiving
     * status == 2    elective finished
     */
    private int status = 0;
    /**
     * Epoch milliseconds treated as the current time when choosing the phase. It starts from the
     * device clock and is replaced by the parsed server time whenever one is read. It is written
     * from background threads in getElectiveDynamic and on the main thread elsewhere.
     */
    private long curTimeStamp;
    private TimeCount timeCounter;
    /**
     * Ten minutes in milliseconds. If the next boundary is strictly closer than this,
     * afterGetServerTime starts per-minute polling of the server time.
     */
    private long crucialTimeDuration = 10*60*1000;
    /**
     * Created lazily by timerScheduleTask. shutdown does not set it back to null, which is why
     * timerScheduleTask also checks isShutdown before creating a new one.
     */
    private ScheduledExecutorService dataScheduledService;
    private BaseTask<Void,ServerTimeResult> getServerTimeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_elective_guide_layout);
        // Must run after setContentView so the annotated views exist; the listener below uses
        // tvSeeCourseList right away.
        ButterKnife.bind(this);
        api = new CourseElectiveApiImpl();
        ctx = this;
        appContext = AppContext.getInstance();
        res = getResources();
        // Provisional value; it is used only until a server time is parsed.
        curTimeStamp = System.currentTimeMillis();
        initHeader(savedInstanceState);

        tvSeeCourseList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the round (status 2) the button opens the result view. In both earlier
                // phases it opens the course list.
                if (status == 2) {
                    CourseElectiveHelper.toResultView(ctx,"");
                } else {
                    Intent intent = new Intent(ctx,CourseElectiveCourseListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the list or result screen refreshes the
        // counts and the phase.
        getElectiveDynamic();
    }

    private void initHeader(Bundle savedInstanceState) {
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerBack = headerView.getRivBack();
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * get server time from server
     */
    private void getServerTime() {
        // Asks a still-running earlier request to cancel before a new one is created, so
        // overlapping polls don't both start.
        if (getServerTimeTask != null && getServerTimeTask.getStatus() == AsyncTask.Status.RUNNING) {
            getServerTimeTask.cancel(true);
        }
        getServerTimeTask = new BaseTask<Void, ServerTimeResult>() {
            @Override
            protected ServerTimeResult doInBackground(Void... params) {
                ServerTimeResult result = null;
                try {
                    result =  api.getServerTime();
                } catch (Exception e) {
                    // On a network error the exception is wrapped and passed to publishProgress,
                    // and doInBackground returns null.
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        getServerTimeTask.setTaskListener(new BaseTask.TaskListener<ServerTimeResult>() {
            @Override
            public void onSuccess(ServerTimeResult t) {
                // Server time is read with the pattern yyyy-MM-dd HH:mm:ss in the device's default
                // time zone. Any parse error, including a null string, falls back to the device
                // clock.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String serverTime = t.getServerTime();
                Date date;
                try {
                    date = sdf.parse(serverTime);
                    curTimeStamp = date.getTime();
                } catch (Exception e) {
                    curTimeStamp = System.currentTimeMillis();
                }

                // Recomputes the phase and restarts the countdown from the new current time.
                afterGetServerTime();
            }

            @Override
            public void onFailed(HttpConnectException he) {
                FoxToast.showException(appContext, he.getMessage(),
                        Toast.LENGTH_SHORT);
            }
        });
        getServerTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * action after get server time success
     */
    private void afterGetServerTime() {
        // Default label used for the before-round phase.
        String buttonText = res.getString(R.string.see_course_list);
        // Stays at -1 in the after-round phase, so no countdown is started there.
        long timeDiff = -1;
        // Both comparisons are strict, so a time equal to the start counts as during the round and
        // a time equal to the end counts as after it. Example: start 10:00, end 12:00, now 09:50
        // gives status 0 and timeDiff 600000 ms.
        if (curTimeStamp < CourseElectiveConstants.startTimeStamp) {
            llTimeContainer.setVisibility(View.VISIBLE);
            tvTimeStatus.setText(R.string.status_start);
            timeDiff = CourseElectiveConstants.startTimeStamp - curTimeStamp;
            status = 0;
        } else if (curTimeStamp < CourseElectiveConstants.endTimeStamp) {
            tvTimeStatus.setText(R.string.status_end);
            llTimeContainer.setVisibility(View.VISIBLE);
            timeDiff = CourseElectiveConstants.endTimeStamp - curTimeStamp;
            buttonText = res.getString(R.string.course_elective_start);
            status = 1;
        } else {
            llTimeContainer.setVisibility(View.GONE);
            status = 2;
            buttonText = res.getString(R.string.see_course_result);
        }
        tvSeeCourseList.setVisibility(View.VISIBLE);
        tvSeeCourseList.setText(buttonText);

        // Cancels the previous countdown so only one timer writes to tvTimeLeft.
        shutDownTimer();
        if (timeDiff > 0) {
            timeCounter = new TimeCount(timeDiff, 1000);
            timeCounter.start();
            // Continuing the example: 600000 is not below 600000, so polling stops. At 09:51,
            // timeDiff is 540000, so polling starts.
            if (timeDiff < crucialTimeDuration) {
                timerScheduleTask();
            } else {
                shutDownSchedule();
            }
        }
    }

    /**
     * get current elective dynamic data from server
     */
    private void getElectiveDynamic() {
        // The loading window is hidden again in both onSuccess and onFailed.
        showLoadingDialog();
        if (getElectiveDynamicTask != null && getElectiveDynamicTask.getStatus() == AsyncTask.Status.RUNNING) {
            getElectiveDynamicTask.cancel(true);
        }
        getElectiveDynamicTask = new BaseTask<Void, ElectiveDynamicResult>() {
            @Override
            protected ElectiveDynamicResult doInBackground(Void... params) {
                ElectiveDynamicResult result = null;
                try {
                    result =  api.getElectiveDynamic("");
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                    // If the elective data cannot be fetched, the server time is not requested and
                    // null is returned.
                    return result;
                }
                // fall back to the local clock when the server time can't be read
                try {
                    // Read in the same background run, so curTimeStamp is already updated when
                    // onSuccess calls afterGetServerTime.
                    ServerTimeResult timeResult = api.getServerTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String serverTime = timeResult.getServerTime();
                    Date date = sdf.parse(serverTime);
                    curTimeStamp = date.getTime();
                } catch (Exception e) {
                    try {
                        curTimeStamp = System.currentTimeMillis();
                    } catch (Exception e1) {
                        publishProgress(new HttpConnectException(e1.getMessage()));
                        e1.printStackTrace();
                    }
                }
                return result;
            }
        };
        getElectiveDynamicTask.setTaskListener(new BaseTask.TaskListener<ElectiveDynamicResult>() {
            @Override
            public void onSuccess(ElectiveDynamicResult t) {
                hideLoadingDialog();
                // If the server answers but reports no success, only a warning toast with its
                // message is shown.
                if (t.isSuccess()) {
                    ElectiveDynamicBean bean = t.getData();
                    headerView.setTitle(bean.getElectiveName());
                    // afterGetServerTime reads these static values a few lines below.
                    CourseElectiveConstants.electiveName = bean.getElectiveName();
                    CourseElectiveConstants.electiveId = bean.getElectiveId();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String startTimeStr = bean.getStartelectiveTime();
                    String endTimeStr = bean.getEndelectiveTime();
                    Date startDate;
                    Date endDate;
                    // Both strings are parsed before either timestamp is assigned. If either parse
                    // fails, both stored timestamps keep their earlier values.
                    try {
                        startDate = sdf.parse(startTimeStr);
                        endDate = sdf.parse(endTimeStr);
                        CourseElectiveConstants.startTimeStamp = startDate.getTime();
                        CourseElectiveConstants.endTimeStamp = endDate.getTime();
                    } catch (Exception e) {
                    }
                    // Runs before the rendering below, so the status check further down sees the
                    // phase for the current times.
                    afterGetServerTime();
                    String typeText = "";
                    int requireTitleInt = -1;
                    int requireItemInt = -1;
                    // Only types 0 and 1 set the requirement strings. Type 2 and any unknown value
                    // leave requireTitleInt at -1, so the requirement block below is skipped.
                    switch (bean.getElectiveType()) {
                        case 0:
                            typeText = res.getString(R.string.elective_type_xdxd_jieci);
                            requireItemInt = R.string.require_jieci_item_text;
                            requireTitleInt = R.string.require_jieci_title_text;
                            break;
                        case 1:
                            typeText = res.getString(R.string.elective_type_xdxd_menshu);
                            requireItemInt = R.string.require_menshu_item_text;
                            requireTitleInt = R.string.require_menshu_title_text;
                            break;
                        case 2:
                        default:
                            typeText = res.getString(R.string.elective_type_yxj);
                            break;
                    }
                    tvElectiveType.setText(typeText);
                    tvElectiveType.setVisibility(View.VISIBLE);
                    RequireBean requireBean = bean.getRequire();
                    List<RequireItemBean> requiredItemList = new ArrayList<>();
                    if (requireBean != null && requireTitleInt != -1) {
                        // onResume rebuilds this block each time, so old rows are removed first to
                        // avoid duplicates.
                        llRequireContainer.removeAllViews();
                        // These are pixel sizes, so the text size is applied with COMPLEX_UNIT_PX
                        // to avoid scaling it twice.
                        float textSize = res.getDimensionPixelSize(R.dimen.font_h4);
                        int paddingMicro = res.getDimensionPixelSize(R.dimen.padding_micro);
                        int paddingSmall = res.getDimensionPixelSize(R.dimen.padding_small);
                        int paddingMedium = res.getDimensionPixelSize(R.dimen.padding_medium);
                        // The item column has a fixed width of 280 dp converted to pixels, and is
                        // centred horizontally below.
                        int requireItemWidth = MathUtils.dip2px(ctx,280);

                        RequireItemBean totalbean = requireBean.getTotal();
                        // Missing or empty counts are shown as "0".
                        String needTotal = StringUtils.isEmpty(totalbean.getNeedNum()) ? "0" : totalbean.getNeedNum();
                        String selectedTotal = StringUtils.isEmpty(totalbean.getSelectedNum()) ? "0" : totalbean.getSelectedNum();
                        LinearLayout.LayoutParams tllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tllp.setMargins(0,paddingMicro,0,paddingMedium);
                        TextView rsTitle = new TextView(ctx);
                        rsTitle.setLayoutParams(tllp);
                        // The title format takes the required total first and the selected total
                        // second. Html.fromHtml renders any markup in the string resource.
                        String titleString = res.getString(requireTitleInt,needTotal,selectedTotal);
                        rsTitle.setText(Html.fromHtml(titleString));
                        rsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                        llRequireContainer.addView(rsTitle);

                        requiredItemList.addAll(requireBean.getList());
                        if (!CollectionUtils.isEmpty(requiredItemList)) {
                            LinearLayout.LayoutParams rilp = new LinearLayout.LayoutParams(requireItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                            LinearLayout requireLayout = new LinearLayout(ctx);
                            rilp.gravity = Gravity.CENTER_HORIZONTAL;
                            requireLayout.setLayoutParams(rilp);
                            requireLayout.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams itemlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            itemlp.setMargins(0,paddingMicro,0,paddingMicro);

                            for (int i = 0; i < requiredItemList.size(); i++) {
                                RequireItemBean rb = requiredItemList.get(i);
                                String singleTypeName = rb.getTitle();
                                String singleNeed = StringUtils.isEmpty(rb.getNeedNum()) ? "0" : rb.getNeedNum();
                                // Items that require nothing are left out. The check is textual,
                                // so "0" and empty values are skipped but "00" would still be
                                // shown.
                                if (singleNeed.equals("0")) {
                                    continue;
                                }
                                String singleSelected = StringUtils.isEmpty(rb.getSelectedNum()) ? "0" : rb.getSelectedNum();
                                TextView textView = new TextView(ctx);
                                textView.setLayoutParams(itemlp);
                                textView.setText(Html.fromHtml(res.getString(requireItemInt,singleTypeName,singleNeed,singleSelected)));
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                                requireLayout.addView(textView);
                            }
                            // The nested layout is added even when every item was skipped, in
                            // which case it is empty.
                            llRequireContainer.addView(requireLayout);
                        }
                        llRequireContainer.setVisibility(View.VISIBLE);
                    }
                    // Completion state is shown only during the round; a status of "1" from the
                    // server means complete and is shown in green.
                    if (status == 1) {
                        String isCompleted = bean.getStatus();
                        if ("1".equals(isCompleted)) {
                            tvStatus.setText(R.string.elective_status_has_complished);
                            tvStatus.setTextColor(res.getColor(R.color.green));
                        } else {
                            tvStatus.setText(R.string.elective_status_not_complish);
                        }
                        llStatusContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    FoxToast.showWarning(appContext,t.getMessage(),Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException he) {
                hideLoadingDialog();
                FoxToast.showException(appContext, he.getMessage(),
                        Toast.LENGTH_SHORT);
            }
        });
        getElectiveDynamicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showLoadingDialog() {
        if(mLoading == null){
            // Created once and reused, attached to the window's decor view.
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    private void hideLoadingDialog() {
        if(mLoading != null){
            mLoading.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, and the key event is still passed on to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poller and the countdown so their callbacks stop updating this screen's views
        // after it is destroyed.
        shutDownSchedule();
        shutDownTimer();
        if (getElectiveDynamicTask != null) {
            getElectiveDynamicTask.cancel(true);
        }
        hideLoadingDialog();
    }

    private void shutDownSchedule() {
        if (dataScheduledService != null) {
            // Stops future scheduled runs; the field keeps the stopped instance.
            dataScheduledService.shutdown();
        }
    }

    private void shutDownTimer() {
        if (timeCounter != null) {
            timeCounter.cancel();
        }
    }

    private void timerScheduleTask() {
        // A scheduler is created only when none is running, so repeated calls to
        // afterGetServerTime do not stack extra pollers.
        if (dataScheduledService == null || dataScheduledService.isShutdown()) {
            dataScheduledService = Executors.newScheduledThreadPool(1);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Each run starts a fresh server-time request; its success path calls
                    // afterGetServerTime.
                    getServerTime();
                }
            };
            // The first run happens immediately, then one runs every 60 seconds until shutdown.
            dataScheduledService.scheduleAtFixedRate(task,0,60, TimeUnit.SECONDS);
        }
    }

    /* 倒计时 */
    private class TimeCount extends CountDownTimer {
        /**
         * The activity always passes 1000 as the interval, so onTick updates the display about
         * once per second.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 90061000 ms gives 90061 s, which is 1 day (86400) with 3661 s left. That is
            // 1 hour with 61 s left, which is 1 minute and 1 second, so the text is 1, the day_tip
            // text, then 01:01:01.
            long tempSecond = millisUntilFinished / 1000;
            int day = (int) (tempSecond/ONE_DAY_SECONDS);
            long remainder = tempSecond - day* ONE_DAY_SECONDS;
            int hour = (int) (remainder/ONE_HOUR_SECONDS);
            remainder = remainder - hour*ONE_HOUR_SECONDS;
            int min = (int) (remainder/60);
            int second = (int) (remainder - min*60);
            StringBuilder sb = new StringBuilder();
            // The day part appears only when it is non-zero. Hours, minutes and seconds are always
            // padded to two digits.
            if (day > 0) {
                sb.append(day+res.getString(R.string.day_tip));
            }
            if (hour < 10) {
                sb.append("0");
            }
            sb.append(hour + ":");
            if (min < 10) {
                sb.append("0");
            }
            sb.append(min + ":");
            if (second < 10) {
                sb.append("0");
            }
            sb.append(second);
            tvTimeLeft.setText(sb.toString());
        }

        @Override
        public void onFinish() {
            // When a boundary is reached, the phase is recomputed from the device clock rather
            // than the server. Leaving the before-round phase also shows the not-complete status,
            // because afterGetServerTime does not set it.
            if (status == 0) {
                curTimeStamp = System.currentTimeMillis();
                afterGetServerTime();
                llStatusContainer.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.elective_status_not_complish);
            } else if (status == 1) {
                // The end of the round moves the screen to the after-round phase, which hides the
                // time row and sets the result button text.
                curTimeStamp = System.currentTimeMillis();
                afterGetServerTime();
            }
        }
    }
}
