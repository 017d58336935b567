/*
 * Enrolls a user's voiceprint with the iFlytek IdentityVerifier. After the screen opens, a digit
 * password is downloaded and split on '-' into segments. The user then holds the talk button once
 * per segment while PCM audio is streamed to the verifier. Each enroll result updates the
 * remaining count and the segment shown. When the accepted count reaches the required count, the
 * returned voice id is sent to the server through RegistVoiceTask and the success screen opens.
 * The touch listener, recorder callback and verifier listeners share mSST, mNumPwd, mNumPwdSegs,
 * isStartWork and mCanStartRecord. Verify and model query or delete listeners use the same
 * verifier and auth id.
 */
package cn.com.belterix.attendance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.attendance.base.AttendanceConstants;
import cn.com.belterix.attendance.base.AttendanceEventConfig;
import cn.com.belterix.attendance.bean.RegistVoiceResult;
import cn.com.belterix.attendance.task.RegistVoiceTask;
import cn.com.belterix.attendance.util.StringStyleUtil;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceVoiceRegisterActivity extends BaseActivity{
	
	/**
	 * Log tag used when printing the verifier's raw JSON replies.
	 */
	private static final String TAG = AttendanceVoiceRegisterActivity.class.getSimpleName();
	
	/**
	 * Values of mModelCmd that mModelListener switches on to word its toast.
	 */
	private static final int MODEL_QUE = 0;
	private static final int MODEL_DEL = 1;
	
	/**
	 * Values of mSST; onRecordBuffer and the touch listener branch on them to pick the enroll or
	 * verify parameters.
	 */
	private static final int SST_ENROLL = 0;	// 注册
	private static final int SST_VERIFY = 1;	// 验证
	private static final int PWD_TYPE_NUM = 3;	// 密码类型 3：数字
	
	private IdentityVerifier mIdVerifier;		// 身份验证对象
	
	/**
	 * Starts at 0, which is MODEL_QUE, so mModelListener treats a reply as a query result unless
	 * this is changed first.
	 */
	private int mModelCmd;
	private int mPwdType = PWD_TYPE_NUM;		// 当前使用的密码类型，默认为数字密码
	
	/**
	 * Remaining recordings shown to the user: reset to 3 after an upload timeout, and set to 4 -
	 * (suc + 1) after each accepted sample.
	 */
	private int registerCount=3;
	private int mSST = SST_ENROLL;				// 当前的业务应用，默认为注册
	/**
	 * Holds the segments joined by '-' and is sent as ptxt with every enroll audio buffer;
	 * downloadPwd sets it to null until a reply arrives.
	 */
	private String mNumPwd = "";				// 为数字密码注册动态获取的数字
	/**
	 * Stays null until a download succeeds; onCreate's delayed check and the touch handler both
	 * test it to decide whether to download first.
	 */
	private String[] mNumPwdSegs;
	/**
	 * Sent as ptxt with each audio buffer in verify mode.
	 */
	private String mVerifyNumPwd = "";
	/**
	 * Passed to each new PcmRecorder; the verifier receives audio recorded at this rate.
	 */
	private final int SAMPLE_RATE = 16000;		// 录音的采样率
	private PcmRecorder mPcmRecorder;			// PCM录音机
	
	/**
	 * Lets a press open a new recorder; cleared when enrollment completes or verification fails.
	 */
	private boolean mCanStartRecord = false;
	/**
	 * True while a verifier session is open, so a second press records into it instead of starting
	 * another; every enroll error clears it.
	 */
	private boolean isStartWork =false;
	private AppContext iFlyApp = null;
	private boolean isResetting = false;
	/**
	 * Session id captured from the enroll listener's event bundle.
	 */
	String sid = "";
	
	/**
	 * Created on first use by showLoadingDialog and reused afterwards.
	 */
	private LoadingWindow mLoading;
	
	/**
	 * User id for every verifier call, built once in initView.
	 */
	private String authid;
	
	
	
	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.registerCountTextView)
	TextView mRegisterCountTextView;
	@Bind(R.id.hintTextView)
	LinearLayout mHintTextView;
	@Bind(R.id.hintTextLayout)
	LinearLayout mHintTextLayout;
	@Bind(R.id.registerHintTextView)
	TextView mRegisterHintTextView;
	@Bind(R.id.vocal_edt_result)
	TextView mRegisterVoicePwdTextView;
	@Bind(R.id.registerVoiceLayout)
	LinearLayout mRegisterVoiceLayout;
	@Bind(R.id.btn_vocal_press_to_talk)
	ImageButton mPressToTalkButton;
	@Bind(R.id.voiceImg)
	ImageView mVoiceImageView;
	@Bind(R.id.voice_tip_text)
	TextView voiceTipTextView;
	
	/**
	 * Kept so that a run still in progress can be cancelled before a new one starts.
	 */
	private RegistVoiceTask registVoiceTask;
	
	
	

	/**
	 * Posts the enrolled voice id to the server on the thread pool. A running earlier task is
	 * cancelled first, so only the newest task replaces the field.
	 */
	private void registVoice(String voiceId) {
		if (registVoiceTask != null && registVoiceTask.getStatus() == AsyncTask.Status.RUNNING) {
			registVoiceTask.cancel(true);
		}
		registVoiceTask = new RegistVoiceTask(voiceId);
		registVoiceTask.setTaskListener(new BaseTask.TaskListener<RegistVoiceResult>() {

			@Override
			public void onSuccess(RegistVoiceResult result) {
				hideLoadingDialog();
				
				// A non-null result that reports failure only closes the loading window; the user
				// stays on this screen with no message.
				if (result != null && result.isSuccess()) {
					// The id is stored in AttendanceConstants for other screens, and type 1 is
					// passed to the success screen.
					AttendanceConstants.voiceId = result.getVoiceId();
					Intent intent = new Intent(AttendanceVoiceRegisterActivity.this,AttendanceResgistSuccessActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showException(AttendanceVoiceRegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		registVoiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	/**
	 * Taken when the verifier reports an existing model, either through an enroll error or a
	 * successful query; it leads to the same success screen as a new registration.
	 */
	private void registerVoiceSucc(){
		
		mRegisterHintTextView.setText("您已注册过声纹了");
		mPressToTalkButton.setClickable(false);
		Intent intent = new Intent(AttendanceVoiceRegisterActivity.this,AttendanceResgistSuccessActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
		finish();
	}
	
	
	/**
	 * The verifier must exist before initView and before the delayed download runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_voice_register);
		iFlyApp = AppContext.getInstance();
		mIdVerifier = iFlyApp.initIdentityVerifier();
		initView();
		
		// After 600 ms, the download is skipped if a press has already set the segments or the
		// verifier could not be created.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mNumPwdSegs == null && mIdVerifier != null){
					downloadPwd();
				}
			}
		}, 600);
	}

	private void initView() {
		isResetting = true;
		mPressToTalkButton.setOnTouchListener(mPressTouchListener);
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headerTitle.setText("声纹采集");
		mRegisterCountTextView.setText("3");
		
		// A non-empty short_id preference takes priority; the host's id is used when it is empty.
		String mHost_id = AppContext.getSharedPreferenceUtils().getString("short_id");
		if (StringUtils.isEmpty(mHost_id)) {
			mHost_id = AppContext.getInstance().getHost().getId();
		}
		// Keeps at most the last 17 characters. Example: a 20-character id ABCDEFGHIJKLMNOPQRST
		// keeps DEFGHIJKLMNOPQRST, giving authid lDEFGHIJKLMNOPQRST.
		mHost_id = (mHost_id.length() > 17 ? mHost_id.substring(mHost_id.length() - 17) : mHost_id);
		authid  = "l" + mHost_id;
	}

	public void showLoadingDialog() {
		// Creates one window over the decor view on first use; hideLoadingDialog does nothing
		// until it exists.
		if (mLoading == null) {
			mLoading = new LoadingWindow(this, this.getWindow().getDecorView());
		}
		mLoading.show();
	}

	public void hideLoadingDialog() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}
	
	
	/**
	 * 下载密码
	 */
	private void downloadPwd() {
		// Cancels any open session and disables the button until mDownloadPwdListener replies, so
		// a press cannot start enrolling while the password is missing.
		mIdVerifier.cancel();		
		mNumPwd = null;
		mPressToTalkButton.setClickable(false);		
		// Clears earlier enroll or verify parameters so they are not carried into the download
		// request.
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		StringBuffer params = new StringBuffer();
		params.append("pwdt=" + mPwdType + ",");
		// 指定下载数字密码的个数
		params.append("pwdt=" + mPwdType + ",rgn = " + 3);
		// The reply arrives asynchronously in mDownloadPwdListener.
		mIdVerifier.execute("ivp", "download", params.toString(), mDownloadPwdListener);
	}
	
	
	// 注册声纹
	private void vocalEnroll() {
		// 提示用户说话操作界面
		mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[0]));
		// 清空参数
		mIdVerifier.setParameter("params", null);
		// 设置会话场景
		mIdVerifier.setParameter("scenes", "ivp");
		// 设置业务类型
		mIdVerifier.setParameter("sst", "enroll");
		// startWorking opens the session that onRecordBuffer's writeData calls feed; results for
		// each sample arrive in mEnrollListener.
		mIdVerifier.setParameter("auth_id", authid);
		mIdVerifier.startWorking(mEnrollListener);
	}
	
	// 验证声纹
	private void vocalVerify() {
		// Verify mode sets vcm to sin and reports to mVerifyListener; the audio is sent with
		// mVerifyNumPwd as its text.
		mIdVerifier.setParameter("params", null);
		// 设置会话场景
		mIdVerifier.setParameter("scenes", "ivp");
		// 设置业务类型
		mIdVerifier.setParameter("sst", "verify");
		mIdVerifier.setParameter("vcm", "sin");
		mIdVerifier.setParameter("auth_id", authid);
		mIdVerifier.startWorking(mVerifyListener);
	}
	
	/**
	 * 取消服务端操作并停止录音
	 */
	private void cancelOperation() {
		// Clearing isStartWork makes the next press start a fresh session; the recorder is stopped
		// only if one was created.
		isStartWork = false;
		mIdVerifier.cancel();
		if (null != mPcmRecorder) {
			mPcmRecorder.stopRecord(true);
		}
	}
	
	/**
	 * 模型操作，如模型删除和查询
	 * 
	 * @param operation 操作命令类型
	 * 
	 */
	private void executeModelCommand(String operation) {
		// Only query and delete show the loading window. mModelListener words its result from
		// mModelCmd, not from this string, so the two should agree.
		if ("query".equals(operation)){
			showLoadingDialog();
		}else if ("delete".equals(operation)){
			showLoadingDialog();
		}
		// 清空参数
		mIdVerifier.setParameter("params", null);
		// 设置会话场景
		mIdVerifier.setParameter("scenes", "ivp");
		// 用户id
		mIdVerifier.setParameter("auth_id", authid);
		
		StringBuffer params = new StringBuffer();
		params.append("pwdt=" + mPwdType + ",");
		mIdVerifier.execute("ivp", operation, params.toString(), mModelListener);
	};
	
	/**
	 * 数字密码下载监听器
	 */
	private IdentityListener mDownloadPwdListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast ) {
			// The button is re-enabled and the loading window closed before parsing, so this
			// happens even when the reply has no num_pwd.
			Log.d(TAG, result.getResultString());
			hideLoadingDialog();
			mPressToTalkButton.setClickable(true);
			if (mPwdType == PWD_TYPE_NUM) {
				StringBuffer numberString = new StringBuffer();
				try {
					// Example: num_pwd ["1234","5678","9012"] builds "1234-5678-9012", which split
					// gives back three segments; the first segment is shown.
					JSONObject object = new JSONObject(result.getResultString());
					if (object.has("num_pwd")) {
						JSONArray pwdArray = object.optJSONArray("num_pwd");
						numberString.append(pwdArray.get(0));
						for ( int i = 1; i < pwdArray.length(); i++) {
							numberString.append("-"+pwdArray.get(i));
						}
					} else {
						// Without num_pwd, mNumPwd is left null and mNumPwdSegs keeps whatever
						// value it had.
						mNumPwd = null;
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mRegisterCountTextView.setText("3");
				mNumPwd = numberString.toString();
				// 按"-"拆分出各段密码
				mNumPwdSegs = mNumPwd.split("-");
				mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[0]));
			}
		}

		@Override
		public void onError(SpeechError error) {
			// A failed download re-enables the button, so the next press tries the download again
			// while mNumPwdSegs is still null.
			hideLoadingDialog();
			mPressToTalkButton.setClickable(true);
			mRegisterHintTextView.setText("注册密码下载失败！");
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle params) {

		}
	};
	
	/**
	 * 声音注册监听器
	 */
	private IdentityListener mEnrollListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast ) {
			// A ret other than 0 shows the verifier's description for that code and stops; the
			// count and segment stay as they were.
			Log.d(TAG,result.getResultString());
			hideLoadingDialog();
			try {
				JSONObject resultObj = new JSONObject(result.getResultString());
				int ret = resultObj.getInt("ret");
				if (ret != 0) {
					showTip(new SpeechError(ret).getErrorDescription());
					return;
				}
				// suc is the number of samples accepted so far and rgn the number required.
				String suct = resultObj.optString("suc");
				int suc = Integer.parseInt(suct);
				String rgnt = resultObj.optString("rgn");
				int rgn = Integer.parseInt(rgnt);
				// count never shows 0. Example: rgn 3 and suc 1 give 2; suc 3 gives agn 0, so 1 is
				// shown while the upload runs.
				int agn = rgn - suc;
				int count = (agn == 0 ? 1 : agn);
				
				mRegisterCountTextView.setText(""+count);
				// All samples are done: the recording state is cleared and the recorder stopped
				// before the vid is posted. The loading window stays up until registVoice's task
				// replies.
				if (suc == rgn) {
					mCanStartRecord = false;
					isStartWork = false;
					mPcmRecorder.stopRecord(true);
					showLoadingDialog();
					
					String voiceId = resultObj.optString("vid");
					registVoice(voiceId);
				} else {
					// With three required, this equals the remaining count, and index suc picks
					// the next segment to read. Example: suc 1 sets the count to 2 and shows the
					// second segment.
					registerCount = 4- (suc + 1);
					mRegisterCountTextView.setText(""+registerCount);
					mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[(suc + 1)-1]));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle params) {
			// The session_id in this event's bundle is kept in the activity's sid field.
			if (eventType == 20001 && params != null) {
				String sid = params.getString("session_id");
				AttendanceVoiceRegisterActivity.this.sid = sid;
			}
			// 音量变化
			if (10012 == eventType ) {
				// arg1 is grouped in steps of 3 into nine images: 0 to 2 shows voice_1, 3 to 5
				// shows voice_2, up to 24 to 26 for voice_9; 27 or more keeps the current image.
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
		public void onError(SpeechError error) 
		{
			// Cleared first so that the next press opens a new session whatever the error was.
			isStartWork = false;
			// 模型已存在，视为已注册
            if (10121 == error.getErrorCode()){
				registerVoiceSucc();
				return;
			}
            // Each known code maps to its own hint; codes not listed fall back to the verifier's
            // description.
            if (error.getErrorCode() == 11606) {
				showTip("检测到的音频不完整，请重试!");
			}else if(error.getErrorCode() == 10118) {
				showTip("您好像没有说话哦!");
			}else if(error.getErrorCode() == 11607) {
				showTip("音频内容与给定文本不一致!");
			}else if(error.getErrorCode() == 11700) {
				showTip("图像检测失败，请重试!");
			}else if(error.getErrorCode() == 16005) {
				showTip("系统错误，请重试!");
			}else if(error.getErrorCode() == 11603) {
				showTip("太多噪音，请找一个安静的环境重试!");
			}else if(error.getErrorCode() == 11602) {
				showTip("声音太大，无法识别，请重试!");
			}else if(error.getErrorCode() == 20017) {
				showTip("系统错误，请重试!");
			}else if(error.getErrorCode() == 10400) {
				showTip("系统错误，请重试!");
			}else if(error.getErrorCode() == 10116) {
				showTip("未找到注册数据，请先完成注册!");
            }else if(error.getErrorCode() == 20002 || 
            		error.getErrorCode() == 10114 ||
            		error.getErrorCode() == 10212 ||
            		error.getErrorCode() == 10205 ){
            	// For these timeout codes, enrollment restarts visibly from the first sample with
            	// the count back at 3.
            	showTip("上传超时，请重试");
            	registerCount = 3;
            	mRegisterCountTextView.setText(""+registerCount);
            	mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[0]));
            }else if(error.getErrorCode() == 11601){
            	mRegisterCountTextView.setText("3");
				mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[0]));
            }else if(error.getErrorCode() == 11603){
            	showTip("音频信噪比过低请重试!");
            }else {
				showTip(error.getErrorDescription());
			}
		}
	};
	
	/**
	 * 声音验证监听器
	 */
	private IdentityListener mVerifyListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast ) {
			// Reads task_result.result[0].decision. accepted, in any case, shows a pass and
			// anything else a fail. A parse error leaves the hint unchanged, and isStartWork is
			// cleared either way.
			Log.d(TAG, "verify:" + result.getResultString());
			try {
				JSONObject resultObj = new JSONObject(result.getResultString());
				JSONObject ivpResult = resultObj.getJSONObject("task_result");
				JSONArray decisions = ivpResult.getJSONArray("result");
				// 得到验证判决结果，如果 decision 为 accepted，验证通过；
				// 如果 decision为rejected，验证不通过
				JSONObject object = decisions.getJSONObject(0);
				String decision = object.getString("decision");
				
				if ("accepted".equalsIgnoreCase(decision)) {
					mRegisterHintTextView.setText("验证通过");
				} else {
					mRegisterHintTextView.setText("验证失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			isStartWork = false;
        }
		
		@Override
		public void onEvent(int eventType, int arg1, int agr2, Bundle params) {
		}
		
		@Override
		public void onError(SpeechError error) {
			// Both flags are cleared, so the next press starts a new verify session and a new
			// recorder.
			showTip(error.getErrorDescription());
			isStartWork = false;
			mCanStartRecord = false;
		}
	};
	
	/**
	 * 关系模型的删除和查询监听器
	 */
	private IdentityListener mModelListener = new IdentityListener() {
		@Override
		
		public void onResult(IdentityResult result, boolean islast ) {
			// succ stays false when the reply cannot be parsed, so it is reported as a failed
			// delete or a missing model.
			Log.d(TAG, "model operation:" + result.getResultString());
			hideLoadingDialog();
			// 解析模型操作结果
			boolean succ = false;
			try {
				JSONObject object = new JSONObject(result.getResultString());
				succ = object.getBoolean("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (mModelCmd) {
			case MODEL_DEL:
				showTip(succ ? "模型已删除" : "模型删除失败");
				break;
			case MODEL_QUE:
				if(succ){
					showTip("模型存在");
					// An existing model found by a query takes the already-registered path and
					// leaves this screen.
					registerVoiceSucc();
				}else {
					showTip("模型不存在");
				}
					
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onError(SpeechError error) {
			hideLoadingDialog();
			showTip(error.getErrorDescription());
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle params) {
		}
	};
	
	
	/**
	 * PCM录音回调监听器
	 */
	private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {
		
		@Override
		public void onRecordBuffer(byte[] data, int offset, int length) {
			// Each buffer goes to writeData with parameters for the current mode. Enroll sends
			// rgn=3, the full dash-joined password and pwdt; verify sends mVerifyNumPwd and pwdt.
			// In any other mode nothing is written.
			StringBuffer params = new StringBuffer();
			switch (mSST) {
			case SST_ENROLL:	// 语音注册参数
				// 注册次数为3次
				params.append("rgn=" + 3 + ",");
				// 注册使用动态获取的数字密码
				params.append("ptxt=" + mNumPwd+",");
				params.append("pwdt=" + mPwdType+",");
				mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
				break;
			case SST_VERIFY:	// 语音验证参数设置
				params.append("ptxt=" + mVerifyNumPwd + ",");
				params.append("pwdt=" + mPwdType + ",");
				mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
			}
		}
		
		@Override
		public void onRecordStarted(boolean success) {
		}
		
		@Override
		public void onRecordReleased() {
		}
		
		@Override
		public void onError(SpeechError error) {
			// Recorder failures only show a toast; the session flags keep their values.
			showTip(error.getPlainDescription(true));
		}
	};
	
	/** 录音按钮监听器 */
	private View.OnTouchListener mPressTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the button handle the event too; on release, performClick keeps
			// its click and accessibility handling.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
					mRegisterVoicePwdTextView.setTextSize(45);
					mVoiceImageView.setVisibility(View.VISIBLE);
					voiceTipTextView.setText("读完请松开");
					mHintTextLayout.setVisibility(View.INVISIBLE);
					mRegisterHintTextView.setVisibility(View.INVISIBLE);
					// 开始录音，需按住
					if (!isStartWork) {
						// Without segments, the press starts a download and returns before any
						// session or recording begins; the next press, after the reply, starts
						// enrolling.
						if (SST_ENROLL == mSST) {
							if (mNumPwdSegs == null) {
								// 还没有密码，先下载密码
								downloadPwd();
								return false;
							} else {
								vocalEnroll();
							}
						} else if (SST_VERIFY == mSST) {
							vocalVerify();
						} else {
							showTip("请先选择相应业务！");
							break;
						}

						// Both flags are set only after a session has started; the unknown-mode
						// branch above breaks before reaching here.
						isStartWork = true;
						mCanStartRecord = true;
					}

					// 启动音频采集
					if (mCanStartRecord) {
						// A new recorder is made on each press while mCanStartRecord holds. A
						// SpeechError here is only printed, so that press records nothing.
						try {
							mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
							mPcmRecorder.startRecording(mPcmRecordListener);
						} catch (SpeechError e) {
							e.printStackTrace();
						}
					}
					break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 任何操作都停止录音
				mHintTextView.setVisibility(View.VISIBLE);
				voiceTipTextView.setText("请按住说话");
				mRegisterVoicePwdTextView.setTextSize(37);
				mVoiceImageView.setVisibility(View.GONE);
				mHintTextLayout.setVisibility(View.VISIBLE);
				mRegisterHintTextView.setVisibility(View.VISIBLE);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.performClick();
				}
				// Marks the end of this sample's audio in the session before the recorder stops;
				// this runs for both release and cancel.
				mIdVerifier.stopWrite("ivp");
				if (null != mPcmRecorder) {
					mPcmRecorder.stopRecord(true);
				}
				break;
			default:
				break;
			}
			
			return false;
		}
	};

	@Override
	protected void onPause() {
		// Stops recording when the screen leaves the foreground; the verifier session is not
		// cancelled here.
		super.onPause();
		// 停止录音
		if (null != mPcmRecorder) {
			mPcmRecorder.stopRecord(true);
		}
	}
	@Override
	protected void onDestroy() {
		// Posts SET_VOICE on EventBus whether or not registration finished, then destroys the
		// verifier and nulls it.
		super.onDestroy();
		// 销毁操作
		EventBus.getDefault().post(new BaseEvents(AttendanceEventConfig.SET_VOICE));
		if (mIdVerifier != null) {
			mIdVerifier.destroy();
			mIdVerifier = null;
		}
		
	}
	
	/**
	 * Shared by all listeners to show short warning toasts.
	 */
	private void showTip(String msg){
		FoxToast.showWarning(this, msg, Toast.LENGTH_SHORT);
	}
}
