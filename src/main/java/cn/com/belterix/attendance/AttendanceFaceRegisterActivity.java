/*
 * Runs a face-enrollment screen. The surface callbacks open and close a camera preview, and a tap
 * on the camera button takes a still picture. RegImgTask then turns the captured bytes into image
 * data and a bitmap, which are enrolled with the identity verifier under an auth id derived from
 * the user's id. A returned face id is sent to the server by RegistFaceTask; on success the bitmap
 * is saved as the user's head image and the success screen opens. Rejected enrollments and failed
 * registrations re-enable the button and restart the camera, and onDestroy releases the verifier,
 * the bitmap, the temporary file and any running task.
 */
package cn.com.belterix.attendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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
import cn.com.belterix.attendance.bean.RegistFaceResult;
import cn.com.belterix.attendance.task.RegistFaceTask;
import cn.com.belterix.attendance.widget.CameraHelper;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：面部采集
 */
public class AttendanceFaceRegisterActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = AttendanceFaceRegisterActivity.class.getSimpleName();

    private static final int MODEL_DEL = 1;

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.capture_scan_line)
    ImageView mQrLineView;

    @Bind(R.id.faceRegister)
    RelativeLayout mFaceRegister;

    @Bind(R.id.cameraButton)
    ImageButton mCameraButton;

    // 身份认证Id
    private String authid;

    /**
     * Blocks a second capture. It is cleared once takePicture has been requested and set again by
     * RegImgTask after the captured bytes are processed.
     */
    private boolean mCanTakePic = true;
    // 人脸识别对象
    private IdentityVerifier mIdVerifier;

    // 相机ID
    private int mCameraId = 1;
    // 相机辅助类
    private CameraHelper mCameraHelper;
    // 预览View
    private SurfaceView mPreviewSurface;

    private Camera mCamera;

    private Camera.Size mPreviewSize;
    // 图像数据
    private byte[] mImageData = null;

    // 正在写等待框
    private LoadingWindow mLoading;

    private Bitmap mImageBitmap = null;
    // 模型操作命令
    private int mModelCmd;

    private Activity activity;
    private AppContext iFlyApp;
    // 临时使用的保存本地照片path
    private String mHeadImagePath = "";
    // 建立好的用户头像img.path
    String mUserHeadImgPath = "";

    private RegistFaceTask registFaceTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_face_verify);

        iFlyApp = AppContext.getInstance();
        activity = this;
        // 初始化身份认证的核心对象
        mIdVerifier = iFlyApp.initIdentityVerifier();

        initView();
    }

    /**
     * Wires the header, the scan-line animation, the button and the preview surface, then derives
     * authid.
     */
    private void initView() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttendanceFaceRegisterActivity.this.finish();
            }
        });
        headerTitle.setText("面部采集");

        // X scale stays at 1 while Y grows from 0 to 1 from the default top-left pivot. The line
        // sweeps downward over 1200 ms, and a repeat count of -1 restarts it forever.
        ScaleAnimation animation1 = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f);
        animation1.setRepeatCount(-1);
        animation1.setRepeatMode(Animation.RESTART);
        animation1.setInterpolator(new LinearInterpolator());
        animation1.setDuration(1200);
        mQrLineView.startAnimation(animation1);

        mCameraButton.setOnClickListener(this);
        mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);
        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mCameraHelper = CameraHelper.createHelper(this);
        mPreviewSurface.getHolder().setKeepScreenOn(true);
        // With this callback registered, the camera is opened in surfaceCreated rather than here,
        // once a surface exists to preview on.
        mPreviewSurface.getHolder().addCallback(this);

        // 认证id：前缀 l 加上 id 的后17位
        String id = AppContext.getSharedPreferenceUtils().getString("short_id");
        // An empty short_id preference falls back to the host user's id.
        if (StringUtils.isEmpty(id)) {
            id = AppContext.getInstance().getHost().getId();
        }
        // For a 22-character id "1234567890123456789012", substring(5) keeps "67890123456789012",
        // so authid becomes "l67890123456789012". An id of 17 characters or fewer, such as "abc",
        // is kept whole and gives "labc".
        id = id.length() > 17 ? id.substring(id.length() - 17) : id;
        authid = "l" + id;
    }

    // 正在写入window
    private void showWriteWindow() {
        // The window is created on first use and reused for later shows.
        if (mLoading == null)
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        mLoading.show();
    }

    // 关闭正在写入window
    private void closeWriteWindow() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * Runs an ifr model command for authid with an empty extra parameter string. The outcome
     * arrives in mModelListener, which acts only when mModelCmd equals MODEL_DEL.
     */
    private void executeModelCommand(String cmd) {
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ifr");
        mIdVerifier.setParameter("auth_id", authid);
        StringBuffer param = new StringBuffer();
        mIdVerifier.execute("ifr", cmd, param.toString(), mModelListener);
    }

    /**
     * Handles the enrollment session started in regsiterFace. A ret of 0 carries a face id that is
     * passed on to the server; any other ret, or an error, restores the capture state.
     */
    private IdentityListener mEnrollListener = new IdentityListener() {

        public void onResult(IdentityResult result, boolean islast) {
            closeWriteWindow();
            Log.d(TAG, result.getResultString() +"----"+ result.describeContents());
            try {
                JSONObject object = new JSONObject(result.getResultString());
                int ret = object.getInt("ret");
                // On success, the fid from the result is registered with the server through
                // registFace.
                if (ret == 0) {
                    String fid = object.getString("fid");
                    registFace(fid);
                } else {
                    LogUtils.e("注册失败:" + new SpeechError(ret).getPlainDescription(true));
                    showTip("注册失败");
                    mCameraButton.setEnabled(true);
                    // The preview is stopped after takePicture, and openCamera returns early while
                    // mCamera is still set. The camera is therefore closed first so that opening
                    // it again restarts the preview.
                    closeCamera();
                    openCamera();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onError(SpeechError error) {
            closeWriteWindow();

            // Known error codes get fixed tips. Any other code shows the SDK's own error
            // description.
            if (error.getErrorCode() == 11700) {
                showTip("未监测到人脸，请重试!");
            } else if (error.getErrorCode() == 16005) {
                showTip("系统错误，请重试");
            } else if (error.getErrorCode() == 11603) {
                showTip("太多噪音，请找一个安静的环境重试");
            } else if (error.getErrorCode() == 11602) {
                showTip("声音太大，无法识别，请重试");
            } else if (error.getErrorCode() == 20017) {
                showTip("系统错误，请重试");
            } else if (error.getErrorCode() == 10400) {
                showTip("系统错误，请重试");
            } else if (error.getErrorCode() == 10116) {
                showTip("未找到注册数据，请先完成注册");
            } else if (error.getErrorCode() == 20002||error.getErrorCode() == 10114
                    ||error.getErrorCode() == 10212
                    ||error.getErrorCode() == 10205) {
                showTip("音频图片上传超时，请重试");
            } else if (error.getErrorCode() == 10121) {
                showTip("已存在人脸模型");
            } else {
                showTip(error.getErrorDescription());
            }
            // Restores the same capture state as the rejected-result branch.
            mCameraButton.setEnabled(true);
            closeCamera();
            openCamera();
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private void registFace(String fid) {
        // Only one registration request runs at a time: a running one is cancelled before it is
        // replaced.
        if (registFaceTask != null && registFaceTask.getStatus() == AsyncTask.Status.RUNNING) {
            registFaceTask.cancel(true);
        }
        registFaceTask = new RegistFaceTask(fid);
        registFaceTask.setTaskListener(new BaseTask.TaskListener<RegistFaceResult>() {
            @Override
            public void onSuccess(RegistFaceResult result) {
                // Only a non-null result that reports success leads to the success screen.
                // Anything else restores the capture state.
                if (result != null && result.isSuccess()) {
                    try {
                        // 删除已经得到的图片文件
                        FileUtils.deleteFile(mUserHeadImgPath);
                        // Each save gets a new name: picture directory, separator, host id,
                        // current millis and ".png". For example, host id "u42" at millis 123456
                        // gives "<dir>/u42123456.png". The previous file at mUserHeadImgPath is
                        // deleted first.
                        mUserHeadImgPath = Constants.buildPicturePath()
                                    + File.separator + AppContext.getInstance().getHost().getId()
                                    + System.currentTimeMillis()
                                    + ".png";
                        FileUtils.saveBitmapToFile(mImageBitmap, mUserHeadImgPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The success screen receives the saved path under the key "mUserHeadImgPath",
                    // and this activity then closes.
                    Intent intent = new Intent(activity,
                            AttendanceResgistSuccessActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("mUserHeadImgPath", mUserHeadImgPath);
                    intent.putExtras(extras);
                    startActivity(intent);
                    finish();
                } else {
                    mCameraButton.setEnabled(true);
                    closeCamera();
                    openCamera();
                }
            }

            @Override
            public void onFailed(HttpConnectException error) {
                mCameraButton.setEnabled(true);
                closeCamera();
                openCamera();
                FoxToast.showException(activity, error.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        registFaceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 模型操作监听器
    private IdentityListener mModelListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.d(TAG, result.getResultString());
            int ret = 0;
            try {
                JSONObject object = new JSONObject(result.getResultString());
                ret = object.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mModelCmd == MODEL_DEL) {
                if (ret == 0) {
                    // A successful delete shows the register panel again.
                    mFaceRegister.setVisibility(View.VISIBLE);
                } else {
                    showTip("删除失败");
                }
            }
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

    };

    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }

    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cameraButton) {
            takePicture();
        }
    }

    /**
     * Does nothing when no camera is open or a capture is still being processed.
     */
    private void takePicture() {
        try {
            if (mCamera == null || !mCanTakePic)
                return;
            Log.d(TAG, "takePicture");
            mCamera.enableShutterSound(false);
            // A null raw callback and mPictureCallback as the JPEG callback mean only the JPEG
            // bytes are delivered.
            mCamera.takePicture(mShutterCallback, null, mPictureCallback);
            // The flag is cleared only after takePicture returns. If the call throws, capturing
            // stays allowed so the user can tap again.
            mCanTakePic = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    byte[] mCanTakeData = null;
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d(TAG, "onPictureTaken");
            // Keeps the JPEG bytes for RegImgTask, which processes them off the UI thread.
            mCanTakeData = data;
            new RegImgTask().execute();
        }
    };

    // 注册
    private void regsiterFace() {
        // mImageData is filled by RegImgTask. If it is still null, enrollment is skipped and the
        // user is only warned.
        if (mImageData != null) {
            // Parameters are set before startWorking so the session uses this scene, enroll mode
            // and authid.
            mIdVerifier.setParameter("params", null);
            mIdVerifier.setParameter("scenes", "ifr");
            mIdVerifier.setParameter("sst", "enroll");
            mIdVerifier.setParameter("auth_id", authid);
            // 设置监听器，开始会话
            mIdVerifier.startWorking(mEnrollListener);
            StringBuffer param = new StringBuffer();
            // 写入本地人脸数据
            mIdVerifier.writeData("ifr", param.toString(), mImageData, 0,
                    mImageData.length);
            // 通知服务端数据传输完毕
            mIdVerifier.stopWrite("ifr");
        } else {
            showTip("请选择图片后再注册");
        }
    }


    // 结束返回数据
    @Override
    public void finish() {
        closeWriteWindow();
        // Every way of leaving this screen, including the back button, reports RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SET_FACE event is posted on every destroy, whether or not registration succeeded.
        EventBus.getDefault().post(new BaseEvents(AttendanceEventConfig.SET_FACE));
        closeWriteWindow();
        if (mIdVerifier != null) {
            // 销毁认证对象
            mIdVerifier.destroy();
            // Nulling the verifier makes a RegImgTask that finishes after destroy skip enrollment.
            mIdVerifier = null;
        }
        if(mImageBitmap != null){
            CameraHelper.recycleBitmap(mImageBitmap);
        }
        // Removes the temporary capture file whose path is handed to CameraHelper.
        FileUtils.deleteFile(mHeadImagePath);
        if (registFaceTask != null && registFaceTask.getStatus() == AsyncTask.Status.RUNNING) {
            registFaceTask.cancel(true);
        }
    }

    private void showTip(final String str) {
        FoxToast.showWarning(this, str, Toast.LENGTH_SHORT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    /**
     * SurfaceHolder.Callback
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Reapplies camera parameters after the surface changes. Any failure, including no
            // open camera, is caught and only logged.
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SurfaceHolder.Callback
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    /**
     * 打开前置相机
     */
    private void openCamera() {
        // Opening is idempotent: an open camera is left as it is.
        if (mCamera != null) {
            return;
        }
        // With exactly one camera, index CAMERA_FACING_BACK is used; otherwise
        // CAMERA_FACING_FRONT. These constants are passed straight to Camera.open as camera
        // indices.
        mCameraId = Camera.getNumberOfCameras() == 1 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        try {
            mCamera = Camera.open(mCameraId);
            // 设置预览方向
            mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
            // The preview size is read only after the parameters from CameraHelper are applied.
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            setSurfaceViewSize();
            // The preview display must be attached before startPreview, or no frames reach the
            // surface.
            mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
            mCamera.startPreview();
            Log.d(TAG, "camera create");
        } catch (Exception e) {
            // Any failure releases whatever was opened and leaves mCamera null, so a later
            // openCamera can try again.
            closeCamera();
            e.printStackTrace();
        }
    }

    /**
     * 关闭相机
     */
    private void closeCamera() {
        if (mCamera != null) {
            // The preview callback is cleared and the preview stopped before release. mCamera is
            // nulled so openCamera can reopen the camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 设置SurfaceView大小
     */
    private void setSurfaceViewSize() {
        // The surface always fills its parent.
        RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPreviewSurface.setLayoutParams(surfaceParams);
    }

    private byte[] imgData;

    /**
     * Processes a captured picture. The loading window is shown on the UI thread, the bytes are
     * converted in the background, and enrollment starts back on the UI thread.
     */
    class RegImgTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWriteWindow();
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Passes the captured bytes, the camera id and mHeadImagePath to CameraHelper, then
            // reads back the bitmap and the image data it produced.
            imgData = mCameraHelper.setRegsterCacheData(mCanTakeData, mCameraId, AttendanceFaceRegisterActivity.this, mHeadImagePath);
            mImageBitmap = mCameraHelper.getImageBitmap();
            // Capturing is allowed again as soon as the bytes are processed, before enrollment
            // finishes.
            mCanTakePic = true;
            mImageData = mCameraHelper.getImageData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Skips enrollment when onDestroy has already released the verifier.
            if (mIdVerifier != null) {
                regsiterFace();
            }
        }
    }


}
