/*
 * Runs a two-factor attendance sign-in: a camera picture of the face plus a spoken number
 * password, checked together by one IdentityVerifier session, then a sign request for the location
 * passed in. Pressing the camera button takes a picture 300 ms later, and the picture callback
 * caches the image and swaps to the voice layout. Pressing the voice button starts a recorder and
 * a verify session whose buffers are written as the voice part; releasing it stops recording 300
 * ms later and then writes the cached image as the face part. An accepted decision runs
 * AttendanceSignTask, while errorTimes counts failures from both stages and the second one sends
 * the user to the password screen.
 */
package cn.com.belterix.attendance;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.attendance.base.AttendanceEventConfig;
import cn.com.belterix.attendance.bean.SignResult;
import cn.com.belterix.attendance.task.AttendanceSignTask;
import cn.com.belterix.attendance.widget.CameraHelper;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.cloud.util.VerifierUtil;
import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the camera opens when the preview surface is created and is
 * released when it is destroyed.
 */
public class AttendanceSignActivity extends BaseActivity implements SurfaceHolder.Callback{
    /**
     * Sign types for the request; signType starts at SIGN_TYPE_FACE and is the value doSign
     * receives.
     */
    public static final int SIGN_TYPE_FACE = 1;
    public static final int SIGN_TYPE_PASSWORD = 2;
    /**
     * Handler message codes: the delayed picture, the face write that follows the voice part, and
     * the delayed stop of recording.
     */
    private static final int MSG_FACE_START = 1;
    private static final int MSG_TAKE_PICTURE = 2;
    private static final int MSG_STOP_RECORD = 3;
    /**
     * Both are sent with every audio buffer, as vad_eos and pwdt, alongside the password text.
     */
    private static final String VAD_EOS = "2000";
    private static final String PWD_TYPE_NUM = "3";

    @Bind(R.id.header_back) RotateImageView headerBack;
    @Bind(R.id.header_title) TextView headerTitle;
    @Bind(R.id.header_voice_back) RotateImageView headerVoiceBack;
    @Bind(R.id.header_voice_title) TextView headerVoiceTitle;
    @Bind(R.id.surfaceView) RelativeLayout mSurfaceLayout;
    @Bind(R.id.sfv_preview) SurfaceView mPreviewSurface;
    @Bind(R.id.capture_scan_line) ImageView mQrLineView;
    @Bind(R.id.btn_cam) ImageButton mRecordButton;
    @Bind(R.id.voice_verify_layout) View voiceVerifyRelativeLayout;
    @Bind(R.id.vocal_edt_result) TextView voicePsdTextView;
    @Bind(R.id.btn_vocal_press_to_talk) ImageButton voiceImageButton;
    @Bind(R.id.registerHintTextView) TextView tipTitleTextView;
    @Bind(R.id.voice_tip_text) TextView tipTextView;
    @Bind(R.id.voiceImg) ImageView mVoiceImageView;
    private String curLocName;
    private double curLocLng;
    private double curLocLat;
    private AttendanceSignTask attendanceSignTask;
    /**
     * Shared failure count for verify errors, rejected decisions and failed sign requests; reset
     * to 0 in initView and after a successful sign.
     */
    private int errorTimes;
    /**
     * Camera index 1 is tried first; openCamera switches to 0 when the device reports a single
     * camera.
     */
    private int mCameraId = 1;
    private boolean mIsPreviewing = false;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private CameraHelper mCameraHelper;
    /**
     * Cleared while a picture is pending and set again by the picture callback, the verify results
     * and getPassword.
     */
    private boolean mCanTakePic = true;
    /**
     * Set in onPause so a picture that arrives afterwards is not cached and does not switch the
     * layout.
     */
    private boolean mIsPause = false;
    private AppContext iFlyApp;
    private IdentityVerifier mIdVerifier;
    /**
     * True from startMFVVerify until a result, an error or onPause; while true, a voice press does
     * not open another session.
     */
    private boolean mVerifyStarted = false;
    private boolean mInterruptedByOtherApp = false;
    private final int DELAY_TIME = 300;
    private final int DELAY_STOP_TIME = 300;
    /**
     * Stops a second camera-button press from queueing another picture; reset by
     * showPreviewSurface, a failed sign or a camera exception.
     */
    private boolean mRecordButtonPressed;
    /**
     * Time of the last press that passed isFrequestlyClick.
     */
    private long mLastValidShutterClickTime = 0;
    private long virifyStartTime;
    private long signStartTime;
    private long signEndTime;
    private final int SAMPLE_RATE = 16000;
    private boolean mMoveOutofBound = false;
    private boolean mErrorOccurBeforeUp = false;
    boolean isSignFlag = false;
    private int signType = SIGN_TYPE_FACE;
    private String authid;
    private Activity activity;
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Location extras stay null and 0.0 when the intent carries none; an init error code other
        // than 0 is shown as an exception toast.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sign);
        activity = this;
        appContext = AppContext.getInstance();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            curLocName = bundle.getString("locName");
            curLocLat = bundle.getDouble("locLat");
            curLocLng = bundle.getDouble("locLng");
        }
        iFlyApp = AppContext.getInstance();
        mIdVerifier = IdentityVerifier.createVerifier(this, new InitListener(){
            @Override  
            public void onInit(int errorCode) {
                if (0 == errorCode) {
                    Log.d("AttendanceSignActivity", "引擎初始化成功");
                }else {
                    FoxToast.showException(AttendanceSignActivity.this, "引擎初始化失败，错误码：" + errorCode, Toast.LENGTH_SHORT);
                }
            }
        });
        // The id comes from the "short_id" preference when set, otherwise from the app's host.
        String host_id = AppContext.getSharedPreferenceUtils().getString("short_id");
        if(StringUtils.isEmpty(host_id)){
            host_id = AppContext.getInstance().getHost().getId();
        }
        // Keeps at most the last 17 characters, so authid is at most 18 with its "l" prefix; a
        // 20-character id loses its first 3.
        host_id = host_id.length() > 17 ? host_id.substring(host_id.length() - 17): host_id;
        authid = "l" + host_id;
        mCameraHelper = CameraHelper.createHelper(this);
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns true for a press within 1000 ms of the last accepted one and does not move that
     * time; presses at 0, 500 and 1200 ms give false, true, false, since 1200 is measured against
     * 0.
     */
    private boolean isFrequestlyClick(){
        long currentTime = System.currentTimeMillis();
        if(currentTime - mLastValidShutterClickTime < 1000) return true;
        mLastValidShutterClickTime = currentTime;
        return false;
    }

    /**
     * Both header back buttons just close the screen; errorTimes is reset once here, not on each
     * retry, before a password is generated and the camera layout shown.
     */
    private void initView() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerVoiceBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerTitle.setText("打卡");
        headerVoiceTitle.setText("打卡");
        errorTimes = 0;
        getPassword();
        showPreviewSurface();
    }

    /**
     * Kept so closeScaleAnim can cancel it; it stays null until showScaleAnim runs, and
     * closeScaleAnim does nothing before then.
     */
    ScaleAnimation scaleAnimation;
    private void closeScaleAnim(){
        if(scaleAnimation != null){
            mQrLineView.setVisibility(View.GONE);
            mQrLineView.clearAnimation();
            scaleAnimation.cancel();
        }
    }
    private void showScaleAnim(){
        mQrLineView.setVisibility(View.VISIBLE);
        // Scales only the Y axis from 0 to full height with the default pivot at the top, so the
        // scan line grows downward every 1200 ms and restarts without end.
        scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0f, 1.0f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(1200);
        mQrLineView.startAnimation(scaleAnimation);
    }

    /**
     * Returns to the camera stage: hides the voice layout, re-arms the camera button, registers
     * this activity for surface events and picks a fresh password, which also restarts a stopped
     * preview.
     */
    private void showPreviewSurface(){
        mRecordButtonPressed = false;
        voiceVerifyRelativeLayout.setVisibility(View.GONE);
        mRecordButton.setBackgroundResource(R.drawable.btn_cam_blue);
        mSurfaceLayout.setVisibility(View.VISIBLE);
        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPreviewSurface.getHolder().setKeepScreenOn(true);
        mPreviewSurface.getHolder().addCallback(this);
        mRecordButton.setOnTouchListener(mCamearButtonOnTouchListener);
        getPassword();
        showScaleAnim();
    }

    /**
     * Sends the face part of the running session: the image cached by onPictureTaken is written
     * under "ifr" with empty params, and stopWrite("ifr") runs even when no image is cached,
     * ending the face input either way.
     */
    private void startFaceVerify() {
        byte[] currentImageData = mCameraHelper.getImageData();
        StringBuffer params = new StringBuffer();
        if (currentImageData!=null) {
            mIdVerifier.writeData("ifr", params.toString(), currentImageData, 0, currentImageData.length);
        }
        mIdVerifier.stopWrite("ifr");
    }

    /**
     * Hands over to the password activity with pageType 3 and the current location, then finishes
     * this screen so back does not return to it.
     */
    private void toPassVertify(){
        Intent mIntent = new Intent(activity,AttendanceVertifyPassWordActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("pageType", 3);
        mBundle.putString("desc", curLocName);
        mBundle.putDouble("lng", curLocLng);
        mBundle.putDouble("lat", curLocLat);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        finish();
    }

    private void showTip(final String str) {
        FoxToast.showWarning(activity, str, Toast.LENGTH_SHORT);
    }

    /**
     * Only one sign task runs at a time: a running one is cancelled before the new one starts on
     * the thread-pool executor. A success resets errorTimes, posts SIGN_SUCCESS on the EventBus
     * and closes the screen; a null or unsuccessful result and a connection failure both count as
     * errors, the second error going to the password screen and the first reopening the camera for
     * another try.
     */
    private void doSign(String name, double lng, double lat, int type){
        if (null != attendanceSignTask
                && attendanceSignTask.getStatus() == AsyncTask.Status.RUNNING) {
            attendanceSignTask.cancel(true);
        }
        attendanceSignTask = new AttendanceSignTask(name, lng, lat, type);
        attendanceSignTask.setTaskListener(new BaseTask.TaskListener<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {
                if(result != null && result.isSuccess()){
                    errorTimes = 0;
                    EventBus.getDefault().post(new BaseEvents(AttendanceEventConfig.SIGN_SUCCESS));
                    finish();
                }else {
                    errorTimes++;
                    if(errorTimes >= 2){
                        toPassVertify();
                    }else {
                        showTip("验证不成功");
                        // closeCamera must come first, because openCamera returns early while a
                        // camera is still held.
                        closeCamera();
                        openCamera();
                        mRecordButtonPressed = false;
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException he) {
                errorTimes ++;
                if(errorTimes >= 2){
                    toPassVertify();
                }else {
                    showTip("验证不成功");
                    closeCamera();
                    openCamera();
                    mRecordButtonPressed = false;
                }
            }
        });
        attendanceSignTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String mVerifyNumPwd;
    /**
     * The generated text is what the user reads aloud, and the same field is sent as ptxt with
     * each audio buffer, so a new password changes what the voice part is checked against.
     */
    private void getPassword(){
        mVerifyNumPwd = VerifierUtil.generateNumberPassword(8);
        voicePsdTextView.setText(getStyledPwdHint(mVerifyNumPwd));
        mIsPause = false;
        mCanTakePic = true;
        if(mCamera != null){
            // After takePicture the preview is stopped and onPictureTaken clears mIsPreviewing, so
            // the preview is started again here.
            if(!mIsPreviewing){
                mCamera.startPreview();
                mIsPreviewing = true;
            }
        }
        if(mInterruptedByOtherApp){
            mInterruptedByOtherApp = false;
        }
    }

    /**
     * Inserts one space after the fourth character, so "12345678" becomes "1234 5678"; a string
     * shorter than 4 characters throws.
     */
    private String getStyledPwdHint(String s){
        StringBuilder sb = new StringBuilder();
        String s1 = s.substring(0,4);
        sb.append(s1).append(" ").append(s.substring(4, s.length()));
        return sb.toString();
    }

    /**
     * The voice button's listener is attached only here, after a picture has been taken.
     */
    private void showVoiceVerify() {
        mSurfaceLayout.setVisibility(View.GONE);
        voiceVerifyRelativeLayout.setVisibility(View.VISIBLE);
        tipTitleTextView.setVisibility(View.VISIBLE);
        tipTextView.setText("请按住说话");
        voiceImageButton.setOnTouchListener(mVoiceButtonOnTouchListener);
    }

    /**
     * Created with no looper argument, so it uses the looper of the thread building the activity;
     * the delayed picture, the stop of recording and the face write all run there in the order
     * queued.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FACE_START:
                    startFaceVerify();
                    break;
                case MSG_TAKE_PICTURE:
                    takePicture();
                    break;
                case MSG_STOP_RECORD:
                    stopRecording();
                    break;
            }
        }
    };

    /**
     * mCanTakePic blocks a second takePicture while one is pending. mPictureCallback and the
     * verify results set it back. Any camera exception is logged and the shutter button is
     * released.
     */
    private void takePicture() {
        try {
            if (null != mCamera && mCanTakePic) {
                Log.d("camdebug", "takePicture");
                mCamera.enableShutterSound(false);
                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
                mCanTakePic = false;
            }
        } catch(Exception e) {
            e.printStackTrace();
            mRecordButtonPressed = false;
        }
    }

    /**
     * On a press not already in progress, the picture is queued 300 ms ahead and the button marked
     * pressed before the rapid-click check, which only guards the preview restart. Returning false
     * leaves the button's own touch handling in place.
     */
    private View.OnTouchListener mCamearButtonOnTouchListener =  new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                if(mRecordButtonPressed)
                    return false;
                mHandler.sendEmptyMessageDelayed(MSG_TAKE_PICTURE, DELAY_TIME);
                mRecordButtonPressed = true;
                if(!mVerifyStarted){
                    if(isFrequestlyClick()) return false;
                    if(null != mCamera && !mIsPreviewing) {
                        mCamera.startPreview();
                        mIsPreviewing = true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Does nothing while a camera is held. Otherwise it opens the chosen camera, applies
     * orientation and CameraHelper's parameters, records the preview size, sizes the surface and
     * starts the preview; any exception is printed and the remaining steps are skipped.
     */
    private void openCamera() {
        if (null != mCamera) {
            return;
        }
        if(Camera.getNumberOfCameras() == 1){
            mCameraId = 0;
        }
        try {
            mCamera = Camera.open(mCameraId);
            mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
            Camera.Parameters parameters = mCamera.getParameters();
            mPreviewSize = parameters.getPreviewSize();
            setSurfaceViewSize();
            mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
            mCamera.startPreview();
            mIsPreviewing = true;
            Log.d("camdebug", "camera create");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    /**
     * Unless the activity is paused, the picture bytes are cached through CameraHelper for
     * startFaceVerify and the voice layout is shown; the preview and picture flags are reset
     * either way.
     */
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d("camdebug", "onPictureTaken");
            if (!mIsPause) {
                mCameraHelper.setCacheData(data, mCameraId, AttendanceSignActivity.this);
                showVoiceVerify();
            }
            mIsPreviewing = false;
            mCanTakePic = true;
        }
    };

    /**
     * Clears the preview callback before stopping and releasing, and nulls mCamera so openCamera
     * can open it again.
     */
    private void closeCamera() {
        if (null != mCamera) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Makes the preview fill its parent layout and centres it there.
     */
    private void setSurfaceViewSize() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPreviewSurface.setLayoutParams(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    /**
     * Reapplies CameraHelper's parameters on each size or format change; if no camera is open, the
     * resulting exception is printed and ignored.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    ////////////////////////////////////////////语音
    private boolean mWriteAudio = false;
    private PcmRecorder mPcmRecorder;
    /**
     * On press, the volume view and reading hint show and audio writing is enabled; only when no
     * session is running and the press is not within 1000 ms of the last one is the old recorder
     * stopped, a new one started and a session opened. On release or cancel the hints reset and
     * stopRecording is queued 300 ms later; mWriteAudio stays true meanwhile, so buffers recorded
     * after release are still written.
     */
    private View.OnTouchListener mVoiceButtonOnTouchListener = new View.OnTouchListener() {
        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent me) {
            switch (me.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mVoiceImageView.setVisibility(View.VISIBLE);
                    mWriteAudio = true;
                    voicePsdTextView.setTextSize(45);
                    tipTitleTextView.setVisibility(View.GONE);
                    tipTextView.setText("读完请松开");

                    if (!mVerifyStarted) {
                        if(isFrequestlyClick()) return false;
                        if (!mVerifyStarted) {
                            // A new recorder at 16 kHz is made for every started session.
                            if (mPcmRecorder != null)
                                mPcmRecorder.stopRecord(true);
                            mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
                            try{
                                mPcmRecorder.startRecording(mPcmRecordListener);
                            }catch(SpeechError e){
                                e.printStackTrace();
                            }
                            startMFVVerify();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    closeScaleAnim();
                    // Reopens the camera if it was closed; it is a no-op while one is still held.
                    openCamera();
                    mVoiceImageView.setVisibility(View.GONE);
                    voicePsdTextView.setTextSize(37);
                    tipTitleTextView.setVisibility(View.VISIBLE);
                    tipTextView.setText("请按住说话");
                    v.performClick();
                    mHandler.sendEmptyMessageDelayed(MSG_STOP_RECORD, DELAY_STOP_TIME);

                    // Without a running session there is nothing more to handle for this release.
                    if (!mVerifyStarted)
                        return false;

                    if (!mMoveOutofBound && !mErrorOccurBeforeUp) {
                    } else {
                    }
                    break;
            }
            return false;
        }
    };

    private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {
        @Override
        public void onRecordBuffer(byte[] data, int offset, int length) {
            if (mWriteAudio) {
                StringBuffer params = new StringBuffer();
                params.append("ptxt=" + mVerifyNumPwd + ",");
                params.append("pwdt=" + PWD_TYPE_NUM + ",");
                params.append("vad_eos=" + VAD_EOS + ",");
                mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
            }
        }

        @Override
        public void onError(final SpeechError error) {
            // Recorder errors are posted to the UI thread, and the toast is shown from there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(error.getErrorDescription());
                }
            });

        }

        @Override
        public void onRecordReleased() {
        }

        @Override
        public void onRecordStarted(boolean recordSuccess) {
        }
    };

    /**
     * Runs 300 ms after the voice button is released: stops forwarding and recording, closes the
     * voice part with stopWrite("ivp") and then queues the face write, so the voice data is
     * finished before the image is sent.
     */
    private void stopRecording() {
        mWriteAudio = false;
        if (mPcmRecorder != null)
            mPcmRecorder.stopRecord(true);
        mIdVerifier.stopWrite("ivp");
        mHandler.sendEmptyMessage(MSG_FACE_START);
    }

    private IdentityListener mVerifyListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.e("IdentityResult", result.getResultString());
            mVerifyStarted = false;
            mCanTakePic = true;
            JSONObject jsonResult;
            try {
                jsonResult = new JSONObject(result.getResultString());
                int ret = jsonResult.getInt("ret");
                if (0 != ret) {
                    return;
                }

                // Only an "accepted" decision, in any letter case, goes on to the sign request;
                // any other counts as a failure, the first retrying from the camera stage with a
                // new password and the second going to the password screen.
                if ("accepted".equalsIgnoreCase(jsonResult.getString("decision"))) {
                    doSign(curLocName, curLocLng, curLocLat, signType);
                } else {
                    errorTimes ++;
                    if(errorTimes == 1){
                        showTip("匹配度太低，请重试！");
                        closeCamera();
                        openCamera();
                        showPreviewSurface();
                    }else if(errorTimes >= 2){
                        toPassVertify();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 20001: session id event
            if (eventType == 20001 && null != obj) {
                sid = obj.getString("session_id");
            }
            // 10012: volume changed event
            if (10012 == eventType) {
                // Maps the volume in steps of 3 to nine images, so 7 falls in [6,9) and shows
                // voice_3; 27 and above leave the current image unchanged.
                if(arg1<3){
                    mVoiceImageView.setImageResource(R.drawable.voice_1);
                }else if(arg1<6){
                    mVoiceImageView.setImageResource(R.drawable.voice_2);
                }else if(arg1<9){
                    mVoiceImageView.setImageResource(R.drawable.voice_3);
                }else if(arg1<12){
                    mVoiceImageView.setImageResource(R.drawable.voice_4);
                }else if(arg1<15){
                    mVoiceImageView.setImageResource(R.drawable.voice_5);
                }else if(arg1<18){
                    mVoiceImageView.setImageResource(R.drawable.voice_6);
                }else if(arg1<21){
                    mVoiceImageView.setImageResource(R.drawable.voice_7);
                }else if(arg1<24){
                    mVoiceImageView.setImageResource(R.drawable.voice_8);
                }else if(arg1<27){
                    mVoiceImageView.setImageResource(R.drawable.voice_9);
                }

            }
        }

        @Override
        public void onError(SpeechError error) {
            errorTimes ++;
            if(errorTimes == 1){
                closeCamera();
                openCamera();
                showPreviewSurface();
                showTip("验证不成功");
            }else if(errorTimes >= 2 ){
                toPassVertify();
            }
            mCanTakePic = true;
            mVerifyStarted = false;
        }
    };
    /**
     * Holds the session id from the last 20001 event.
     */
    String sid = "";
    /**
     * The session is marked started before startWorking, so a voice press made meanwhile cannot
     * open a second one. The scenes ivp|ifr match the two names used by writeData, so one session
     * takes both the voice and the face data under authid, with results going to mVerifyListener.
     */
    private void startMFVVerify(){
        virifyStartTime = System.currentTimeMillis();
        mVerifyStarted = true;
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes","ivp|ifr");
        mIdVerifier.setParameter("sst","verify");
        mIdVerifier.setParameter("vcm","mix");
        mIdVerifier.setParameter("auth_id", authid);
        mIdVerifier.startWorking(mVerifyListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
    }

    @Override
    protected void onPause() {
        // Drops queued pictures and face writes, stops audio and cancels any running session;
        // mInterruptedByOtherApp records that a session was cut off, and getPassword clears it on
        // the next round.
        mIsPause = true;
        mHandler.removeMessages(MSG_FACE_START);
        mHandler.removeMessages(MSG_TAKE_PICTURE);
        mWriteAudio = false;
        if (mPcmRecorder != null)
            mPcmRecorder.stopRecord(true);

        if(mVerifyStarted){
            mInterruptedByOtherApp = true;
        }
        mVerifyStarted = false;
        if (null != mIdVerifier) {
            mIdVerifier.cancel();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears every pending handler message and callback, cancels and drops the verifier, and
        // cancels a running sign task.
        super.onDestroy();
        isSignFlag = true;
        mHandler.removeCallbacksAndMessages(null);
        if (null != mIdVerifier) {
            mIdVerifier.cancel();
            mIdVerifier = null;
        }
        if (null != attendanceSignTask
                && attendanceSignTask.getStatus() == AsyncTask.Status.RUNNING) {
            attendanceSignTask.cancel(true);
        }
    }
}
