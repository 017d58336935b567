/*
 * Lets the signed-in user change their password from a three-field form. The header's operate
 * button checks the fields in a fixed order and stops at the first failure with a warning toast.
 * When every check passes, a background task sends the old and new passwords to the account API
 * while a loading dialog is shown. On a successful result the new password is written to the app
 * settings and to the local account table, then the screen closes.
 */
package cn.com.belterix.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbManager;

public class SettingPasscodeActivity extends BaseActivity {
	@Bind(R.id.id_setting_passcode_old)
	EditText passcodeOld;
	@Bind(R.id.id_setting_passcode_new)
	EditText passcodeNew;
	@Bind(R.id.id_setting_passcode_new_confirm)
	EditText passcodeNewConfirm;

	private AppContext appContext;
	private SharedPreferenceUtils sharedPreferenceUtils;
	private HeaderView headerView;
	private TextView tvNext;
	private BaseTask<Void, Result> resetPwdTask;
	private LoadingDialog loadingDialog;
	/**
	 * Stored password read at startup from shared preferences under "key_password"; the
	 * old-password field must match it exactly.
	 */
	private String password;
	
	private AccountApiImpl api = new AccountApiImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_passcode_layout);
		initHeaderView(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		appContext = (AppContext) getApplication();
		sharedPreferenceUtils = AppContext.getSharedPreferenceUtils();
		password = sharedPreferenceUtils.getString("key_password");
	}

	private void initHeaderView(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.setting_passcode_reset);
		// The header's operate text acts as the "completed" button that submits the form.
		tvNext = headerView.getOperateTextView();
		tvNext.setText(R.string.completed);
		tvNext.setVisibility(View.VISIBLE);
		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String oldPwd = passcodeOld.getText().toString();
				final String newPwd = passcodeNew.getText().toString();
				final String confirmPwd = passcodeNewConfirm.getText().toString();

				// 验证原密码的正确性，校验是否为空
				if (StringUtils.isEmpty(oldPwd) || !password.equals(oldPwd)) {
					FoxToast.showWarning(appContext, R.string.setting_passcode_old_error,
							Toast.LENGTH_SHORT);
					return;
				}
				// 键入新密码
				if (StringUtils.isEmpty(newPwd)) {
					FoxToast.showWarning(appContext, R.string.setting_passcode_enter_newpwd,
							Toast.LENGTH_SHORT);
					return;
				}
				// New passwords shorter than six characters are rejected, so "abc12" (five
				// characters) fails and "abc123" passes.
				if (!StringUtils.isEmpty(newPwd) && newPwd.length()<6) {
					FoxToast.showWarning(appContext, R.string.warn_password_invalid_input,
							Toast.LENGTH_SHORT);
					return;
				}
				// 確認密碼
				if (StringUtils.isEmpty(confirmPwd)) {
					FoxToast.showWarning(appContext, R.string.setting_passcode_enter_newpwd2,
							Toast.LENGTH_SHORT);
					return;
				}
				// 修改密碼
				if (StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(confirmPwd)
						|| !newPwd.equals(confirmPwd)) {
					FoxToast.showWarning(appContext, R.string.setting_passcode_no_same,
							Toast.LENGTH_SHORT);
					return;
				}
				executeResetPwdTask(oldPwd, newPwd);
			}
		});
	}
	/**
	 * Shows the loading dialog first; each exit path of the task listener hides it again.
	 */
	public void executeResetPwdTask(final String oldPsw, final String newPsw) {
		showLoadingDialog();
		// Only one reset request runs at a time: a still-running earlier task is cancelled before
		// the new one replaces it.
		if (resetPwdTask != null && resetPwdTask.getStatus() == AsyncTask.Status.RUNNING) {
			resetPwdTask.cancel(true);
		}
		resetPwdTask = new BaseTask<Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				Result result = null;
				try {
					result = api.updatePassword(oldPsw, newPsw);
				} catch (Exception e) {
					// A failed call is reported as progress and the task returns null, so
					// onSuccess must handle a null result.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return result;
			}
		};
		resetPwdTask.setTaskListener(new BaseTask.TaskListener<Result>() {
			@Override
			public void onSuccess(Result result) {
				hideLoadingDialog();
				// A null result or one not marked success both show the generic modify-failed
				// message.
				if (result != null && result.isSuccess()) {
					showSuccessDialog();
				} else {
					FoxToast.showException(getApplicationContext(), R.string.modify_fail,
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		resetPwdTask.execute();
	}

	private void showLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	private void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	private void showSuccessDialog() {
		// The new password is read again from the field at completion time, stored under
		// "key_password" in the settings and written to the host's row in tb_account, then the
		// activity finishes.
		String newPassword = passcodeNew.getText().toString();
		appContext.getSettingManager().putConfig("key_password", newPassword);
		ContactItem host = appContext.getHost();
		DbManager.getCloverDbUtils(this).getDatabase().execSQL("UPDATE tb_account SET password = ? WHERE userId = ?;",
				new Object[] { newPassword, host.getId() });
		FoxToast.showToast(appContext, R.string.pw_modify_success, Toast.LENGTH_LONG);
		finish();
	}
}
