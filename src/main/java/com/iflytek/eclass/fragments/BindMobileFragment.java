/*
 * Runs the mobile-binding screen: the user enters a phone number, requests an SMS verification
 * code, then submits the number and code to bind them to the logged-in account. Two text watchers
 * keep the Next button enabled only while both fields hold non-blank text. Requesting a code
 * starts a countdown of one-second ticks, driven by delayed handler messages that loop through
 * handleMessage and upateVerfiyButton, while doGetVerifyCode posts the request. Server errors call
 * resetVerifyButton to end the countdown early. hasSentVericode is set once the server confirms a
 * code was sent, and it makes the back key and the top-bar return area ask for confirmation before
 * leaving.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.BasicRetModel;
import com.iflytek.eclass.models.BindResultModel;
import com.iflytek.eclass.models.LoginResultModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.AddClassInfoActivity;
import com.iflytek.eclass.views.HomepageView;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.utilities.TopBar;
import com.iflytek.utilities.Util;

public class BindMobileFragment extends BaseFragment implements View.OnClickListener{
	public static final String TAG = "BindMobileFragment";
	/**
	 * What code of the handler message for one countdown tick; handleMessage routes it to
	 * upateVerfiyButton.
	 */
	public static final int MSG_COUNT_DOWN = 0;
	public static final long MILLS_TIMER = 1000L;
	/**
	 * Starting value of mCountDown; with MILLS_TIMER ticks of 1000 ms, the code link stays
	 * disabled for about 60 seconds.
	 */
	public static final int COUNT_INTERVAL = 60;

	private TopBar mTopBar;
	private ImageView mMobileIcon;
	private EditText mMobileEdit;
	private ImageView mVerifyIcon;
	private EditText mVerifyEdit;
	private TextView mGetVerifyText;
	private Button mNextButton;

	/**
	 * Read from the hosting activity's intent in onCreate; doBindingMobile needs its user id, role
	 * name and missing-subject flag, so that intent must carry it under login_result_model.
	 */
	private LoginResultModel mLoginModel;
	private ChooseDialog mChooseDialog;

	private String mMobile;
	private String mVerifyCode;
	/**
	 * Seconds left before a new code may be requested; upateVerfiyButton shows the value and then
	 * decrements it.
	 */
	private int mCountDown;

	/**
	 * True only after the server reports that a code was sent; cleared when the countdown ends or
	 * is reset.
	 */
	private boolean hasSentVericode;

	/**
	 * Keeps the mobile icon and the Next button in step with the mobile field; Next is enabled
	 * only when this field and the verify field are both non-blank after trimming, so input of
	 * only spaces counts as empty.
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
			if (s.toString().trim().isEmpty()) {
				mMobileIcon.setImageResource(R.drawable.icon_mobile_gray);
				mNextButton.setEnabled(false);
			}else {
				mMobileIcon.setImageResource(R.drawable.icon_mobile_blue);
				if (mVerifyEdit.getEditableText().toString().trim().isEmpty()) {
					mNextButton.setEnabled(false);
				}else {
					mNextButton.setEnabled(true);
				}
			}
		}
	};
	/**
	 * Mirror of mWatcher1 for the verify field, checking the mobile field as the other half of the
	 * rule.
	 */
	private TextWatcher mWatcher2 = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().trim().isEmpty()) {
				mVerifyIcon.setImageResource(R.drawable.icon_verify_orange);
				mNextButton.setEnabled(false);
			}else {
				mVerifyIcon.setImageResource(R.drawable.icon_verify_blue);
				if (mMobileEdit.getEditableText().toString().trim().isEmpty()) {
					mNextButton.setEnabled(false);
				}else {
					mNextButton.setEnabled(true);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoginModel = (LoginResultModel) getActivity().getIntent().getSerializableExtra("login_result_model");
		hasSentVericode = false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bind_mobile, container, false);
		initTopBar(rootView);
		mMobileIcon = (ImageView) rootView.findViewById(R.id.icon_mobile);
		mMobileEdit = (EditText) rootView.findViewById(R.id.mobile_edit);
		mVerifyIcon = (ImageView) rootView.findViewById(R.id.icon_verify);
		mVerifyEdit = (EditText) rootView.findViewById(R.id.verify_edit);
		mGetVerifyText = (TextView) rootView.findViewById(R.id.get_verify_code);
		mNextButton  = (Button) rootView.findViewById(R.id.next_step_button);
		mMobileEdit.addTextChangedListener(mWatcher1);
		mVerifyEdit.addTextChangedListener(mWatcher2);
		mNextButton.setOnClickListener(this);
		mGetVerifyText.setOnClickListener(this);
		// Disabled at the start because the watchers only run on later edits and cannot set the
		// initial state.
		mNextButton.setEnabled(false);
		return rootView;
	}

	private void initTopBar(View rootView) {
		mTopBar = (TopBar) rootView.findViewById(R.id.top_bar);
		mTopBar.init(true, R.string.binding_mobile, this);
		mTopBar.setLeftText(R.string.label_return);
	}

	/**
	 * One countdown tick: while mCountDown is positive it shows the current value, decrements it
	 * and schedules the next tick a second later; at zero it restores the label, re-enables the
	 * link and clears hasSentVericode. Starting from 60, the label reads 60 down to 1, and the
	 * 61st tick resets the link.
	 */
	public void upateVerfiyButton() {
		if (mCountDown > 0) {
			mGetVerifyText.setText(String.format(getResources().getString(R.string.formater_regain), mCountDown--));
			getHandler().sendEmptyMessageDelayed(MSG_COUNT_DOWN, MILLS_TIMER);
		}else {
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
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_area:
			// Once a code has been sent, leaving needs confirmation; otherwise the activity closes
			// at once.
			if (hasSentVericode) {
				showChooseDialog();
			}else {
				getActivity().finish();
			}
			break;
		case R.id.get_verify_code:
			mMobile = mMobileEdit.getText().toString().trim();
			// Checks run in order: empty number, bad format, then no network; each one stops the
			// request with a notice.
			if (TextUtils.isEmpty(mMobile)) {
				ToastUtil.showNoticeToast(getActivity(), getResources().getString(R.string.input_mobile_number));
			} else if (!StringUtils.isMobileNumber(mMobile)) {
				ToastUtil.showNoticeToast(getActivity(), getResources().getString(R.string.notice_wrong_mobile_format));
			} else {
				if (!Util.isNetOn()) {
					NetAlertEnum.NO_NET.showToast();
					return;
				}
				// The link is disabled and the countdown started before the request goes out, so
				// repeated taps cannot send a second request; a failed or rejected request ends
				// the countdown through resetVerifyButton.
				mGetVerifyText.setEnabled(false);
				mCountDown = COUNT_INTERVAL;
				getHandler().sendEmptyMessage(MSG_COUNT_DOWN);
				doGetVerifyCode();
			}
			break;
		case R.id.next_step_button:
			Util.hideKeyboardLayout(v);
			mMobile = mMobileEdit.getText().toString().trim();
			mVerifyCode = mVerifyEdit.getText().toString().trim();
			// Only the number's format is checked here; a non-blank code is relied on because the
			// watchers enable this button only when both fields are filled.
			if (!StringUtils.isMobileNumber(mMobile)) {
				ToastUtil.showNoticeToast(getActivity(), getResources().getString(R.string.notice_wrong_mobile_format));
			} else {
				doBindingMobile();
			}
			break;
		}
	}

	/**
	 * Builds the confirmation dialog once and reuses it; the first listener, paired with the
	 * cancel label, only dismisses, and the second, paired with the confirm label, also finishes
	 * the activity.
	 */
	private void showChooseDialog() {
		if (mChooseDialog == null) {
			mChooseDialog = DialogUtil.createChooseDialog(getActivity(), 
				getString(R.string.notice_msg_delay), 
				getString(R.string.cancel), 
				getString(R.string.sure), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getActivity().finish();
					}
				});
		}
		mChooseDialog.show();
	}

	/**
	 * Submits the number, the MD5 hash of the code and the user id from mLoginModel, then acts on
	 * the server's status code.
	 */
	private void doBindingMobile() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.add("securityCode", Util.MD5(mVerifyCode));
		requestParams.add("mobile", mMobile);
		requestParams.add("userId", mLoginModel.getUser().getUserId());
		String url = UrlConfig.BIND_MOBILE_CONFIRM;
		LogUtil.info(TAG, "doBindingMobile", "url: " + url);
		EClassApplication.getApplication().getClient()
			.post(getActivity(), url, requestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String responseString) {
				LogUtil.info(TAG, "doBindingMobile", "response: " + responseString);
				BindResultModel ret = new Gson().fromJson(responseString, BindResultModel.class);
				LogUtil.info(TAG, "doBindingMobile", "BasicRetModel: " + ret);
				// On success the cached current user gets the new number. A teacher whose login
				// result is missing subject information then goes to AddClassInfoActivity, and
				// everyone else goes to HomepageView with FLAG_ACTIVITY_CLEAR_TOP.
				if (ret.getStatusCode() == 0) {
					EClassApplication.getApplication().getCurrentUser().setMobile(mMobile);
					if (mLoginModel.getUser().getRoleName().equals("teacher")) {
						if (mLoginModel.isMissingSubject()) {
							Intent intent = new Intent(getActivity(), AddClassInfoActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), HomepageView.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(getActivity(),
								HomepageView.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				} else if (ret.getStatusCode() == -1002) {
					// Status -1002 ends the countdown so that a fresh code can be requested at
					// once.
					ToastUtil.showErrorToast(getActivity(), R.string.notice_number_bind_fail);
					resetVerifyButton();
				} else {
					// Any other status shows the server's own message, using the application
					// context.
					ToastUtil.showErrorToast(EClassApplication.getApplication(), ret.getStatusMsg());
				}
			}

			@Override
			public void onFailure(int code, Throwable arg1) {
				// Transport failures here only show a notice; the countdown keeps running.
				NetAlertEnum.showHttpFailureToast(code);
			}
		});
	}

	/**
	 * Ends the countdown early. Pending ticks are removed first so that no queued tick keeps
	 * decrementing; then a zero count makes upateVerfiyButton take its reset branch, which
	 * re-enables the link and clears hasSentVericode.
	 */
	private void resetVerifyButton() {
		getHandler().removeMessages(MSG_COUNT_DOWN);
		mCountDown = 0;
		upateVerfiyButton();
	}

	private void doGetVerifyCode() {
		RequestParams requestParams = new RequestParams();
		requestParams.add("mobile", mMobile);
		// The user id of the current user is appended to the URL, while the number goes in the
		// request parameters.
		String url = UrlConfig.BIND_MOBILE_GET_VERIFY
				+ "&userId="
				+ EClassApplication.getApplication().getCurrentUser().getUserId();
		LogUtil.info(TAG, "doGetVerifyCode", "url: " + url + ", requestParams: " + requestParams);
		EClassApplication.getApplication().
			getClient()
			.setTimeOut(25000)
			.post(getActivity(), url, requestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String responseString) {
				LogUtil.info(TAG, "doGetVerifyCode", "response: " + responseString);
				BasicRetModel ret = new Gson().fromJson(responseString, BasicRetModel.class);
				LogUtil.info(TAG, "doGetVerifyCode", "BasicRetModel: " + ret);
				// Only status 0 marks a code as sent. -8003, -7005 and any other status each show
				// their own notice and end the countdown so the user can retry.
				if (ret.getStatusCode() == 0) {
					ToastUtil.showHookToast(getActivity(), R.string.msg_verify_code_sent);
					hasSentVericode = true;
				} else if (ret.getStatusCode() == -8003) {
					ToastUtil.showErrorToast(getActivity(), R.string.notice_number_bind_by_other);
					resetVerifyButton();
					hasSentVericode = false;
				} else if (ret.getStatusCode() == -7005) {
					ToastUtil.showErrorToast(getActivity(),
							R.string.notice_msg_sent_two_many_times);
					resetVerifyButton();
					hasSentVericode = false;
				} else {
					ToastUtil.showErrorToast(EClassApplication.getApplication(), R.string.service_error);
					resetVerifyButton();
					hasSentVericode = false;
				}
			}

			@Override
			public void onFailure(int code, Throwable arg1) {
				NetAlertEnum.showHttpFailureToast(code);
				// Transport failures also end the countdown so the link can be used again.
				resetVerifyButton();
			}
		});
	}

	@Override
	public int onBackKeyPressed() {
		// Same rule as the top-bar return area; 0 is returned in every case.
		if (hasSentVericode) {
			showChooseDialog();
		} else {
			getActivity().finish();
		}
		return 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the reused confirmation dialog and drops the reference.
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = null;
	}
}
