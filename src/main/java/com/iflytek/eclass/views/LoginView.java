/*
 * Runs the app's launch-to-login screen. On creation it picks one of four paths: a teacher-machine
 * hand-off login, a first-launch intro page, auto-login (online or offline), or the manual login
 * form. The steps are chained through handler messages: MSG_CHECK_UPGRADE runs the server version
 * check, whose success either opens the update screen or posts MSG_LOGIN, which sends the login
 * request, while MSG_LOGIN_OFFLINE asks the controller to check stored credentials. The mAccount
 * and mPassword fields are shared by the text watchers, the account popup and the login request.
 * Separately, splash-image info is fetched and a download started, whose saved path comes back
 * through DownloadReceiver.
 */
package com.iflytek.eclass.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.cache.SettingsManager;
import com.iflytek.eclass.cache.SplashInfoManager;
import com.iflytek.eclass.cache.UserInfoManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.LoginController;
import com.iflytek.eclass.db.UserInfo;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.LoginResultModel;
import com.iflytek.eclass.models.SplashInfoModel;
import com.iflytek.eclass.models.UpdateModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.mvc.download.DownloadService;
import com.iflytek.eclass.mvc.download.DownloadTaskModel;
import com.iflytek.eclass.utilities.AppInfoUtil;
import com.iflytek.eclass.utilities.EncodeUtil;
import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.widget.LoginAccountListPopWindow;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.InputMethodRelativeLayout;
import com.iflytek.utilities.Util;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for soft-keyboard size changes on the root layout and for choices and deletions
 * made in the saved-account popup.
 */
public class LoginView extends BaseActivity implements InputMethodRelativeLayout.OnSizeChangedListenner ,LoginAccountListPopWindow.OnAccountChooseListener{
	private static final String TAG = "LoginView";
	public static final String ACTION_FROM_SETTING="com.eclass.views.loginview:settings";
	public static final String ACTION_FROM_RESETPWD="com.eclass.views.loginview:resetpassord";
	/**
	 * Milliseconds that onCreate waits before posting its first version-check or offline-login
	 * message.
	 */
	private static final int LAUNCH_IMG_DELAYED = 1000;
	/**
	 * Message codes dispatched in handleMessage; MSG_CHECK_UPGRADE leads to MSG_LOGIN only after
	 * the version check passes.
	 */
	private static final int MSG_LOGIN = 0;
	private static final int MSG_CHECK_UPGRADE = 100;
	private static final int MSG_LOGIN_OFFLINE = 101;
	/**
	 * Request code for SoftwareUpdateActivity, whose result is handled in onActivityResult.
	 */
	private static final int REQUEST_CODE_UPGRADE = 10;
	private LinearLayout check_main,login_logo_min,login_logo_full,bottom_layout;
	private LinearLayout login_button;//登录按钮布局
	private Button login_bottom_button_left,login_bottom_button_right;//登录按钮底部左按钮，右按钮
	private TextView login_button_text;//登录按钮文字
	private ProgressBar login_button_img;//登录按钮旋转图片
	private InputMethodRelativeLayout login_main;
	private ImageView edit_name_image,edit_pass_image,edit_name_clear,edit_pass_clear,expandIcon;
	private EditText edit_name,edit_pass;
	/**
	 * True once the version check has passed, or when the screen was opened from settings or
	 * reset-password; buttonClick then skips straight to the login request.
	 */
	private boolean isChecked=false;//是否已完成版本检查
	private LoginController mController;
	private LoginAccountListPopWindow mPopWindow;
	/**
	 * Registered in onCreate only on paths that do not return early, so onDestroy unregisters it
	 * only when it is non-null.
	 */
	private DownloadReceiver mReceiver;

	//当前输入的用户名密码
	private String mAccount,mPassword;

	/**
	 * Attached only while edit_name has focus (see focusChangeListener), so typing keeps mAccount,
	 * the clear icon and the login button in step.
	 */
	private TextWatcher editNameWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkEditName();
		}
	};

	private TextWatcher editPassWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkEditPass();
		}
	};

	/**
	 * Adds the field's watcher on focus and removes it on blur; the check still runs in both
	 * cases, so the clear icon hides as soon as a field loses focus.
	 */
	private View.OnFocusChangeListener focusChangeListener=new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.edit_name:
				if (hasFocus) {
					edit_name.addTextChangedListener(editNameWatcher);
					edit_name_image.setBackgroundResource(R.drawable.login_user_icon_edit);
				} else {
					edit_name.removeTextChangedListener(editNameWatcher);
					edit_name_image.setBackgroundResource(R.drawable.login_user_icon_normal);
				}
				checkEditName();
				break;

			case R.id.edit_pass:
				if (hasFocus) {
					edit_pass.addTextChangedListener(editPassWatcher);
					edit_pass_image.setBackgroundResource(R.drawable.login_pass_icon_edit);
				} else {
					edit_pass.removeTextChangedListener(editPassWatcher);
					edit_pass_image.setBackgroundResource(R.drawable.login_pass_icon_normal);
				}
				checkEditPass();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * initViews must run before updateOnSpecialDays and initEditTexts because both use the views
	 * it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		mController = new LoginController(this);
		initViews();
		updateOnSpecialDays();
		// Teacher-machine launch: credentials come from the intent and auto-login is forced on.
		// This path returns before the receiver is registered and before the splash check.
		if (isTeacherMachineLogin()) {
			initEditTexts();
			SettingsManager.setAutoLogin(true);
			getHandler().sendEmptyMessageDelayed(MSG_CHECK_UPGRADE, LAUNCH_IMG_DELAYED);
			return;
		}

		// First launch only opens the intro page and closes this screen, so none of the login
		// setup below runs.
		if (SettingsManager.isLaunchFirstTime()) {
			SettingsManager.setLaunchFirstTime(false);
			launchStartPage();
			finish(); //在启动介绍页后关闭
			return;
		} else {
			SettingsManager.clearOldVersionCache();
		}
		// Restores the last used account with its stored password. If no stored UserInfo matches,
		// both are cleared and auto-login is turned off, so the flow falls through to the manual
		// form.
		mAccount = SettingsManager.getLatestLoginAccount();
		mPassword = "";
		if (!TextUtils.isEmpty(mAccount)) {
			UserInfo userInfo = UserInfoManager.getUserInfoByAccount(mAccount);
			if (userInfo != null) {
				mPassword = userInfo.getPassword();
			} else {
				mAccount = "";
				mPassword = "";
				SettingsManager.setAutoLogin(false);
			}
		} else {
			SettingsManager.setAutoLogin(false);
		}
		
		// Auto-login with a network runs the version check first; without one it goes straight to
		// the offline login.
		if (SettingsManager.isAutoLogin()) {
			if (Util.isNetOn()) {
				getHandler().sendEmptyMessageDelayed(MSG_CHECK_UPGRADE, LAUNCH_IMG_DELAYED);
			} else {
				//无网络时离线登录
				getHandler().sendEmptyMessageDelayed(MSG_LOGIN_OFFLINE, LAUNCH_IMG_DELAYED);
			}
		} else {
			// Opening from settings or from reset-password counts as an already passed check and
			// shows the form at once. Any other action, or none, leaves isChecked false.
			if (getIntent() != null) {
				String action = getIntent().getAction();
				if (action != null) {
					if (action.equals(ACTION_FROM_SETTING)) {
						isChecked=true;
					} else if (action.equals(ACTION_FROM_RESETPWD)) {
						isChecked=true;
						//重置密码过来时使用输入的电话号码作为登录帐号
						String mobile = getIntent().getStringExtra("mobile");
						if (!TextUtils.isEmpty(mobile)) {
							mAccount = mobile;
							mPassword = "";
						}
					} else {
						isChecked=false;
					}
				}
			}
			
			// When no check has been done yet, the version check still runs after the delay even
			// without auto-login.
			if (!isChecked) {
				getHandler().sendEmptyMessageDelayed(MSG_CHECK_UPGRADE, LAUNCH_IMG_DELAYED);
			} else {
				showLoginLayout();
			}
		}

		// An empty account leaves both fields as inflated, without restored text.
		if (!TextUtils.isEmpty(mAccount)) {
			initEditTexts();
		}
		mReceiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter("com.iflytek.eclass.download:status");
		registerReceiver(mReceiver, filter);
		doCheckSplashResource();
	}

	/**
	 * Needs mAccount and mPassword to be non-null, since setSelection uses mAccount.length().
	 * Focus moves to the login_main container so neither field keeps focus, which detaches both
	 * watchers. The button state is refreshed here directly for that reason.
	 */
	private void initEditTexts() {
		edit_name.setText(mAccount);
		edit_name.setSelection(mAccount.length());
		edit_pass.setText(mPassword);
		login_main.setFocusable(true);
		login_main.setFocusableInTouchMode(true);
		login_main.requestFocus();
		checkLoginButton();
	}

	/**
	 * The button is enabled only when both fields hold non-blank text after trimming; a password
	 * of only spaces counts as empty.
	 */
	private void checkLoginButton() {
		if (!edit_name.getEditableText().toString().trim().isEmpty() && !edit_pass.getEditableText().toString().trim().isEmpty()) {
			login_button.setClickable(true);
			login_button.setEnabled(true);
			login_button_text.setTextColor(getResources().getColor(R.color.login_button_text_normal));
		} else {
			login_button.setClickable(false);
			login_button.setEnabled(false);
			login_button_text.setTextColor(getResources().getColor(R.color.login_button_text_disable));
		}
	}

	/**
	 * Runs only when a network is available; a failed request is ignored and the existing splash
	 * settings stay as they are.
	 */
	private void doCheckSplashResource() {
		if (Util.isNetOn()) {
			String splashUrl = UrlConfig.GET_SPLASH + "&size=1280_720";
			EClassApplication.getApplication().getClient().get(this, splashUrl, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String json) {
					handleGetSplashSuccess(json);
				}

				@Override
				public void onFailure(int errorCode, Throwable error) {

				}
			});
		}
	}

	/**
	 * Starts a download only when the fetched info differs from the stored info or the stored
	 * image file is missing. The new info is saved first; the image path is saved later, when
	 * DownloadReceiver gets the finished broadcast.
	 */
	private void handleGetSplashSuccess(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			SplashInfoModel splashInfoModel = new SplashInfoModel();
			splashInfoModel.toModel(jsonObject);

			SplashInfoModel localSplashInfo = SplashInfoManager.getInfo();
			String fileName = getSlashImagePath(splashInfoModel.url);

			if (!splashInfoModel.equalTo(localSplashInfo) || !FileUtil.isFileExist(SplashInfoManager.getSplashImagePath())) {
				SplashInfoManager.saveInfo(splashInfoModel);
				DownloadTaskModel downloadTaskModel = new DownloadTaskModel(0, splashInfoModel.url, fileName);
				Intent intent = new Intent(this,DownloadService.class);
				intent.putExtra("task_model",downloadTaskModel);
				startService(intent);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the text after the last '/', so ".../pics/a.png" gives PIC_DOWNLOAD_PATH + "a.png"; a
	 * URL with no '/' gives lastIndexOf -1 and keeps the whole string.
	 */
	private String getSlashImagePath(String url) {
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		return AppConstants.PIC_DOWNLOAD_PATH + fileName;
	}

	/**
	 * Sets mAccount and mPassword from the extras whenever type is "teacher_machine", even if it
	 * then returns false. It returns true only when both values are non-empty. Any exception while
	 * reading the intent yields false.
	 */
	private boolean isTeacherMachineLogin() {
		Intent intent = getIntent();
		try {
			if (intent.hasExtra("type")) {
				String type = intent.getStringExtra("type");
				if (StringUtils.isEqual(type, "teacher_machine")) {
					mAccount = intent.getStringExtra("username");
					mPassword = intent.getStringExtra("password");
					return !StringUtils.isEmpty(mAccount) && !StringUtils.isEmpty(mPassword);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only looks up views and wires listeners; field contents are filled in later by
	 * initEditTexts.
	 */
	private void initViews() {
		check_main=(LinearLayout)findViewById(R.id.check_main);
		
		login_main=(InputMethodRelativeLayout)findViewById(R.id.login_main);
		login_main.setOnSizeChangedListenner(this);;
		login_logo_full=(LinearLayout)findViewById(R.id.login_logo_full);
		login_logo_min=(LinearLayout)findViewById(R.id.login_logo_min);
		bottom_layout=(LinearLayout)findViewById(R.id.bottom_layout);
		login_button=(LinearLayout)findViewById(R.id.login_btn);
		login_button_text=(TextView)findViewById(R.id.login_button_text);
		login_button_img=(ProgressBar)findViewById(R.id.login_button_img);
		login_bottom_button_left=(Button)findViewById(R.id.login_bottom_button_left);
		login_bottom_button_right=(Button)findViewById(R.id.login_bottom_button_right);
		edit_name_image=(ImageView)findViewById(R.id.edit_name_image);
		edit_pass_image=(ImageView)findViewById(R.id.edit_pass_image);
		edit_name_clear=(ImageView)findViewById(R.id.edit_name_clear);
		edit_pass_clear=(ImageView)findViewById(R.id.edit_pass_clear);
		edit_name=(EditText)findViewById(R.id.edit_name);
		expandIcon = (ImageView) findViewById(R.id.expand_icon);
		edit_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		edit_pass=(EditText)findViewById(R.id.edit_pass);
		edit_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		edit_name.setOnFocusChangeListener(focusChangeListener);
		edit_pass.setOnFocusChangeListener(focusChangeListener);
		// The expand arrow for the saved-account popup is shown only when at least one stored user
		// exists.
		if (UserInfoManager.getUserInfoList().isEmpty()) {
			expandIcon.setVisibility(View.GONE);
		} else {
			expandIcon.setVisibility(View.VISIBLE);
		}
		edit_pass_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_pass.setText("");
			}
		});
	}

	/**
	 * Applies the same visibility rule as initViews, used after an account has been deleted from
	 * the popup.
	 */
	private void refreshExpandIcon() {
		if (UserInfoManager.getUserInfoList().isEmpty()) {
			expandIcon.setVisibility(View.GONE);
		} else {
			expandIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses the downloaded splash image as the launch background only while the current time is
	 * strictly between startTime and endTime and the file exists. Below API 16 the older
	 * setBackgroundDrawable is used because setBackground arrived in that level.
	 */
	@SuppressLint("NewApi")
	private void updateOnSpecialDays() {
		SplashInfoModel sim = SplashInfoManager.getInfo();
		if (sim == null)
			return;
		long todayTime = System.currentTimeMillis();
		if (todayTime > sim.startTime && todayTime < sim.endTime) {
			String splashImagePath = SplashInfoManager.getSplashImagePath();
				if (FileUtil.isFileExist(splashImagePath)) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						check_main.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(splashImagePath)));
					} else {
						check_main.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(splashImagePath)));
					}
				}
		}
	}

	private void launchStartPage() {
		Intent intent = new Intent(this, StartPageActivity.class);
		startActivity(intent);
	}

	/**
	 * Clears the stored auto-login flag, so a later passed version check posts a login only if the
	 * button spinner is showing. It also shows the form in its idle, enabled state.
	 */
	public void showLoginLayout() {
		if (SettingsManager.isAutoLogin()) {
			SettingsManager.setAutoLogin(false);
		}
		login_main.setVisibility(View.VISIBLE);
		loginButtonChanged(false);
	}

	/**
	 * Any keyboard show or hide dismisses an open account popup. While the keyboard is up, the
	 * compact logo replaces the full one and the bottom buttons hide.
	 */
	@Override
	public void onSizeChange(boolean shown, int w, int h) {
		//窗口没有关闭
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}

		if (shown) {
			login_main.setPadding(0, -10, 0, 0);
			bottom_layout.setVisibility(View.GONE);
			login_logo_full.setVisibility(View.GONE);
			login_logo_min.setVisibility(View.VISIBLE);
		} else {
			login_main.setPadding(0, 0, 0, 0);
			bottom_layout.setVisibility(View.VISIBLE);
			login_logo_full.setVisibility(View.VISIBLE);
			login_logo_min.setVisibility(View.GONE);
		}
	}

	/**
	 * mAccount always holds the trimmed field text. The clear icon appears only when the field is
	 * focused and non-empty.
	 */
	private void checkEditName() {
		mAccount = edit_name.getText().toString().trim();
		if (edit_name.hasFocus()) {
			if (mAccount.length() > 0) {
				edit_name_clear.setVisibility(View.VISIBLE);
			} else {
				edit_name_clear.setVisibility(View.GONE);
			}
		} else {
			edit_name_clear.setVisibility(View.GONE);
		}
		checkLoginButton();
	}

	/**
	 * The password is trimmed too, so leading and trailing spaces are dropped before it is hashed
	 * and sent.
	 */
	private void checkEditPass() {
		mPassword = edit_pass.getText().toString().trim();
		if (edit_pass.hasFocus()) {
			if (mPassword.length() > 0) {
				edit_pass_clear.setVisibility(View.VISIBLE);
			} else {
				edit_pass_clear.setVisibility(View.GONE);
			}
		} else {
			edit_pass_clear.setVisibility(View.GONE);
		}

		checkLoginButton();
	}

	/**
	 * A press that reaches the activity, meaning no child consumed it, hides the soft keyboard for
	 * the focused view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 登录按钮变化
	 * 
	 * @param flag
	 */
	public void loginButtonChanged(boolean flag) {
		// true sets the busy state: the spinner shows and all inputs are disabled.
		// handleCheckUpdateSuccess reads that spinner's visibility to tell whether the user has
		// already pressed login.
		if (flag) {
			login_button_img.setVisibility(View.VISIBLE);
			login_button.setEnabled(false);
			login_button_text.setText(getResources().getString(R.string.login_button_press_text));
			edit_name.setEnabled(false);
			edit_pass.setEnabled(false);
			login_bottom_button_left.setEnabled(false);
			login_bottom_button_right.setEnabled(false);
			edit_name_clear.setVisibility(View.INVISIBLE);
			edit_pass_clear.setVisibility(View.INVISIBLE);
		} else {
			login_button_img.setVisibility(View.GONE);
			login_button.setEnabled(true);
			login_button_text.setText(getResources().getString(R.string.login_button_normal_text));
			edit_name.setEnabled(true);
			edit_pass.setEnabled(true);
			login_bottom_button_left.setEnabled(true);
			login_bottom_button_right.setEnabled(true);
		}
	}

	public void buttonClick(View view) {
		switch (view.getId()) {
		// Clearing focus re-reads both fields into mAccount and mPassword before the request.
		// Without a passed version check, the check runs first and then continues to login.
		case R.id.login_btn:
			Util.hideKeyboardLayout(view);
			clearEditTextFocus();
			loginButtonChanged(true);
			if (!isChecked){
				getHandler().sendEmptyMessage(MSG_CHECK_UPGRADE);
			}else{
				getHandler().sendEmptyMessage(MSG_LOGIN);
			}
			break;
		case R.id.login_bottom_button_left:
			Intent findIntent = new Intent(this,FindPasswordActivity.class);
			startActivity(findIntent);
			break;
		case R.id.login_bottom_button_right:
			Intent question = new Intent(this,CommonQuestionActivity.class);
			startActivity(question);
			break;
		// Clearing the account also clears the password, since the two belong together.
		case R.id.edit_name_clear:
			edit_name.setText("");
			edit_pass.setText("");
			break;
		case R.id.edit_pass_clear:
			edit_pass.setText("");
			break;
		// Toggles the popup; the arrow image is reset by the popup's dismiss listener.
		case R.id.expand_icon:
			if (mPopWindow != null && mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			} else {
				clearEditTextFocus();
				expandIcon.setImageResource(R.drawable.login_chooseuser_expand);
				showAccountListPopWidow();
			}
			break;
		case R.id.experience_enter_text:
			Util.hideKeyboardLayout(view);
			Intent experIntent = new Intent(this,ExperienceEClassActivity.class);
			startActivity(experIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Watchers are detached once focus is gone, so the checks run explicitly to sync mAccount,
	 * mPassword, the clear icons and the button.
	 */
	private void clearEditTextFocus() {
		edit_pass.clearFocus();
		edit_name.clearFocus();
		checkEditName();
		checkEditPass();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}

		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * A successful offline login opens the home page without finishing this activity; a failure
	 * shows the form.
	 */
	@Override
	public void handleMessage(Message message) {
		switch(message.what){
		case MSG_CHECK_UPGRADE:
			doCheckUpgrade();
			break;
		case MSG_LOGIN:
			doAccountLogin();
			break;
		case MSG_LOGIN_OFFLINE:
			boolean result = mController.loginOffline(mAccount);
			if (result) {
				startActivity(new Intent(this, HomepageView.class));
			} else {
				showLoginLayout();
			}
			break;
		}
	}

	/**
	 *帐号登录
	 */
	private void doAccountLogin() {
		// Each missing prerequisite, whether no network or no token for the login URL, shows a
		// message and restores the idle form.
		if (!Util.isNetOn()) {
			LogUtil.debug(TAG, "login no net");
			NetAlertEnum.NO_NET.showToast();
			showLoginLayout();
			return;
		}
		AppInfoUtil.initNetInfo(this);
		String loginUrl = UrlConfig.LOGIN_URL;
		if(EClassApplication.getApplication().getToken(loginUrl)==null){
			ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
			showLoginLayout();
			return;
		}

		// The password goes out as an MD5 hash plus a second form from EncodeUtil.encrypt. If
		// encrypt throws, the request is still sent without despassword.
		RequestParams params = new RequestParams();
		params.put("account", mAccount);
		params.put("password", Util.MD5(mPassword));
		try {
			EncodeUtil des = new EncodeUtil();
			params.put("despassword", des.encrypt(mPassword));
		} catch (Exception e) {
			LogUtil.debug(TAG,"des encrypt exception: " + e.getMessage());
			e.printStackTrace();
		}
		params.put("appinfo", AppInfoUtil.getShortAppInfo(this).toJson().toString());
		// Both outcomes end either in showLoginLayout or, on a valid success, in leaving this
		// screen.
		EClassApplication.getApplication().getClient().post(this, loginUrl, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int errorCode, Throwable error) {
				NetAlertEnum.showHttpFailureToast(errorCode);
				showLoginLayout();
			}

			@Override
			public void onSuccess(int statusCode, String json) {
				handleLoginSuccess(json);
			}
		});
	}

	/**
	 *登录成功处理登录结果
	 */
	private void handleLoginSuccess(String json) {
		// Any exception, including a null model or null user when the JSON lacks fields, is
		// reported as an incorrect response and the form is restored.
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<LoginResultModel>() {
			}.getType();
			LoginResultModel loginResultModel = gson.fromJson(json, type);
			// Status 1 is success; 0, -1005, -1006 and -7003 show fixed resource messages; -1
			// shows the server's statusMsg when present; any other code counts as an incorrect
			// response.
			if (loginResultModel.getStatusCode() == 0) {
				ToastUtil.showErrorToast(this, getResources().getString(R.string.info_login_wrong_password));
				showLoginLayout();
			} else if (loginResultModel.getStatusCode() == -1005) {
				ToastUtil.showErrorToast(this, getResources().getString(R.string.info_server_error));
				showLoginLayout();
			} else if (loginResultModel.getStatusCode() == -1006) {
				ToastUtil.showErrorToast(this, getResources().getString(R.string.info_user_unauthorized));
				showLoginLayout();
			} else if (loginResultModel.getStatusCode() == -7003) {
				ToastUtil.showErrorToast(this, getResources().getString(R.string.info_login_account_not_exist));
				showLoginLayout();
			} else if (loginResultModel.getStatusCode() == -1) {
				if(!TextUtils.isEmpty(loginResultModel.getStatusMsg())){
					ToastUtil.showErrorToast(this, loginResultModel.getStatusMsg());
				}
				showLoginLayout();
			}else if (loginResultModel.getStatusCode() == 1){
				// A successful login with no classes shows a role-specific notice and stays on the
				// form without saving anything.
				if (Util.isEmptyList(loginResultModel.getClasses())) {
					if (loginResultModel.getUser() != null) {
						if(loginResultModel.getUser().getRoleName().equals("teacher")){
							ToastUtil.showErrorToast(this, getResources().getString(R.string.notice_complete_class_info_teacher));
						}else{
							ToastUtil.showErrorToast(this, getResources().getString(R.string.notice_complete_class_info_student));
						}
					}
					showLoginLayout();
					return;
				}
				// The account, class JSON and global state are saved before FlowerCollector reads
				// the application's current user id.
				mController.saveLoginAccountData(loginResultModel.getUser(), mAccount, mPassword,loginResultModel.isMissingSubject(),loginResultModel.isMissingMobile());
				mController.saveClazzsInfo(loginResultModel.getUser().getUserId(),json);
				mController.setGlobalVariables(loginResultModel);
				FlowerCollector.setUserID(LoginView.this, EClassApplication.getApplication().getCurrentUser().getUserId());
				// A missing mobile goes to mobile binding with the result model. A teacher missing
				// a subject goes to class setup; everyone else goes to the home page. finish keeps
				// this screen out of the back stack.
				Intent intent = new Intent();
				if(loginResultModel.isMissingMobile()){
					intent.setClass(this, BindMobilePreActivity.class);
					intent.putExtra("login_result_model", loginResultModel);
				}else{
					if(loginResultModel.getUser().getRoleName().equals("teacher")&&loginResultModel.isMissingSubject()){
						intent.setClass(this, AddClassInfoActivity.class);
					}else{
						intent.setClass(this, HomepageView.class);
					}
				}
				startActivity(intent);
				overridePendingTransition(R.anim.view_fade_in, R.anim.view_fade_out);
				finish();
			} else {
				NetAlertEnum.RESPONSE_INCORRECT.showToast();
				showLoginLayout();
			}
		} catch (Exception e) {
			LogUtil.error("LoginTojasonError", e.toString());
			NetAlertEnum.RESPONSE_INCORRECT.showToast();
			showLoginLayout();
		}
	}
	
	/**
	 *更新版本检查
	 */
	private void doCheckUpgrade() {
		// Like doAccountLogin, each missing prerequisite restores the idle form.
		LogUtil.debug(TAG, "doCheckUpgrade called");
		if (!Util.isNetOn()) {
			LogUtil.debug(TAG, "check upgrade no net");
			NetAlertEnum.NO_NET.showToast();
			showLoginLayout();
			return;
		}
		RequestParams params = new RequestParams();
		try {
			// If the meta-data key is absent, get returns null and String.valueOf turns it into
			// the text "null"; only a package lookup failure sends an empty channel.
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Object channelName = appInfo.metaData.get("UMENG_CHANNEL");
			params.put("channel",String.valueOf(channelName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			params.put("channel", "");
		}
		String checkUrl = UrlConfig.CHECK_URL;
		if(EClassApplication.getApplication().getToken(checkUrl)==null){
			ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
			showLoginLayout();
			return;
		}
		EClassApplication.getApplication().getClient().get(this, checkUrl, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int errorCode, Throwable error) {
				NetAlertEnum.showHttpFailureToast(errorCode);
				showLoginLayout();
			}

			@Override
			public void onSuccess(int statusCode, String json) {
				handleCheckUpdateSuccess(json);
			}
		});
	}

	/**
	 * content, code, compatCode, version and url are required, because a missing key makes
	 * getString or getInt throw and the response is rejected. apk_md5 and shortUrl fall back to
	 * empty strings.
	 */
	private void handleCheckUpdateSuccess(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			UpdateModel um = new UpdateModel();
			um.setContent(jsonObject.getString("content"));
			um.setWebVersionCode(jsonObject.getInt("code"));
			um.setWebMinVersionCode(jsonObject.getInt("compatCode"));
			um.setWebVersionName(jsonObject.getString("version"));
			um.setUrl(jsonObject.getString("url"));
			um.setMd5Value(jsonObject.optString("apk_md5"));
			//获取短域名地址
			EClassApplication.getApplication().setShortUrl(jsonObject.optString("shortUrl"));
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo("com.iflytek.eclass", 0);
				um.setLocalVersionCode(packageInfo.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				LogUtil.error("get versionCode failure", e.getMessage());
			}
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo("com.iflytek.eclass", 0);
				um.setLocalVersionName(packageInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				LogUtil.error("get versionName failure", e.getMessage());
			}
			EClassApplication.getApplication().setUpdate(um);
			// compatCode above the local code forces an update; otherwise a higher code offers an
			// optional one. Example: local 18 with compatCode 20 is forced; compatCode 15 with
			// code 20 is optional; code 18 proceeds to login.
			if (um.getWebMinVersionCode() > um.getLocalVersionCode()) {
				Intent intent = new Intent(LoginView.this,SoftwareUpdateActivity.class);
				intent.putExtra("update_model", um);
				intent.putExtra("is_must_upgrade", true);
				startActivityForResult(intent, REQUEST_CODE_UPGRADE);
			} else if (um.getWebVersionCode()> um.getLocalVersionCode()) {
				Intent intent = new Intent(LoginView.this,SoftwareUpdateActivity.class);
				intent.putExtra("update_model", um);
				intent.putExtra("is_must_upgrade", false);
				startActivityForResult(intent, REQUEST_CODE_UPGRADE);
			} else {
				isChecked=true;
				// Without auto-login, a visible spinner means the user pressed login before the
				// check, so the login continues; otherwise just the form is shown.
				if (SettingsManager.isAutoLogin()) {
					getHandler().sendEmptyMessage(MSG_LOGIN);
				} else {
					if (login_button_img.getVisibility()==View.VISIBLE) {
						getHandler().sendEmptyMessage(MSG_LOGIN);
					} else {
						showLoginLayout();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error("LoginTojasonError", e.toString());
			NetAlertEnum.RESPONSE_INCORRECT.showToast();
			showLoginLayout();
		}
	}

	/**
	 *更新版本结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK and RESULT_CANCELED both close this screen. Result code 2 continues as a
		// passed check, logging in automatically or showing the form.
		switch (requestCode) {
		case REQUEST_CODE_UPGRADE:
			if (resultCode == RESULT_OK) {
				isChecked=true;
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			} else if (resultCode == 2) {
				isChecked=true;
				if (SettingsManager.isAutoLogin()) {
					getHandler().sendEmptyMessage(MSG_LOGIN);
				} else {
					showLoginLayout();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int onBackKeyPressed() {
		// Back closes this screen and calls exitApplication rather than returning to an earlier
		// screen.
		finish();
		exitApplication();
		return 0;
	}

	/**
	 * More than five stored users triggers deleteOldUserInfo and a reload before the popup is
	 * built. The popup drops down under the account field row.
	 */
	private void showAccountListPopWidow() {
		List<UserInfo> list = UserInfoManager.getUserInfoList();
		if (list.size() > 5) {
			UserInfoManager.deleteOldUserInfo();
			list = UserInfoManager.getUserInfoList();
		}

		mPopWindow = new LoginAccountListPopWindow(this, list);
		mPopWindow.setOnAccountChooseListener(this);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				expandIcon.setImageResource(R.drawable.login_chooseuser_hide);
			}
		});

		View view = findViewById(R.id.edit_name_layout);
		mPopWindow.showAsDropDown(view);
	}

	/**
	 * initEditTexts fills both fields from the chosen entry and refreshes the login button state.
	 */
	@Override
	public void onAccountChosen(UserInfo userInfo) {
		mAccount = userInfo.getAccount();
		mPassword = userInfo.getPassword();

		initEditTexts();
	}

	@Override
	public void onAccountDelete(UserInfo userInfo) {
		UserInfoManager.deleteUserInfo(userInfo.getUserId());
		if (userInfo.getAccount().equals(mAccount)) {
			mAccount = "";
			mPassword = "";
			initEditTexts();
		}
		refreshExpandIcon();
	}

	/**
	 * Only status 0 saves the downloaded file path as the splash image; other statuses, and a
	 * missing one read as -1, are ignored.
	 */
	public class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.iflytek.eclass.download:status")) {
				int type = intent.getIntExtra("status", -1);
				if (type == 0) {
					String path = intent.getStringExtra("file_path");
					SplashInfoManager.saveSplashImagePath(path);
				}
			}
		}
	}
}
