/*
 * Lets the signed-in user replace their bound mobile number with a new one confirmed by an SMS
 * verification code. Two text watchers enable the Next button only while both the mobile and code
 * fields hold non-blank text. Requesting a code starts a 60-second countdown on the activity
 * handler and posts the number to the server. Next posts the hashed code, the number and the user
 * id; on success the new number is stored and the page closes. While a sent code is pending,
 * leaving through the top bar or the back key asks for confirmation first.
 */
package com.iflytek.eclass.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.cache.SettingsManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.SettingsController;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.BasicRetModel;
import com.iflytek.eclass.models.BindResultModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.TopBar;
import com.iflytek.utilities.Util;

/**
 * the page to change binded mobile number.
 */
public class SettingsEditMobileActivity extends InsideActivity {

	public static String TAG = SettingsEditMobileActivity.class.getSimpleName();

	private ImageView mMobileIcon;
	private EditText mMobileEdit;
	private ImageView mVerifyIcon;
	private EditText mVerifyEdit;
	private TextView mGetVerifyText;
	private Button mNextButton;

	private EClassApplication app;

	private ChooseDialog mChooseDialog;

	private String mMobile;
	private String mVerifyCode;

	/**
	 * Seconds left on the get-code label. It is set to COUNT_INTERVAL when a code is requested and
	 * lowered by one on each MSG_COUNT_DOWN message; zero means the label is idle.
	 */
	private int mCountDown;
	public static final int MSG_COUNT_DOWN = 0;
	public static final int COUNT_INTERVAL = 60;// second
	public static final long MILLS_TIMER = 1000L;

	/**
	 * True only after the server confirms a code was sent. It is cleared when the countdown
	 * reaches zero or is reset, and it decides whether leaving the page needs confirmation.
	 */
	private boolean hasSentVericode;
	
	/**
	 * Watches the mobile field. It also reads the code field so that Next stays disabled unless
	 * both fields are non-blank.
	 */
	private TextWatcher mWatcher1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is trimmed, so a field holding only spaces counts as empty and disables
			// Next.
			if (s.toString().trim().isEmpty()) {
				mMobileIcon.setImageResource(R.drawable.icon_mobile_gray);
				mNextButton.setEnabled(false);
			} else {
				mMobileIcon.setImageResource(R.drawable.icon_mobile_blue);
				if (mVerifyEdit.getEditableText().toString().trim().isEmpty()) {
					mNextButton.setEnabled(false);
				} else {
					mNextButton.setEnabled(true);
				}
			}
		}
	};
	/**
	 * Mirror of mWatcher1 for the code field: the icon turns orange when the field is blank and
	 * blue otherwise.
	 */
	private TextWatcher mWatcher2 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().trim().isEmpty()) {
				mVerifyIcon.setImageResource(R.drawable.icon_verify_orange);
				mNextButton.setEnabled(false);
			} else {
				mVerifyIcon.setImageResource(R.drawable.icon_verify_blue);
				if (mMobileEdit.getEditableText().toString().trim().isEmpty()) {
					mNextButton.setEnabled(false);
				} else {
					mNextButton.setEnabled(true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_edit_mobile_activity);
		app = (EClassApplication) getApplicationContext();
		try {
			// Wrapped in try so that a failure setting the analytics user id cannot stop the page
			// from being built.
			if (app.getCurrentUser() != null && !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
				FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
			}
		} catch (Exception ex) {
			// ignore
		}
		
		initUI();
		
		hasSentVericode = false;
		
		String loginName = SettingsManager
				.getLatestLoginAccount();
		
		// If the most recent login account differs from the current user's login name, a notice
		// naming that login name is shown. The call needs getLatestLoginAccount to return
		// non-null.
		if (!loginName.equals(EClassApplication.getApplication().getCurrentUser().getLoginName())) {
			ChooseDialog dialog = DialogUtil.createChooseDialog(
					SettingsEditMobileActivity.this,
					String.format(AppUtils.getString(R.string.formater_notice_cannot_login_by_mobile), EClassApplication.getApplication().getCurrentUser().getLoginName()),
					AppUtils.getString(R.string.cancel),
					AppUtils.getString(R.string.sure), null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// Single-button mode: the one listener only dismisses the notice, and the page stays
			// open.
			dialog.setSingleButtonMode(true);
			dialog.show();
		}
		
	}

	private void initUI() {
		TopBar mTopBar = (TopBar) findViewById(R.id.top_bar);
		// The top-bar back button follows the same rule as onBackKeyPressed: confirm if a code is
		// pending, otherwise finish.
		mTopBar.init(true, R.string.edit_mobile, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasSentVericode) {
					showChooseDialog();
				} else {
					finish();
				}
			}
		});
		((TopBar) findViewById(R.id.top_bar)).setLeftText(R.string.label_return);

		mMobileIcon = (ImageView) findViewById(R.id.icon_mobile);
		mMobileEdit = (EditText) findViewById(R.id.mobile_edit);
		mVerifyIcon = (ImageView) findViewById(R.id.icon_verify);
		mVerifyEdit = (EditText) findViewById(R.id.verify_edit);
		mGetVerifyText = (TextView) findViewById(R.id.get_verify_code);
		mNextButton = (Button) findViewById(R.id.next_step_button);

		mMobileEdit.addTextChangedListener(mWatcher1);
		mVerifyEdit.addTextChangedListener(mWatcher2);

		mNextButton.setEnabled(false);

		// The current bound number is shown only when one exists and is non-empty.
		if (app.getCurrentUser().getMobile() != null
				&& app.getCurrentUser().getMobile().length() > 0) {
			((TextView) findViewById(R.id.mobile)).setText("当前手机号："
					+ app.getCurrentUser().getMobile());
		}
	}

	/**
	 * Dispatches clicks by view id for the Next button and the get-code label.
	 */
	public void buttonClick(View v) {
		switch (v.getId()) {

		case R.id.next_step_button:
			Util.hideKeyboardLayout(v);
			mMobile = mMobileEdit.getText().toString().trim();
			mVerifyCode = mVerifyEdit.getText().toString().trim();
			// Only the number's format is checked here; a non-blank code is already guaranteed,
			// because the watchers keep Next disabled otherwise.
			if (StringUtils.isMobileNumber(mMobile)) {
				doEditMobile();
			} else {
				ToastUtil.showNoticeToast(SettingsEditMobileActivity.this,
						getResources().getString(R.string.notice_wrong_mobile_format));
			}
			break;

		// Checks run in order: empty, bad format, same as the bound number, then network. Each
		// failed check shows a toast and sends nothing.
		case R.id.get_verify_code:
			mMobile = mMobileEdit.getText().toString().trim();
			if (TextUtils.isEmpty(mMobile)) {
				ToastUtil.showNoticeToast(SettingsEditMobileActivity.this,
						getResources().getString(R.string.input_mobile_number));
			} else if (!StringUtils.isMobileNumber(mMobile)) {
				ToastUtil.showNoticeToast(SettingsEditMobileActivity.this,
						getResources().getString(R.string.notice_wrong_mobile_format));
			} else if (mMobile.equals(app.getCurrentUser().getMobile())) {
				ToastUtil.showNoticeToast(SettingsEditMobileActivity.this,
						"该手机号与当前绑定的手机号相同");
			} else {
				if (!Util.isNetOn()) {
					NetAlertEnum.NO_NET.showToast();
					return;
				}
				// The label is disabled and the countdown started before the request goes out, so
				// repeated taps cannot send again. Any failure path calls resetVerifyButton to
				// restore the label.
				mGetVerifyText.setEnabled(false);
				mCountDown = COUNT_INTERVAL;
				getHandler().sendEmptyMessage(MSG_COUNT_DOWN);
				doGetVerifyCode();
			}
			break;
		}
	}

	/**
	 * Runs once per MSG_COUNT_DOWN. Starting from 60, the label shows 60, 59 … 1 at one-second
	 * intervals; on the next tick the value is 0, so the label is restored, re-enabled and the
	 * pending flag cleared.
	 */
	public void upateVerfiyButton() {
		if (mCountDown > 0) {
			mGetVerifyText.setText(String.format(getResources()
					.getString(R.string.formater_regain), mCountDown--));
			getHandler()
					.sendEmptyMessageDelayed(MSG_COUNT_DOWN, MILLS_TIMER);
		} else {
			mGetVerifyText.setText(R.string.get_verify_code);
			mGetVerifyText.setEnabled(true);
			hasSentVericode = false;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_COUNT_DOWN:
			upateVerfiyButton();
			break;

		default:
			break;
		}
	}

	/**
	 * Built on first use and reused afterwards. Cancel only dismisses the dialog; sure dismisses
	 * it and finishes the activity.
	 */
	private void showChooseDialog() {
		if (null == mChooseDialog) {
			mChooseDialog = DialogUtil
					.createChooseDialog(this, getString(R.string.notice_msg_delay),
							getString(R.string.cancel),
							getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									SettingsEditMobileActivity.this.finish();
								}
							});
		}
		mChooseDialog.show();
	}

	private void doEditMobile() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		// Next stays disabled while the request is in flight; both callbacks re-enable it.
		mNextButton.setEnabled(false);
		RequestParams params = new RequestParams();
		// The code is sent as Util.MD5 of the entered text, while the mobile number and user id
		// are sent as typed.
		params.add("securityCode", Util.MD5(mVerifyCode));
		params.add("mobile", mMobile);
		params.add("userId", app.getCurrentUser().getUserId());
		String url = UrlConfig.BIND_MOBILE_CONFIRM;

		EClassApplication
				.getApplication()
				.getClient()
				.post(SettingsEditMobileActivity.this, url,
						params, new TextHttpResponseHandler() {
				
							@Override
							public void onSuccess(int statusCode, String responseString) {
								LogUtil.info(TAG, "doEditMobile", "response: " + responseString);
								mNextButton.setEnabled(true);
								BindResultModel bindResultModel = new Gson().fromJson(responseString,
										BindResultModel.class);
								LogUtil.info(TAG, "doEditMobile", "BasicRetModel: " + bindResultModel);
								// On status 0, the new number is written to the in-memory current
								// user and passed to SettingsController before the page closes.
								if (bindResultModel.getStatusCode() == 0) {
									EClassApplication.getApplication().getCurrentUser().setMobile(
											mMobile);
									SettingsController.INSTANCE
											.updateMyMobile(mMobile);
									ToastUtil.showHookToast(
											SettingsEditMobileActivity.this,
											"更换成功");
									finish();
								} else if (bindResultModel.getStatusCode() == -1002) {
									ToastUtil
											.showErrorToast(
													SettingsEditMobileActivity.this,
													R.string.notice_number_bind_fail);
									resetVerifyButton();
								} else {
									// Any other status shows the server's own status message,
									// toasted on the application context.
									ToastUtil
											.showErrorToast(
													EClassApplication.getApplication(),
													bindResultModel.getStatusMsg());
								}
							}

							@Override
							public void onFailure(int statusCode,
									Throwable error) {
								NetAlertEnum.showHttpFailureToast(statusCode);
								mNextButton.setEnabled(true);
							}
						});

	}

	/**
	 * Pending ticks are removed first so that no queued message keeps counting. With mCountDown at
	 * 0, upateVerfiyButton goes straight to restoring the label, enabling it and clearing
	 * hasSentVericode.
	 */
	private void resetVerifyButton() {
		getHandler().removeMessages(MSG_COUNT_DOWN);
		mCountDown = 0;
		upateVerfiyButton();
	}
	
	/**
	 * The user id is appended to the URL after "&", and the mobile number goes in the post body.
	 * The shared client's timeout is set to 25000 before posting.
	 */
	private void doGetVerifyCode() {
		RequestParams params = new RequestParams();
		params.add("mobile", mMobile);
		String url = UrlConfig.BIND_MOBILE_GET_VERIFY
				+ "&userId="
				+ EClassApplication.getApplication().getCurrentUser()
						.getUserId();

		EClassApplication
				.getApplication()
				.getClient()
				.setTimeOut(25000)
				.post(SettingsEditMobileActivity.this, url,
						params, new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, String responseString) {
								BasicRetModel basicRetModel = new Gson().fromJson(responseString,
										BasicRetModel.class);
								if (basicRetModel.getStatusCode() == 0) {
									ToastUtil.showHookToast(
											SettingsEditMobileActivity.this,
											R.string.msg_verify_code_sent);
									// Only status 0 marks a code as pending; the countdown that is
									// already running continues.
									hasSentVericode = true;
								} else if (basicRetModel.getStatusCode() == -8003) {
									ToastUtil
											.showErrorToast(
													SettingsEditMobileActivity.this,
													R.string.notice_number_bind_by_other);
									// Each non-zero status shows its own error toast and resets
									// the countdown.
									resetVerifyButton();
									hasSentVericode = false;
								} else if (basicRetModel.getStatusCode() == -7005) {
									ToastUtil
											.showErrorToast(
													SettingsEditMobileActivity.this,
													R.string.notice_msg_sent_two_many_times);
									resetVerifyButton();
									hasSentVericode = false;
								} else {
									ToastUtil
											.showErrorToast(
													SettingsEditMobileActivity.this,
													R.string.service_error);
									resetVerifyButton();
									hasSentVericode = false;
								}
							}

							@Override
							public void onFailure(int statusCode,
									Throwable error) {
								// On an HTTP failure, the label is reset so the user can ask for a
								// code again.
								NetAlertEnum.showHttpFailureToast(statusCode);
								resetVerifyButton();
							}
						});

	}
	
	/**
	 * The hardware back key applies the same confirm-or-finish rule as the top-bar button.
	 */
	@Override
	public int onBackKeyPressed() {
		if (hasSentVericode) {
			showChooseDialog();
		} else {
			finish();
		}
		return 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The reused confirmation dialog is cancelled and its reference dropped as the activity is
		// destroyed.
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = null;
	}

}
