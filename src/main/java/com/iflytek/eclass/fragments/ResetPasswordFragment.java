/*
 * Lets a user set a new password after verification. Both fields are watched so that the commit
 * button is enabled only while both hold text. A commit click checks the format, then that the
 * fields match, then the network, before posting. The request carries the login name and security
 * code from the host activity's intent, plus the encrypted password. On a zero status code the
 * screen turns off auto-login, opens LoginView with the mobile number and finishes its activity.
 * The top bar's left area asks for confirmation before leaving.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.iflytek.eclass.cache.SettingsManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.BasicRetModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.EncodeUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.LoginView;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.utilities.TopBar;
import com.iflytek.utilities.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener,TextWatcher{
	public static final String TAG = "ResetPasswordFragment";
	
	private TopBar mTopBar;
	private Button mButtonCommit;
	private EditText mEditNewPwd, mEditPwdAgain;
	
	/**
	 * Filled from the first field on each commit click, before checkPassword and doCommitment read
	 * it.
	 */
	private String mPassword;
	/**
	 * The confirmation dialog last created by showChooseDialog; both of its listeners cancel it
	 * through this field.
	 */
	private ChooseDialog mChooseDialog;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
		mEditNewPwd = (EditText)view.findViewById(R.id.edit_new_password);
		mEditPwdAgain = (EditText)view.findViewById(R.id.edit_password_again);
		mButtonCommit = (Button)view.findViewById(R.id.btn_commit);
		mTopBar = (TopBar)view.findViewById(R.id.top_bar);
		
		mButtonCommit.setOnClickListener(this);
		mTopBar.init(true, R.string.set_new_password, this);
		mTopBar.setLeftText(R.string.label_return);
		
		mEditNewPwd.addTextChangedListener(this);
		mEditPwdAgain.addTextChangedListener(this);
		// Starts disabled because both fields are empty; afterTextChanged toggles it from then on.
		mButtonCommit.setEnabled(false);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			Util.hideKeyboardLayout(v);
			mPassword = mEditNewPwd.getText().toString();
			String s_PassAgain = mEditPwdAgain.getText().toString();
			// The checks run in a fixed order, so only the first failure is reported: with "abc12"
			// in both fields the format toast shows and the equality check never runs.
			if(!checkPassword()) {
				ToastUtil.showNoticeToast(getActivity(), getString(R.string.input_number_alpha_combination));
			} else if(!mPassword.equals(s_PassAgain)) {
				ToastUtil.showNoticeToast(getActivity(), getString(R.string.msg_two_pwd_not_same));
			}else{
				// Only a valid, matching pair reaches this check, and with no network nothing is
				// sent.
				if(Util.isNetOn()){
					doCommitment();
				}else{
					NetAlertEnum.NO_NET.showToast();
				}
			}
			
			break;
		// Leaving goes through the confirmation dialog rather than finishing directly.
		case R.id.left_area:
			doBackPress();
			break;
		}
	}
	
	private boolean checkPassword() {
		// The anchors make find() match the whole string: 6 to 16 ASCII letters or digits.
		// "abc123" passes, "abc12" is too short, and "abc_123" has a disallowed character.
		Pattern pattern = Pattern.compile("^[0-9a-zA-Z]{6,16}$");
		Matcher matcher = pattern.matcher(mPassword);
		return matcher.find();
	}
	
	private void doCommitment() {
		RequestParams params = new RequestParams();
		// Read before the request is sent and captured by the response handler, which puts it on
		// the login screen's intent.
		String mobile = this.getActivity().getIntent().getStringExtra("mobile");
		String loginName = this.getActivity().getIntent().getStringExtra("login_name");
		params.add("key", "login_name");
		params.add("value", loginName);
		params.add("securityCode", this.getActivity().getIntent().getStringExtra("securityCode"));
		
		// If encryption throws, the stack trace is printed and the request is still posted, with
		// no newPassword field.
		try {
			EncodeUtil encodeUtil = new EncodeUtil();
			params.add("newPassword", encodeUtil.encrypt(mPassword));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = UrlConfig.RESET_PASSWORD;
		LogUtil.info(TAG, "doCommitment", "url: " + url);
		EClassApplication.getApplication().getClient().post(getActivity(), url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				LogUtil.info(TAG, "doCommitment", "response: " + response);
				BasicRetModel basicRetModel = new Gson().fromJson(response, BasicRetModel.class);
				LogUtil.info(TAG, "doCommitment", "BasicRetModel: " + basicRetModel);
				// A status code of 0 means success; any other value shows the generic service
				// error toast.
				if(basicRetModel.getStatusCode() == 0){
					ToastUtil.showHookToast(EClassApplication.getApplication(), R.string.commit_success);
					
					Intent intent = new Intent(EClassApplication.getApplication(), LoginView.class);
					// With CLEAR_TOP, an existing LoginView in the task is brought forward and the
					// activities above it are removed.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setAction("com.eclass.views.loginview:resetpassord");
					intent.putExtra("mobile", mobile);
					// Auto-login is turned off even when the fragment is detached and no screen is
					// started.
					SettingsManager.setAutoLogin(false);
					
					// The response can arrive after the fragment has been detached, when
					// getActivity() returns null and the fragment can start no screen.
					if (getActivity() != null) {
						startActivity(intent);
						getActivity().finish();						
					}
				} else {
					ToastUtil.showErrorToast(EClassApplication.getApplication(), R.string.service_error);					
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable error) {
				NetAlertEnum.showHttpFailureToast(statusCode);
			}
		});
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Both fields share this watcher, so it reads both texts instead of the single Editable
		// passed in.
		String newPwd = mEditNewPwd.getEditableText().toString();
		String againPwd = mEditPwdAgain.getEditableText().toString();
		if(!newPwd.isEmpty() && !againPwd.isEmpty())
			mButtonCommit.setEnabled(true);
		else
			mButtonCommit.setEnabled(false);
	}
	
	public void doBackPress() {
		Util.hideKeyboardLayout(mEditNewPwd);
		showChooseDialog(getString(R.string.msg_exit_reset_pwd), getString(R.string.cancel), 
				getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cancel button only closes the dialog and keeps the user on this screen.
				DialogUtil.cancelDialog(mChooseDialog);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The confirm button closes the dialog and finishes the host activity, so the
				// entered text is discarded.
				DialogUtil.cancelDialog(mChooseDialog);
				ResetPasswordFragment.this.getActivity().finish();
			}
		});
	}

	private void showChooseDialog(String title, String cancel, String ok, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener){
		// Any earlier dialog held in the field goes to cancelDialog before being replaced, so
		// repeated back presses keep only the newest one in mChooseDialog.
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil.createChooseDialog(getActivity(), title, cancel, ok, cancelListener, okListener);
		mChooseDialog.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
