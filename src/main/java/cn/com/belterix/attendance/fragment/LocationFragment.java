/*
 * Runs the location check-in screen: it loads the user's attendance profile, decides whether the
 * user may sign in, and then repeatedly locates the device against the configured attendance
 * places. getAttendanceUserWho stores the profile in AttendanceConstants and addressLists, and
 * dealUserWho then shows one of three setup prompts (face, voice, address) or sets checkCanKaoqin
 * and starts a 30-second timer. Timer ticks pass through MyHandler to startLocation and
 * getServerTime. getLocation, run by the permission dispatcher, shows the sign button when the fix
 * lies within any place's range. EventBus events either reload the profile or switch to the
 * success view, and onPause and onDestroyView stop the timer, location and tasks.
 */
package cn.com.belterix.attendance.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.attendance.AttendanceMainActivity;
import cn.com.belterix.attendance.AttendanceSignActivity;
import cn.com.belterix.attendance.AttendanceVertifyPassWordActivity;
import cn.com.belterix.attendance.base.AttendanceConstants;
import cn.com.belterix.attendance.base.AttendanceEventConfig;
import cn.com.belterix.attendance.bean.AddressModel;
import cn.com.belterix.attendance.bean.AttendanceUserResult;
import cn.com.belterix.attendance.bean.ServerTimeResult;
import cn.com.belterix.attendance.service.AMapLocationManager;
import cn.com.belterix.attendance.task.GetAttendanceUserWhoTask;
import cn.com.belterix.attendance.task.GetServerTimeTask;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.amap.api.location.AMapLocation;
import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;
import com.widget.TimeTextView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 位置页面
 */
@RuntimePermissions
public class LocationFragment extends BaseFragment {

    /**
     * The view fields below are filled by LocationFragment$$ViewBinder and cleared again on
     * unbind. Their declared types must match the casts made there.
     */
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.locationTimeTextView)
    TimeTextView locationTimeTextView;
    @Bind(R.id.locationDateTextView)
    TextView locationDateTextView;
    @Bind(R.id.locationReusultTextView)
    TextView locationReusultTextView;
    @Bind(R.id.refresh_location_img)
    ImageView refreshLocationImg;
    @Bind(R.id.refresh_location_btn)
    LinearLayout refreshLocationBtn;
    @Bind(R.id.sure_sign_btn_result)
    Button sureSignBtnResult;
    @Bind(R.id.sure_sign_layout_result)
    LinearLayout sureSignLayoutResult;
    @Bind(R.id.loactionView)
    LinearLayout loactionView;
    @Bind(R.id.location_no_area)
    ImageView locationNoArea;
    @Bind(R.id.ll_sign_container)
    View ll_sign_container;
    @Bind(R.id.sign_success_layout)
    View sign_success_layout;
    @Bind(R.id.ll_not_register_face)
    View ll_not_register_face;
    @Bind(R.id.btn_regist_face)
    Button btn_regist_face;
    @Bind(R.id.ll_not_register_voice)
    View ll_not_register_voice;
    @Bind(R.id.btn_regist_voice)
    Button btn_regist_voice;
    @Bind(R.id.ll_not_set_address)
    View ll_not_set_address;
    @Bind(R.id.btn_set_address)
    Button btn_set_address;

    /**
     * Created on the first showLoadingDialog call and reused after that. It is dismissed by the
     * callbacks of both the profile task and the server-time task.
     */
    private LoadingWindow mLoading;
    private GetAttendanceUserWhoTask getAttendanceUserWhoTask;
    private GetServerTimeTask getServerTimeTask;
    /**
     * Set true by the SIGN_SUCCESS event and reset by hideSuccess. While it is true, onResume
     * skips the refresh.
     */
    private boolean signSuccess = false; //是否签到成功
    private boolean checkWhoSuccess = false; //获取身份信息是否成功
    /**
     * Becomes true only at the end of dealUserWho, once face, voice and at least one place are
     * present. Every failure path and every profile reload sets it false, and it gates the refresh
     * in onResume and onHiddenChanged.
     */
    private boolean checkCanKaoqin = false; //判断是否有考勤资格，定位
    /**
     * Set true when getLocation runs and false in both location-permission refusal handlers.
     * onResume reads it before refreshing.
     */
    private boolean isLocPermAllow = false; //是否有定位权限
    private boolean jumpToKaoqin = false; //是否调到了考勤拍照页面
    /**
     * Attendance places from the last successful profile fetch, replaced as a whole each time. An
     * empty list means no place is set. Both getLocation and dealUserWho treat that case as "not
     * eligible".
     */
    private List<AddressModel> addressLists = new ArrayList<>();
    /**
     * These three fields are overwritten by each usable fix and passed to the sign activity.
     * Before any fix the name is null and the coordinates are 0.0.
     */
    private String curLocName;//当前位置名称
    private double curLocLat;//当前位置纬度
    private double curLocLng;//当前位置经度
    /**
     * Captured in onCreate and used for dialogs, toasts and intents. The profile callbacks cast it
     * to AttendanceMainActivity, so the host must be that activity.
     */
    private Activity activity;

    /**
     * Null whenever no periodic refresh is running. startTimeLocation replaces it and cancleTimer
     * clears it.
     */
    private Timer mLocationTimer = null;
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Holds the fragment through a weak reference, so pending messages do not keep it alive. Timer
     * tasks run on their own thread, so they post here and the refresh runs on the looper the
     * handler was created with.
     */
    static class MyHandler extends Handler {
        WeakReference<LocationFragment> reference;
        public MyHandler(LocationFragment locationFragment) {
            reference = new WeakReference<>(locationFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the fragment has been collected the reference is null and the message is
            // dropped.
            LocationFragment locationFragment = reference.get();
            if (locationFragment == null) {
                return;
            }
            switch (msg.what) {
                // Code 200 is the value that startTimeLocation's timer task posts.
                case 200:
                    locationFragment.startLocation();
                    locationFragment.getServerTime();
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // This registration pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_location, null);
        getArguments();
        // The loading overlay stays up until the profile request's listener dismisses it. That
        // listener then decides which panel is visible.
        showLoadingDialog();
        getAttendanceUserWho();
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the user is eligible, has not yet signed in, and location permission
        // was granted earlier. It also restarts the timer that onPause cancelled.
        if (checkCanKaoqin && !signSuccess && isLocPermAllow) {
            hideSuccess();
            startTimeLocation();
            startLocation();
            getServerTime();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, this refreshes once if the user is eligible.
        // Unlike onResume it ignores signSuccess and permission state, resets the success view
        // through hideSuccess, and does not restart the timer.
        if (!hidden) {
            if (checkCanKaoqin) {
                hideSuccess();
                startLocation();
                getServerTime();
                jumpToKaoqin = false;
            }
        }
        Log.d("locdebug1", hidden + "");
    }

    /**
     * init控件
     *
     * @param view
     */
    private void initViews(View view) {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        headerTitle.setText("位置");
        refreshLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual refresh: takes a new location fix and reloads the server time.
                startLocation();
                getServerTime();
            }
        });
        sureSignBtnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the dispatcher, so camera, storage and audio permissions are
                // checked and requested first. toSingView runs once all three are granted.
                LocationFragmentPermissionsDispatcher
                        .startActionCameraWithPermissionCheck(LocationFragment.this);
            }
        });
        btn_regist_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toRegistFaceView();
            }
        });
        btn_regist_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toRegistVoiceView();
            }
        });
        btn_set_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSetLocView();
            }
        });
    }


    /**
     * Called by the dispatcher only when all three listed permissions are held.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO})
    public void startActionCamera() {
        toSingView();
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO})
    public void SsstorageRationale(PermissionRequest request) {
        // Shown when the system asks for a rationale. The request object lets the dialog continue
        // or cancel the permission request.
        UIhelper.showRationale(activity, request, activity.getString(R.string.permission_for_camera));
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO})
    public void StorageNeverAsk() {
        // Reached when any of the three permissions was refused with "don't ask again". It leads
        // the user to the app settings instead.
        UIhelper.showLauncherSetting(activity, activity.getString(R.string.permission_for_camera));
    }

    /**
     * 去签到页面
     */
    private void toSingView() {
        // Passes the name and coordinates of the last fix. With no fix yet, these are null and
        // 0.0.
        Intent intent = new Intent(getActivity(), AttendanceSignActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("locName", curLocName);//当前位置名称
        bundle.putDouble("locLat", curLocLat);//当前位置纬度
        bundle.putDouble("locLng", curLocLng);//当前位置经度
        intent.putExtras(bundle);
        startActivity(intent);
        jumpToKaoqin = true;//跳到了考勤页面
    }

    /**
     * 去注册人脸界面
     */
    private void toRegistFaceView() {
        Intent intent = new Intent(activity, AttendanceVertifyPassWordActivity.class);
        Bundle bundle = new Bundle();
        // All three registration screens open the same activity and differ only in this pageType
        // extra: 1 here, 5 for voice and 4 for address.
        bundle.putInt("pageType", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 去注册声音界面
     */
    private void toRegistVoiceView() {
        Intent intent = new Intent(activity, AttendanceVertifyPassWordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 5);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 去设置位置界面
     */
    private void toSetLocView() {
        Intent intent = new Intent(activity, AttendanceVertifyPassWordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 4);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Views are unbound first, then the timer, the location manager and any task are stopped.
        // Only tasks in the RUNNING state are cancelled; pending or finished tasks are left as
        // they are.
        super.onDestroyView();
        // 注销控件
        ButterKnife.unbind(this);
        cancleTimer();
        AMapLocationManager.destroy();
        if (getAttendanceUserWhoTask != null && getAttendanceUserWhoTask.getStatus() == AsyncTask.Status.RUNNING) {
            getAttendanceUserWhoTask.cancel(true);
        }
        if (getServerTimeTask != null && getServerTimeTask.getStatus() == AsyncTask.Status.RUNNING) {
            getServerTimeTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    Animation animation_rotate = null;

    /**
     * 显示开始获取位置视图
     */
    private void showGetLoactionView() {
        // Spins the refresh icon two full turns counter-clockwise around its centre every 500 ms,
        // repeating until closeBtnAnim stops it. The sign button stays hidden until a fix shows
        // the user is in range.
        animation_rotate = new RotateAnimation(0, -720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation_rotate.setRepeatCount(Animation.INFINITE);
        animation_rotate.setInterpolator(new LinearInterpolator());
        animation_rotate.setDuration(500);
        refreshLocationImg.startAnimation(animation_rotate);
        loactionView.setVisibility(View.VISIBLE);
        locationNoArea.setBackgroundResource(R.drawable.ic_location);
        locationReusultTextView.setText("\n\n" + "正在获取位置中...");
        refreshLocationBtn.setVisibility(View.VISIBLE);
        sureSignLayoutResult.setVisibility(View.GONE);
    }

    private void closeBtnAnim() {
        // Both clearing the view and cancelling the animation are needed to stop the infinite
        // repeat. The field is nulled so the next showGetLoactionView creates a fresh animation.
        refreshLocationImg.clearAnimation();
        if (animation_rotate != null) {
            animation_rotate.cancel();
            animation_rotate = null;
        }
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION})
    public void getLocation() {
        // The dispatcher calls this method only once fine location is granted, so reaching it
        // proves the permission.
        isLocPermAllow = true;
        showGetLoactionView();
        AMapLocationManager.getCurrentLocation(new AMapLocationManager.MyLocationListener() {
            @Override
            public void result(AMapLocation location) {
                // A null fix is ignored, and the spinner and location requests keep running until
                // a non-null fix arrives.
                if (location == null) {
                    return;
                }
                // Location stops after the first usable fix, so each refresh takes a single
                // reading.
                AMapLocationManager.stopLocation();
                closeBtnAnim();
                curLocName = location.getAddress();//保存当前位置名称
                curLocLat = location.getLatitude();//保存当前位置纬度
                curLocLng = location.getLongitude();//保存当前位置经度
                // With no places set, the text stays at the "locating" message and the sign button
                // stays hidden. Only a warning toast appears.
                if (CollectionUtils.isEmpty(addressLists)) {
                    FoxToast.showWarning(getActivity(), "还没有设置考勤地点", Toast.LENGTH_SHORT);
                    return;
                }
                boolean isInRange = false;
                for (int i = 0; i < addressLists.size(); i++) {
                    AddressModel addressModel = addressLists.get(i);
                    float[] results = new float[3];
                    // results[0] is the distance in metres and is compared directly with
                    // getLocationRange. For example, a place with range 300 and a fix 120 m away
                    // gives 120, which is below 300, so the loop stops and reports in range.
                    Location.distanceBetween(addressModel.getLocationLat(), addressModel.getLocationLng(), curLocLat, curLocLng, results);
                    Log.d("locdebug", curLocLat + "------" + curLocLng + "-----" + results[0] + "--" + results[1] + "--" + results[2]);
                    // The test is strictly less than, so a fix exactly at the range value counts
                    // as out of range. The first place that matches ends the search.
                    if (results[0] < addressModel.getLocationRange()) {
                        isInRange = true;
                        break;
                    }
                }
                if (isInRange) {
                    locationReusultTextView.setText(curLocName + "\n" + "您在考勤范围内，请点击打卡按钮进行打卡！");
                    refreshLocationBtn.setVisibility(View.GONE);
                    sureSignLayoutResult.setVisibility(View.VISIBLE);
                    locationNoArea.setBackgroundResource(R.drawable.ic_locat_okay);
                } else {
                    refreshLocationBtn.setVisibility(View.VISIBLE);
                    sureSignLayoutResult.setVisibility(View.GONE);
                    locationNoArea.setBackgroundResource(R.drawable.ic_locat_dis);
                    locationReusultTextView.setText(curLocName + "\n" + "您目前不在打卡范围内，不可以打卡哦！");
                }
            }
        });
    }

    /**
     * 检查定位权限，如果有权限则请求定位
     */
    private void startLocation() {
        LocationFragmentPermissionsDispatcher.getLocationWithPermissionCheck(this);
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION})
    public void locationRationale(PermissionRequest request) {
        // Clears the flag so onResume will not refresh while the permission is still undecided.
        isLocPermAllow = false;
        UIhelper.showRationale(activity, request, activity.getString(R.string.permission_for_local));
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION})
    public void locationNeverAsk() {
        isLocPermAllow = false;
        UIhelper.showLauncherSetting(activity, activity.getString(R.string.permission_for_local));
    }

    /**
     * 获取身份验证信息
     */
    private void getAttendanceUserWho() {
        // Only one profile request is kept at a time. A request still in the RUNNING state is
        // cancelled before the new one starts.
        if (getAttendanceUserWhoTask != null && getAttendanceUserWhoTask.getStatus() == AsyncTask.Status.RUNNING) {
            getAttendanceUserWhoTask.cancel(true);
        }
        getAttendanceUserWhoTask = new GetAttendanceUserWhoTask();
        getAttendanceUserWhoTask.setTaskListener(new BaseTask.TaskListener<AttendanceUserResult>() {
            @Override
            public void onSuccess(AttendanceUserResult attendanceUserResult) {
                hideLoadingDialog();
                // A result counts as valid only when it is non-null, reports success and carries
                // data. Any other result takes the failure branch, which hides the location view.
                if (attendanceUserResult != null && attendanceUserResult.isSuccess()
                        && attendanceUserResult.getData() != null) {
                    checkWhoSuccess = true;
                    ((AttendanceMainActivity) activity).showHideBottomView(true);
                    AttendanceConstants.role = attendanceUserResult.getData().getRole();
                    List<Integer> roles = new ArrayList<>();
                    // Builds one power of two for each bit set in role. For example,
                    // role 9 gives two entries: 1, 8. A role of 0 or less gives an empty
                    // list.
                    if (attendanceUserResult.getData().getRole() > 0) {
                        for (int i = 0; i < 31; i++) {
                            if ((attendanceUserResult.getData().getRole() & (1 << i)) != 0) {
                                roles.add((1 << i));
                            }
                        }
                    }
                    AttendanceConstants.roles = roles;
                    if (CollectionUtils.isEmpty(attendanceUserResult.getData().getRange())) {
                        AttendanceConstants.hasAddress = false;
                    } else {
                        AttendanceConstants.hasAddress = true;
                    }
                    AttendanceConstants.faceId = attendanceUserResult.getData().getFaceId();
                    AttendanceConstants.voiceId = attendanceUserResult.getData().getVoiceId();
                    // The list is cleared before being refilled, so places that were removed on
                    // the server disappear after a reload.
                    addressLists.clear();
                    addressLists.addAll(attendanceUserResult.getData().getRange());

                    // Must run after the constants above are set, because dealUserWho reads
                    // faceId, voiceId and addressLists.
                    dealUserWho(attendanceUserResult);
                } else {
                    // Both failure paths set eligibility false and stop the timer, so no periodic
                    // location runs for a user whose profile did not load.
                    checkCanKaoqin = false;
                    cancleTimer();
                    ((AttendanceMainActivity) activity).showHideBottomView(false);
                    loactionView.setVisibility(View.GONE);
                    FoxToast.showException(activity, "获取个人信息失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                checkCanKaoqin = false;
                cancleTimer();
                hideLoadingDialog();
                ((AttendanceMainActivity) activity).showHideBottomView(false);
                loactionView.setVisibility(View.GONE);
                LogUtils.d("获取用户信息失败");
            }
        });
        getAttendanceUserWhoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 处理获取的用户信息
     *
     * @param attendanceUserResult
     */
    private void dealUserWho(AttendanceUserResult attendanceUserResult) {
        // Checks face, then voice, then places. The first missing item wins and only its prompt is
        // shown. For example, a user with neither face nor voice registered sees only the face
        // prompt.
        if (StringUtils.isEmpty(AttendanceConstants.faceId)) {
            checkCanKaoqin = false;
            cancleTimer();
            loactionView.setVisibility(View.GONE);
            ll_not_set_address.setVisibility(View.GONE);
            ll_not_register_voice.setVisibility(View.GONE);
            ll_not_register_face.setVisibility(View.VISIBLE);
            return;
        }
        if (StringUtils.isEmpty(AttendanceConstants.voiceId)) {
            checkCanKaoqin = false;
            cancleTimer();
            loactionView.setVisibility(View.GONE);
            ll_not_set_address.setVisibility(View.GONE);
            ll_not_register_face.setVisibility(View.GONE);
            ll_not_register_voice.setVisibility(View.VISIBLE);
            return;
        }
        if (CollectionUtils.isEmpty(addressLists)) {
            checkCanKaoqin = false;
            cancleTimer();
            loactionView.setVisibility(View.GONE);
            ll_not_set_address.setVisibility(View.VISIBLE);
            ll_not_register_face.setVisibility(View.GONE);
            ll_not_register_voice.setVisibility(View.GONE);
            // Compares the whole role value, not the roles list. A role of 3 has bit 1 set but is
            // none of 1, 8 or 9, so the button stays hidden.
            if (AttendanceConstants.role == 1 || AttendanceConstants.role == 8 || AttendanceConstants.role == 9) {
                btn_set_address.setVisibility(View.VISIBLE);
            } else {
                btn_set_address.setVisibility(View.GONE);
            }
            return;
        }
        // The first timer tick comes after 1 s and triggers the first location attempt and
        // server-time reload.
        startTimeLocation();
        checkCanKaoqin = true;//有考勤资格
        //显示考勤地点
        loactionView.setVisibility(View.VISIBLE);
        ll_not_set_address.setVisibility(View.GONE);
        ll_not_register_face.setVisibility(View.GONE);
        ll_not_register_voice.setVisibility(View.GONE);
        // serverTime is treated as milliseconds since the epoch and fills the clock until
        // getServerTime replaces it.
        locationTimeTextView.setText(DateUtils
                .formatDate(new Date(attendanceUserResult.getData().getServerTime()), "HH:mm"));
        locationDateTextView.setText(DateUtils
                .formatDate(new Date(attendanceUserResult.getData().getServerTime()), "yyyy年MM月dd日")
                + "\n" + DateUtils.getWeekFarmat(new Date(attendanceUserResult.getData().getServerTime())));
    }

    /**
     * 获取服务器时间
     */
    private void getServerTime() {
        // As with the profile, a server-time request still in the RUNNING state is cancelled so
        // that only the newest one updates the clock.
        if (getServerTimeTask != null && getServerTimeTask.getStatus() == AsyncTask.Status.RUNNING) {
            getServerTimeTask.cancel(true);
        }
        getServerTimeTask = new GetServerTimeTask();
        getServerTimeTask.setTaskListener(new BaseTask.TaskListener<ServerTimeResult>() {
            @Override
            public void onSuccess(ServerTimeResult serverTimeResult) {
                hideLoadingDialog();
                if (serverTimeResult.isSuccess()) {
                    locationTimeTextView.setText(DateUtils
                            .formatDate(new Date(serverTimeResult.getData().getServerTime()), "HH:mm"));
                    locationDateTextView.setText(DateUtils
                            .formatDate(new Date(serverTimeResult.getData().getServerTime()), "yyyy年MM月dd日")
                            + "\n" + DateUtils.getWeekFarmat(new Date(serverTimeResult.getData().getServerTime())));
                } else {
                    FoxToast.showException(activity, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                // Network failures only toast the message; the last shown time stays on screen.
                FoxToast.showException(activity, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getServerTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * EventBus calls this on the main thread because of the method name, so views may be touched
     * here. SIGN_SUCCESS marks sign-in as done. The other listed codes clear eligibility and fetch the
     * user again. Eligibility stays false until that answer arrives.
     */
    public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
        switch (event.getType()) {
            case AttendanceEventConfig.ADD_ADDRESS_SUCCESS:
                checkCanKaoqin = false;
                // The overlay shown here is dismissed by the profile callback, which also decides
                // eligibility again.
                showLoadingDialog();
                getAttendanceUserWho();
                break;
            case AttendanceEventConfig.SIGN_SUCCESS://签到成功
                // The flag is set before the view switch, so onResume will skip refreshes until
                // hideSuccess runs in onHiddenChanged.
                signSuccess = true;
                showSuccess();
                break;
            case AttendanceEventConfig.SET_FACE:
                checkCanKaoqin = false;
                showLoadingDialog();
                getAttendanceUserWho();
                break;
            case AttendanceEventConfig.REMOVE_ADDRESS_SUCCESS:
                checkCanKaoqin = false;
                showLoadingDialog();
                getAttendanceUserWho();
                break;
            case AttendanceEventConfig.SET_VOICE:
                checkCanKaoqin = false;
                showLoadingDialog();
                getAttendanceUserWho();
                break;
            default:
                break;
        }
    }

    public void showLoadingDialog() {
        if (mLoading == null) {
            // Needs the activity captured in onCreate, because the overlay attaches to its decor
            // view.
            mLoading = new LoadingWindow(activity, activity.getWindow().getDecorView());
        }
        mLoading.show();
    }

    public void hideLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * 签到成功显示
     */
    private void showSuccess() {
        // Replaces the sign area and the location icon with the success layout; the text and
        // buttons inside the container are left unchanged.
        ll_sign_container.setVisibility(View.GONE);
        sign_success_layout.setVisibility(View.VISIBLE);
        locationNoArea.setVisibility(View.GONE);
    }

    /**
     * 恢复未签到的状态
     */
    private void hideSuccess() {
        // Also clears signSuccess, so hiding the success view re-enables the refresh in onResume.
        signSuccess = false;
        ll_sign_container.setVisibility(View.VISIBLE);
        sign_success_layout.setVisibility(View.GONE);
        locationNoArea.setVisibility(View.VISIBLE);
    }

    /**
     * 开始定时获取位置和服务器时间
     */
    private void startTimeLocation() {
        // The previous timer is cancelled first, so at most one periodic refresh runs. The first
        // tick comes after 1 s and the next ones every 30 s.
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
        }
        mLocationTimer = new Timer();
        mLocationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 200;
                mHandler.sendMessage(msg);
            }
        }, 1000, 30 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops periodic refresh while the fragment is not in the foreground. onResume restarts it
        // only when the user is eligible.
        cancleTimer();
    }

    private void cancleTimer() {
        if (mLocationTimer != null) {
            // The timer is set to null after cancelling, because a cancelled Timer cannot be
            // scheduled again. startTimeLocation always builds a new one.
            mLocationTimer.cancel();
            mLocationTimer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to the dispatcher. Depending on the grant results, it runs getLocation
        // or startActionCamera, or the matching rationale or never-ask handler.
        LocationFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
