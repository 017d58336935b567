/*
 * Checks the user's system login password on the server, then carries on according to the page
 * type passed in the extras. It can re-register a face or voiceprint, open an attendance-address
 * screen, or clock in by password using a location passed in. Control runs from the button to
 * vertify() and vertifyPass(), then to vertifySuccessReturn(). For face or voice it continues
 * through a runtime-permission check and an optional confirm dialog. It then deletes the old
 * identity model, and mModelListener starts the backend registration task. pageType, authid and
 * one lazily created loading window are shared across these steps.
 */
package cn.com.belterix.attendance;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.attendance.base.AttendanceConstants;
import cn.com.belterix.attendance.base.AttendanceEventConfig;
import cn.com.belterix.attendance.bean.RegistFaceResult;
import cn.com.belterix.attendance.bean.RegistVoiceResult;
import cn.com.belterix.attendance.bean.SignResult;
import cn.com.belterix.attendance.task.AttendanceSignTask;
import cn.com.belterix.attendance.task.AttendanceVertifyPassTask;
import cn.com.belterix.attendance.task.RegistFaceTask;
import cn.com.belterix.attendance.task.RegistVoiceTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.ContactDTO;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for PermissionsDispatcher, which provides
 * AttendanceVertifyPassWordActivityPermissionsDispatcher; the *WithPermissionCheck calls and
 * onRequestPermissionsResult route through it to the annotated methods below.
 */
@RuntimePermissions
public class AttendanceVertifyPassWordActivity extends BaseActivity {

    /**
     * These four fields are package-visible because the generated ViewBinder assigns them directly
     * during bind and sets them back to null on unbind.
     */
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_vertify)
    Button btnVertify;

    /**
     * Created on first showLoadingDialog() and reused, so every show/hide call in this class acts
     * on the same window.
     */
    private LoadingWindow mLoading;
    private Activity activity;

    //vertify password
    private AttendanceVertifyPassTask attendanceVertifyPassTask;
    private AppContext appContext;

    //getParam
    private int pageType;
    /**
     * Set only when pageType is TYPE_FACE_TWICE_ERROR, from the "lng", "lat" and "desc" extras,
     * and passed unchanged to doSign().
     */
    private double curLocLng;
    private double curLocLat;
    private String curLocName;

    //register face
    public static final int TYPE_CHANGE_FACE = 1;
    /**
     * Values compared against the "pageType" extra; a missing extra leaves pageType at 0, which
     * matches none of them.
     */
    public static final int TYPE_MANAGER_SET_ADDRESS = 2;
    public static final int TYPE_FACE_TWICE_ERROR = 3;
    public static final int TYPE_MANAGER_SET_ADDRESS_MAIN = 4;
    public static final int TYPE_CHANGE_VOICE = 5;
    /**
     * Created in onCreate only for the face and voice page types; it stays null for the others and
     * is destroyed in onDestroy.
     */
    private IdentityVerifier mIdVerifier;
    /**
     * Identity key passed as "auth_id" to every model command; built once in onCreate from the
     * host id.
     */
    private String authid;

    //delete face
    private IdentityListener mModelListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            // The result string is JSON whose "ret" field decides whether the delete counts as
            // successful.
            Log.d("VertifyPass",result.getResultString());
            int ret = 0; // 返回结果
            try {
                JSONObject resultJson = new JSONObject(result.getResultString());
                ret = resultJson.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 模型操作结果
            if (ret == 0) {
                // One listener serves both face and voice deletes, so pageType picks which backend
                // registration follows; any other page type does nothing further here.
                if(pageType == TYPE_CHANGE_FACE) {
                    registFace("");
                } else if(pageType == TYPE_CHANGE_VOICE) {
                    registVoice("");
                }
            } else {
                hideLoadingDialog();
                showTip("删除失败");
            }
        }

        @Override
        public void onError(SpeechError error) {
            // 模型删除可以返回失败，错误码为10116，所以需要将这种情况排除出来
            if (error.getErrorCode() == 10116) {
                if(pageType == TYPE_CHANGE_FACE) {
                    registFace("");
                } else if(pageType == TYPE_CHANGE_VOICE) {
                    registVoice("");
                }
            } else {
                // Any error code except the one handled above ends the flow here: the loading
                // window closes and a failure tip is shown.
                LogUtils.e(error.getPlainDescription(true));
                hideLoadingDialog();
                showTip("删除失败");
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    //regist face
    private RegistFaceTask registFaceTask ;

    //regist voice
    private RegistVoiceTask registVoiceTask ;

    //sign
    private AttendanceSignTask attendanceSignTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_vertify_pass_word);

        // Bundle.getInt returns 0 for a missing key, and a null bundle skips the read, so pageType
        // is 0 in both cases.
        Bundle bundle = getIntent().getExtras();

        if(bundle != null) {
            pageType = bundle.getInt("pageType");
        }
        appContext=AppContext.getInstance();
        activity = AttendanceVertifyPassWordActivity.this;
        //验证面容||声纹
        if (pageType == TYPE_CHANGE_FACE || pageType == TYPE_CHANGE_VOICE) {
            mIdVerifier = appContext.initIdentityVerifier();
            // The stored "short_id" preference is preferred, with the host's id as fallback.
            // authid is "l" plus at most the last 17 characters. A 20-character id keeps
            // characters 3 to 19, giving an 18-character authid; a 10-character id gives 11
            // characters.
            String host_id = AppContext.getSharedPreferenceUtils().getString("short_id");
            if(StringUtils.isEmpty(host_id)){
                host_id = AppContext.getInstance().getHost().getId();
            }
            // 模型建立后，后续操作必须基于authid
            authid = "l" + (host_id.length() > 17 ? host_id.substring(host_id.length() - 17) : host_id);

        }
        // These extras are read only for the password clock-in case, since only doSign() uses
        // them.
        if(pageType == TYPE_FACE_TWICE_ERROR) {
            curLocName = bundle.getString("desc");
            curLocLng  = bundle.getDouble("lng");
            curLocLat  = bundle.getDouble("lat");

        }

        // Only the password clock-in case gets its own title and hint; every other page type,
        // including 0, shows the identity-check wording.
        if(pageType == TYPE_FACE_TWICE_ERROR) {
            headerTitle.setText("密码打卡");
            etPassword.setHint("验证不成功，请输入系统密码打卡");
        } else {
            headerTitle.setText("身份验证");
            etPassword.setHint("请输入您的系统登录密码");
        }
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnVertify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vertify();
            }
        });
    }

    private void vertify() {
        // Input is trimmed first, so a password of only spaces counts as empty and no request is
        // sent.
        String strPassword = etPassword.getText().toString().trim();
        if(StringUtils.isEmpty(strPassword)) {
            FoxToast.showException(activity, "请输入您的系统登录密码", Toast.LENGTH_SHORT);
            return;
        }
        // The loading window opens before the request and is closed in both listener callbacks of
        // vertifyPass().
        String username =appContext.getHost().getUserName();
        showLoadingDialog();
        vertifyPass(strPassword,username,activity);
    }



    /**
     * Runs the password check off the UI thread. A still-running earlier check is cancelled before
     * the field is replaced, so the field always refers to the newest task.
     */
    private void vertifyPass(String password, String username, final Context context) {
        //cancel task
        if(attendanceVertifyPassTask != null && attendanceVertifyPassTask.getStatus() == AsyncTask.Status.RUNNING) {
            attendanceVertifyPassTask.cancel(true);
        }
        attendanceVertifyPassTask = new AttendanceVertifyPassTask(username,password);
        attendanceVertifyPassTask.setTaskListener(new BaseTask.TaskListener<ContactDTO>() {
            @Override
            public void onSuccess(ContactDTO result) {
                hideLoadingDialog();
                // The password counts as correct only when the returned contact has a non-empty
                // user id; null or an empty id falls to the failure toast.
                if(result != null && StringUtils.isNotEmpty(result.getUserId())){
                    //验证成功，返回
                    vertifySuccessReturn();
                }else{
                    //验证失败
                    FoxToast.showException(appContext, "密码验证失败，请重试！", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // The thread-pool executor runs this task alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        attendanceVertifyPassTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs a face-model ("ifr") command for authid; in this class it is only called with "delete".
     * The result arrives in mModelListener, which then starts the face or voice registration.
     */
    private void executeModelCommand(final String command) {
        // Clearing "params" before setting scene and auth_id keeps values from an earlier command
        // on the shared verifier from carrying over.
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ifr");
        mIdVerifier.setParameter("auth_id", authid);
        StringBuffer param = new StringBuffer();
        mIdVerifier.execute("ifr", command, param.toString(), mModelListener);
    }

    /**
     * 删除模型
     */
    public void deleteVoiceMode() {
        // Voice-model counterpart of executeModelCommand, using the "ivp" scene and a fixed
        // parameter string; its result goes to the same mModelListener.
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp");
        mIdVerifier.setParameter("auth_id", authid);
        StringBuffer param = new StringBuffer();
        param.append("pwdt=3,");
        mIdVerifier.execute("ivp", "delete", param.toString(), mModelListener);
    }

    /**
     * Called only after the server accepted the password. The face and voice cases first pass
     * through the permission check; the two address cases open a screen and close this one.
     */
    private void vertifySuccessReturn() {
        switch (pageType) {
            case TYPE_CHANGE_FACE:
                //重新注册人脸
                AttendanceVertifyPassWordActivityPermissionsDispatcher.startActionCameraWithPermissionCheck(AttendanceVertifyPassWordActivity.this);
                break;
            case TYPE_MANAGER_SET_ADDRESS:
                //法人设置考勤地址
                startActivity(new Intent(activity,AttendanceLoctionListActivity.class));
                finish();
                break;
            // The password clock-in sends the location received in onCreate, with 2 as the
            // attendance mode.
            case TYPE_FACE_TWICE_ERROR:
                //人脸验证失败两次，密码打卡，打卡
                doSign(curLocName,curLocLng,curLocLat, 2);
                break;
            case TYPE_MANAGER_SET_ADDRESS_MAIN:
                //法人设置考勤地址
                startActivity(new Intent(activity,AttendanceAddAddressActivity.class));
                finish();
                break;
            case TYPE_CHANGE_VOICE:
                //重新注册声纹
                AttendanceVertifyPassWordActivityPermissionsDispatcher.startRecordDeleteWithPermissionCheck(AttendanceVertifyPassWordActivity.this);

                break;
            // For page type 0 or any unknown value, a correct password leaves the user on this
            // screen with the loading window already hidden.
            default:

                break;
        }
    }

    /**
     * Reached once RECORD_AUDIO is granted. A stored voiceId means an earlier voiceprint exists,
     * so the user confirms first; otherwise the delete starts straight away.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void startRecordDelete() {
        if(StringUtils.isNotEmpty(AttendanceConstants.voiceId)){
            showDeleteVoiceDialog();
        }else{
            showLoadingDialog();
            deleteVoiceMode();
        }
    }

    /**
     * Shows the record-permission reason; the request proceeds or cancels from the user's choice
     * in that prompt.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void RecordRationale(PermissionRequest request) {
        UIhelper.showRationale(activity,request,activity.getString(R.string.permission_for_record));
    }

    /**
     * When the user has blocked the prompt for good, only the system settings can grant it, so
     * this points them there.
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void RecordNeverAsk() {
        UIhelper.showLauncherSetting(activity,activity.getString(R.string.permission_for_record));
    }

    /**
     * 启动摄像头获取图片，注册人脸
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void startActionCamera() {
        // A stored faceId means a face is already registered, so the user confirms in a dialog
        // before the delete; otherwise the delete is sent at once.
        if(StringUtils.isNotEmpty(AttendanceConstants.faceId)){
            showLoadingDialog();
            showDeleteFaceDialog();
        }else{
            executeModelCommand("delete");
        }
    }

    /**
     * Same rationale flow as the record permission, using the camera message, for the camera and
     * storage pair.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void SsstorageRationale(PermissionRequest request) {
        UIhelper.showRationale(activity,request,activity.getString(R.string.permission_for_camera));
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void StorageNeverAsk() {
        UIhelper.showLauncherSetting(activity,activity.getString(R.string.permission_for_camera));
    }

    /**
     * The dismiss listener hides the loading window however the dialog closes, including the back
     * key, so cancelling never leaves it open.
     */
    private void showDeleteFaceDialog(){
        final FoxConfirmDialog dialog = new FoxConfirmDialog(activity, "重新注册", "重新注册会删除以前的人脸数据，请确认！");
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoadingDialog();
                executeModelCommand("delete");
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideLoadingDialog();
                dialog.dismiss();
            }
        });
        // Both buttons call dismiss(), so this listener also runs after each of them.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoadingDialog();
            }
        });
        dialog.show();
    }

    /**
     * @Description 后台注册声纹
     */
    private void registVoice(String voiceId) {
        // Same cancel-then-replace pattern as the password task, so the field holds only the
        // newest registration.
        if(registVoiceTask != null && registVoiceTask.getStatus() == AsyncTask.Status.RUNNING) {
            registVoiceTask.cancel(true);
        }
        registVoiceTask = new RegistVoiceTask(voiceId);
        registVoiceTask.setTaskListener(new BaseTask.TaskListener<RegistVoiceResult>() {
            @Override
            public void onSuccess(RegistVoiceResult result) {
                // On success the static voiceId is cleared before moving to the result screen.
                // This screen finishes, so its loading window is never hidden.
                if (result != null && result.isSuccess()) {
                    AttendanceConstants.voiceId = null;
                    //注册成功提示页面
                    Intent intent = new Intent(AttendanceVertifyPassWordActivity.this.activity, AttendanceVoiceRegisterActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    hideLoadingDialog();
                    showTip("注册失败");
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(activity, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        registVoiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @Description 后台注册人脸
     */
    private void registFace(String faceId) {
        if(registFaceTask != null && registFaceTask.getStatus() == AsyncTask.Status.RUNNING) {
            registFaceTask.cancel(true);
        }
        registFaceTask = new RegistFaceTask(faceId);
        registFaceTask.setTaskListener(new BaseTask.TaskListener<RegistFaceResult>() {
            @Override
            public void onSuccess(RegistFaceResult result) {
                // Face counterpart of registVoice: it clears the static faceId, opens the face
                // result screen and finishes; failures hide the loading window and show a tip.
                if (result != null && result.isSuccess()) {
                    AttendanceConstants.faceId = null;
                    //注册成功提示页面
                    Intent intent = new Intent(AttendanceVertifyPassWordActivity.this.activity, AttendanceFaceRegisterActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    hideLoadingDialog();
                    showTip("注册失败");
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(activity, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        registFaceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 打卡
     */
    private void doSign(String locName,double lng,double lat,int attendanceMode) {
        // Cancels a running clock-in before starting a new one with the same location and mode.
        if(attendanceSignTask != null && attendanceSignTask.getStatus() == AsyncTask.Status.RUNNING) {
            attendanceSignTask.cancel(true);
        }
        attendanceSignTask = new AttendanceSignTask(locName,lng,lat,attendanceMode);
        attendanceSignTask.setTaskListener(new BaseTask.TaskListener<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {
                // Only a non-null result that reports success closes the screen; a failed result
                // shows a toast and leaves the user here to try again.
                if(result != null && result.isSuccess()) {
                    FoxToast.showToast(activity, "打卡成功", Toast.LENGTH_SHORT);
                    // Posted on the default EventBus before finish(), so subscribers to SIGN_SUCCESS
                    // get it even though this screen closes.
                    EventBus.getDefault().post(new BaseEvents(AttendanceEventConfig.SIGN_SUCCESS));
                    finish();
                } else {
                    FoxToast.showToast(activity, "打卡失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // A network failure shows a tip and keeps the screen open for another attempt.
                showTip("打卡失败，请重试！");
            }
        });
        attendanceSignTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showDeleteVoiceDialog(){
        final FoxConfirmDialog dialog = new FoxConfirmDialog(activity, "重新注册", "重新注册会删除以前的声纹数据，请确认！");
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoadingDialog();
                deleteVoiceMode();
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideLoadingDialog();
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoadingDialog();
            }
        });
        dialog.show();
    }

    /**
     * The window is attached to this activity's decor view and built once; later calls only show
     * it again.
     */
    public void showLoadingDialog() {
        if(mLoading == null) {
            mLoading = new LoadingWindow(this,getWindow().getDecorView());
        }
        mLoading.show();
    }


    /**
     * Does nothing if the window was never created, so failure paths can call it even when no
     * loading was shown.
     */
    public void hideLoadingDialog() {
        if(mLoading != null) {
            mLoading.dismiss();
        }
    }

    private void showTip(String str) {
        FoxToast.showException(activity,str, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the identity verifier, then cancels whichever of the four tasks is still
        // running.
        if(mIdVerifier != null){
            mIdVerifier.destroy();
            mIdVerifier = null;
        }
        if(attendanceVertifyPassTask != null && attendanceVertifyPassTask.getStatus() == AsyncTask.Status.RUNNING) {
            attendanceVertifyPassTask.cancel(true);
        }
        if(registFaceTask != null && registFaceTask.getStatus() == AsyncTask.Status.RUNNING) {
            registFaceTask.cancel(true);
        }
        if(registVoiceTask != null && registVoiceTask.getStatus() == AsyncTask.Status.RUNNING) {
            registVoiceTask.cancel(true);
        }
        if(attendanceSignTask != null && attendanceSignTask.getStatus() == AsyncTask.Status.RUNNING) {
            attendanceSignTask.cancel(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The dispatcher maps the request code to the granted method, the rationale method or the
        // never-ask method declared above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        AttendanceVertifyPassWordActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
