/*
 * Drives a phone-and-SMS-code form that either registers a new account or, when contactType is 6,
 * binds the current user to a parent's phone number. Arguments from newInstance are unpacked in
 * onCreate. onCreateView then switches the layout by contactType, and onClick sends the captcha
 * and confirm buttons to the matching flow. Each flow validates input, shakes the offending field
 * on failure, then runs a BaseTask whose listener reports the outcome. A shared 60-second
 * CountDownTimer disables the captcha button while a code is pending and is reset early whenever a
 * captcha request fails.
 */
package cn.com.belterix.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.account.api.RoleApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.task.GetPhoneCaptchaTask;
import cn.com.belterix.clover.album.task.RegistAccountTask;
import cn.com.belterix.clover.common.AutoHideSoft;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.ContactDTO;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;

/**
 * 注册Fragment
 * 老师|家长
 */
public class RegistFragment extends Fragment implements OnClickListener
{
	private InputMethodManager imm;
	private EditText telEdit;
	private EditText nameEdit;
	private EditText smsCodeInput;
	/**
	 * Created once in initTimer from onCreateView and shared by both captcha flows; cancelled in
	 * onDestroyView.
	 */
	private CountDownTimer mTimer;

	private String tel;
	private String parentTel;
	private String password;
	private String inviteCode;
	private String authCode;

	private String relative;
	private int contactType;//角色类型
	/**
	 * Relation code sent with the binding requests: 1 for the father option, 2 for the mother
	 * option. The default 1 matches the father check being preselected in onCreateView.
	 */
	private int relation = 1;

	private String second;
	private View boundRelative;
	private TextView fatherCheck;
	private TextView motherCheck;
	private View nameInputContainer;
	private Button countDownBtn;
	private SettingManager setting;

	/**
	 * Must be set through setTarget before a binding succeeds, because childBindParent calls
	 * onActivityResult on it without a check.
	 */
	private Fragment target;//接收绑定结果的Fragment

	public void setTarget(Fragment target) {
		this.target = target;
	}

	/**
	 * Packs the values into the arguments bundle. onCreate reads them back under the same keys and
	 * expects the bundle to exist, so the fragment should be created through this method.
	 */
	public static RegistFragment newInstance(String tel, String password, String inviteCode, int contactType) {
		RegistFragment fragment = new RegistFragment();

		Bundle bundle = new Bundle();
		bundle.putString("tel", tel);
		bundle.putString("password", password);
		bundle.putString("inviteCode", inviteCode);
		bundle.putInt("contactType", contactType);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in a field so the task listeners can reach the fragment manager after the click
		// handlers return.
		viewController = getActivity();
		setting = AppContext.getInstance().getSettingManager();
		imm = (InputMethodManager) viewController.getSystemService(Context.INPUT_METHOD_SERVICE);

		Bundle bundle = getArguments();
		tel = bundle.getString("tel");
		password = bundle.getString("password");
		inviteCode = bundle.getString("inviteCode");
		contactType = bundle.getInt("contactType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.register_fragment, null);

		TextView header_title = (TextView) mainView.findViewById(R.id.header_title);
		mainView.findViewById(R.id.header_back).setOnClickListener(this);
		Button positiveBtn = (Button) mainView.findViewById(R.id.view_regist_positive);
		telEdit = (EditText) mainView.findViewById(R.id.tel_input);
		nameInputContainer = mainView.findViewById(R.id.nameInputll);
		positiveBtn.setOnClickListener(this);
		smsCodeInput = (EditText) mainView.findViewById(R.id.auth_input);
		countDownBtn = (Button) mainView.findViewById(R.id.get_auth);
		countDownBtn.setOnClickListener(this);
		initTimer();
		nameEdit = (EditText) mainView.findViewById(R.id.name_input);

		// contactType 6 shows the relative selector and the name and phone fields. It prefills and
		// locks the name when the settings hold a valid one, and moves the confirm button below
		// the code input.
		if(contactType == 6){
			boundRelative = mainView.findViewById(R.id.bound_relative);
			boundRelative.setVisibility(View.VISIBLE);
			fatherCheck = (TextView) mainView.findViewById(R.id.check_father);
			motherCheck = (TextView) mainView.findViewById(R.id.check_mother);
			fatherCheck.setSelected(true);
			fatherCheck.setOnClickListener(checkListener);
			motherCheck.setOnClickListener(checkListener);

			nameInputContainer.setVisibility(View.VISIBLE);
			if (setting.isValidName()) {
				nameEdit.setText(setting.getString("key_name"));
				nameEdit.setEnabled(false);
			}
			
			header_title.setText(R.string.My_parent);
			positiveBtn.setText(R.string.tv_ok);
			telEdit.setVisibility(View.VISIBLE);
			View replace = mainView.findViewById(android.support.design.R.id.text);
			replace.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) positiveBtn.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, R.id.auth_input);
		}else{
			header_title.setText(R.string.regist);
			// Other types request a code right away, but only when the device reports a line
			// number; the code is still sent to the tel argument, not to that number.
			if(!TextUtils.isEmpty(getPhoneNumber()))getPhoneCaptcha();
		}
		return mainView;
	}
	
	/**
	 * Works like a two-option radio group: a click on the option already selected does nothing,
	 * and any view other than the mother check is handled as the father check.
	 */
	private OnClickListener checkListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if(id == R.id.check_mother){
				if(!motherCheck.isSelected()){
					relation = 2;
					fatherCheck.setSelected(false);
					motherCheck.setSelected(true);
				}
			}else{
				if(!fatherCheck.isSelected()){
					relation = 1;
					fatherCheck.setSelected(true);
					motherCheck.setSelected(false);
				}
			}
		}
	};

	private String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// May return null or empty, which the caller treats as no number.
		return tm.getLine1Number();
	}

	private void initTimer() {
		second = getString(R.string.second);
		// Runs 60 s with 1 s ticks, and the label shows whole seconds left; for example, 42500 ms
		// remaining gives 42500/1000 = 42 followed by the second suffix.
		mTimer = new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) { countDownBtn.setText(millisUntilFinished/1000 + second); }
			public void onFinish() {
				countDownBtn.setEnabled(true);
				countDownBtn.setText(R.string.re_get_sms_code);
			}
		};
	}

	@Override
	public void onDestroyView() {
		// Stops pending ticks so they do not write to a button whose view is gone.
		if (mTimer != null) mTimer.cancel();
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.get_auth){
			if(contactType == 6){
				getParentCaptchaTask();
			}else{
				getPhoneCaptcha();
			}
		}else if(id == R.id.view_regist_positive){
			if(contactType == 6){
				childBindParent();
			}else{
				executeRegistTask();
			}
		}else{
			// Any other click, such as the header back button, leaves the screen by popping the
			// back stack and hides the keyboard.
			getActivity().getSupportFragmentManager().popBackStack();
			AutoHideSoft autoHideSoft = new AutoHideSoft(getActivity());
			autoHideSoft.hideSoftInput();
		}
	}

	private void getPhoneCaptcha() {
		// The empty check applies only when the phone field is shown; otherwise the code goes to
		// the tel argument.
		if(telEdit.getVisibility() == View.VISIBLE && StringUtils.isEmpty(telEdit.getText().toString())){
			FoxToast.showWarning(getActivity(), R.string.warn_tel_invalid_input, Toast.LENGTH_SHORT);
			telEdit.startAnimation(getShakeAnimation());
			return;
		}
		
		// The button stays disabled until the timer finishes or a failed request resets it.
		countDownBtn.setEnabled(false);
		mTimer.start();
		GetPhoneCaptchaTask getAuthCodeTask = new GetPhoneCaptchaTask(getActivity());
		getAuthCodeTask.setTaskListener(mPhoneCaptchaListener);
		if(contactType == 6){
			getAuthCodeTask.execute(telEdit.getText().toString());
		}else{
			getAuthCodeTask.execute(tel);
		}
	}
	
	private void getParentCaptchaTask() {
		final String mobile = telEdit.getText().toString();
		// Unlike getPhoneCaptcha, this requires a well-formed phone number, not just a non-empty
		// one.
		if(!StringUtils.isPhone(mobile)){
			FoxToast.showWarning(getActivity(), R.string.warn_tel_invalid_input, Toast.LENGTH_SHORT);
			telEdit.startAnimation(getShakeAnimation());
			return;
		}
		
		countDownBtn.setEnabled(false);
		mTimer.start();
		BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>() {
			@Override
			protected MsgResult doInBackground(Void... params) {
				RoleApiImpl roleApiImpl = new RoleApiImpl();
				try {
					// Any exception, including a JSON parse error, is swallowed and yields a null
					// result.
					String back = roleApiImpl.bindParentSendPhoneCaptcha(relation, mobile);
					return new Gson().fromJson(back, MsgResult.class);
				} catch (Exception e) {}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult result) {
				final FragmentActivity activity = getActivity();
				// The response can arrive after the fragment is detached; without an activity
				// there is nothing left to update.
				if(activity == null)return;
				
				if(!result.isSuccess()){
					// Cancelling stops the ticks, and calling onFinish directly re-enables the
					// button and shows the re-send text at once instead of after the remaining
					// seconds.
					mTimer.cancel();
					mTimer.onFinish();
					FoxToast.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {
				mTimer.cancel();
				mTimer.onFinish();
			}
		});
		
		task.execute();
	}
	
	/**
	 * Listener for GetPhoneCaptchaTask; a rejected or failed request resets the countdown so the
	 * user can ask for a code again.
	 */
	private BaseTask.TaskListener<Result> mPhoneCaptchaListener = new BaseTask.TaskListener<Result>() {

		@Override
		public void onSuccess(Result result) {
			if(!result.isSuccess()) {
				mTimer.cancel();
				mTimer.onFinish();
				FoxToast.showWarning(getActivity(), result.getMessage(), Toast.LENGTH_LONG);
			}
		}

		@Override
		public void onFailed(HttpConnectException e) {
			mTimer.cancel();
			mTimer.onFinish();
		}
		
	};
	
	private void childBindParent() {
		final String mobile = telEdit.getText().toString();
		final String captcha = smsCodeInput.getText().toString();
		final String childName = nameEdit.getText().toString();
		// Checks run in on-screen order: name (only when visible), then phone, then code. The
		// first failure warns, shakes that field and stops.
		if(nameEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(childName)){
			FoxToast.showWarning(getActivity(), R.string.enter_my_name, Toast.LENGTH_SHORT);
			nameEdit.startAnimation(getShakeAnimation());
			return;
		}
		if(!StringUtils.isPhone(mobile)){
			FoxToast.showWarning(getActivity(), R.string.warn_tel_invalid_input, Toast.LENGTH_SHORT);
			telEdit.startAnimation(getShakeAnimation());
			return;
		}
		if(StringUtils.isEmpty(captcha)){
			FoxToast.showWarning(getActivity(), R.string.warn_auth_code_empty_input, Toast.LENGTH_SHORT);
			smsCodeInput.startAnimation(getShakeAnimation());
			return;
		}
		
		BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>() {
			@Override
			protected MsgResult doInBackground(Void... params) {
				RoleApiImpl roleApiImpl = new RoleApiImpl();
				try {
					// mobile, captcha and childName are captured as final locals at click time, so
					// later edits do not change the request.
					String back = roleApiImpl.childBindParent(relation, mobile, captcha, childName);
					return new Gson().fromJson(back, MsgResult.class);
				} catch (Exception e) {}
				return null;
			}
		};
		// Ties the task's progress feedback to the code input.
		task.setFeedListener(new DefaultFeedListener(smsCodeInput));
		task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult result) {
				if(result.isSuccess()){
					FoxToast.showToast(getActivity(), R.string.account_regist_success, Toast.LENGTH_SHORT);
					// On success the chosen relation is saved locally and the target fragment
					// receives request code 3 with RESULT_OK. This fragment is then popped.
					setting.saveRelation(relation);
					target.onActivityResult(3, Activity.RESULT_OK, null);
					viewController.getSupportFragmentManager().popBackStack();
				} else {
					FoxToast.showWarning(getActivity(), result.getMsg(), Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showWarning(getActivity(), R.string.ex_login_failed_server_not_response, Toast.LENGTH_SHORT);
			}
		});
		
		task.execute();
	}

	private FragmentActivity viewController;
	private void executeRegistTask() {
		// Both inputs are stored in fields before validation, and the phone check applies only
		// when the field is shown.
		authCode = smsCodeInput.getText().toString();
		parentTel = telEdit.getText().toString();
		if(telEdit.getVisibility() == View.VISIBLE && !StringUtils.isPhone(parentTel)){
			FoxToast.showWarning(getActivity(), R.string.warn_tel_invalid_input, Toast.LENGTH_SHORT);
			telEdit.startAnimation(getShakeAnimation());
			return;
		}
		if(StringUtils.isEmpty(authCode)){
			FoxToast.showWarning(getActivity(), R.string.warn_auth_code_empty_input, Toast.LENGTH_SHORT);
			smsCodeInput.startAnimation(getShakeAnimation());
			return;
		}
		imm.hideSoftInputFromWindow(smsCodeInput.getWindowToken(), 2);

		// The request uses tel, password and inviteCode from the arguments plus the typed code.
		// contactType 5 registers as "parent" and 4 as "teacher"; any other value starts no
		// request.
		RegistAccountTask task = new RegistAccountTask();
		task.setTaskListener(mTaskListener);
		task.setFeedListener(new DefaultFeedListener(smsCodeInput));
		if(contactType == 5){
			task.execute("parent", tel, password, authCode, inviteCode);
		}else if(contactType == 4){
			task.execute("teacher", tel, password, authCode, inviteCode);
		}
	}
	
	private BaseTask.TaskListener<ContactDTO> mTaskListener = new BaseTask.TaskListener<ContactDTO>() {

		@Override
		public void onSuccess(ContactDTO contact) {
			if (contact.isSuccess()) {
				// Stores a true flag in the settings under the new user's id with a "_g" suffix.
				setting.putConfig(contact.getUserId()+"_g", true);
				FoxToast.showToast(getActivity(), R.string.account_regist_success, Toast.LENGTH_SHORT);

				FragmentTransaction ft = viewController.getSupportFragmentManager().beginTransaction();
				PerfectInfoFragment nextFragment = PerfectInfoFragment.newInstance(tel, null);
				ft.replace(R.id.fragment_container, nextFragment);
				ft.addToBackStack(null);
				// Allowing state loss keeps the commit from throwing when the result arrives after
				// the activity has saved its state.
				ft.commitAllowingStateLoss();
			} else {
				FoxToast.showWarning(getActivity(), contact.getMessage(), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showWarning(getActivity(), R.string.ex_login_failed_server_not_response, Toast.LENGTH_SHORT);
		}
		
	};

	private Animation shakeAnim;

	/**
	 * Loaded once from the application context and reused for every shake.
	 */
	private Animation getShakeAnimation() {
		if (shakeAnim == null)
			shakeAnim = AnimationUtils.loadAnimation(AppContext.getInstance(), R.anim.shake);
		return shakeAnim;
	}
}
