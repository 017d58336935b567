/*
 * Screen for adding another account. It checks the typed username and password, then logs in on a
 * background task. It refuses accounts already listed in the launching intent or already stored in
 * the local database. Otherwise it saves the new account and its login name, notifies other
 * screens and finishes. A loading animation replaces the add button while the task runs, and
 * onError brings the button back. Leaving with typed input asks for confirmation first.
 */
package cn.com.belterix.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.api.AccountApi;
import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;

public class AddAccountView extends BaseActivity {
	@Bind(R.id.view_add_account_username_legend)
	View vUsername;
	@Bind(R.id.view_add_account_username)
	AutoCompleteTextView actvUsername;
	@Bind(R.id.view_add_account_password_legend)
	View vPassword;
	@Bind(R.id.view_add_account_password)
	EditText etPassword;
	@Bind(R.id.tv_add_account)
	TextView tv_add_account;
	@Bind(R.id.clover_loading)
	View vLoading;
	/**
	 * Shake played on the username or password legend when that field is left empty.
	 */
	Animation animShake;

	private InputMethodManager imm;
	private FoxConfirmDialog dialogExitWarning;
	/**
	 * User ids of accounts already present, passed in the launching intent; a login whose id is in
	 * this list is refused as a duplicate.
	 */
	private ArrayList<String> ids;
	private String username, password;
	private BaseTask<Void, Result> saveAccountTask;
	private AccountApi contactService;
	private AppContext appContext;
	private DbUtils db;
	private AnimationDrawable animAddAccount;
	/**
	 * Role of the logged-in account, kept so onFailed can pass it to the relogin tips.
	 */
	private int role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_add_account);
		appContext = (AppContext) getApplication();
		contactService = new AccountApiImpl();
		animShake = AnimationUtils.loadAnimation(appContext, R.anim.shake);
		db = DbManager.getCloverDbUtils(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		HeaderView headerView = new HeaderView(this, ViewType.SETTINGS_SON);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.view_settings_add_account);
		dialogExitWarning = new FoxConfirmDialog(this, R.string.warning,
				R.string.view_settings_add_account_exit_warning);
		// Called only for its side effect; the returned instance is not kept.
		SharedPreferenceUtils.getInstances("account_settings", this);
		ids = getIntent().getStringArrayListExtra("ids");

		// The loading view's background must be an AnimationDrawable, or this cast throws.
		animAddAccount = (AnimationDrawable) vLoading.getBackground();
		tv_add_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAccount();
			}
		});
		// Back closes at once only when both fields are empty; otherwise the exit warning dialog
		// asks first.
		headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username = actvUsername.getText().toString();
				password = etPassword.getText().toString();
				if (StringUtils.isEmpty(username)
						&& StringUtils.isEmpty(password)) {
					finish();
				} else {
					dialogExitWarning.show();
				}
			}
		});
		dialogExitWarning
				.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AddAccountView.this.finish();
					}
				})
				.setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialogExitWarning.hide();
							}
						});
	}

	/**
	 * Starts the login-and-save task, first cancelling a previous one that is still running.
	 */
	private void executeSaveAccountTask() {
		if (saveAccountTask != null
				&& saveAccountTask.getStatus() == AsyncTask.Status.RUNNING) {
			saveAccountTask.cancel(true);
		}
		// Without a network the task is never started, and onError restores the add button.
		if (!NetWorkUtils.hasNet(this)) {
			FoxToast.showWarning("\u6ca1\u6709\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT);
			onError(null);
			return;
		}
		saveAccountTask = new BaseTask<Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				Result mResult = new Result();
				try {
					// Runs off the main thread; each outcome is folded into the Result, which the
					// listener turns into success or an error toast.
					Account account = contactService.login(username, password,
							AddAccountView.this);
					if (account == null) {
						mResult.setSuccess(false);
						mResult.setMessage(getString(R.string.ex_login_failed_username_or_password_invalide));
					} else if (account.getRole() == 5
							&& !StringUtils.verfySchoolId(account
									.getSchoolId())) {
						// Role 5 accounts are refused unless StringUtils.verfySchoolId accepts
						// their school id.
						mResult.setSuccess(false);
						mResult.setMessage(getString(R.string.must_have_access_code));
					} else {
						// The intent's ids are checked first and the database second, so an
						// account that is stored but not listed is still caught.
						if (ids.contains(account.getUserId())) {
							mResult.setSuccess(false);
							mResult.setMessage(getString(R.string.ex_username_add_duplicate));
						} else {
							// When Constants.isMatching is false, the role is kept and an
							// HttpConnectException is published instead of saving. onFailed checks
							// the same flag and shows relogin tips for this role.
							if (!Constants.isMatching) {
								role = account.getRole();
								publishProgress(new HttpConnectException());
								return null;
							}
							// The typed credentials are copied onto the account before it is
							// saved.
							account.setPassword(password);
							account.setUsername(username);
							WhereBuilder selector = WhereBuilder.b("userId", "=",
									account.getUserId());
							// Counts stored accounts with this userId; any match counts as a
							// duplicate.
							long queried = db.count(Account.class, selector);
							if (queried > 0) {
								mResult.setSuccess(false);
								mResult.setMessage(getString(R.string.ex_username_add_duplicate));
							} else {
								// Saves the account and records the typed username as the login
								// name for its user id.
								db.save(account);
								appContext.getSettingManager()
										.saveLoginName(account.getUserId(),
												username);
								mResult.setSuccess(true);
							}

						}
					}
				} catch (Exception e) {
					// Any exception from login or the database is published as an
					// HttpConnectException carrying its message, and the partly filled Result is
					// still returned.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return mResult;
			}

		};
		saveAccountTask
				.setTaskListener(new BaseTask.TaskListener<Result>() {
					@Override
					public void onSuccess(Result result) {
						if (result.isSuccess()) {
							onAccountAddSuccess();
						} else {
							AddAccountView.this.onError(result.getMessage());
						}
					}

					@Override
					public void onFailed(HttpConnectException e) {
						// With isMatching false, the relogin tips are shown for the saved role and
						// the error toast gets no message.
						if (!Constants.isMatching) {
							UIhelper.showReloginTips(AddAccountView.this, role);
							AddAccountView.this.onError(null);
						} else {
							AddAccountView.this.onError(e.getMessage());
						}
					}
				});
		saveAccountTask.execute();
	}

	/**
	 * Checks the fields in order and shakes and toasts on the first empty one. Only when both are
	 * filled does it hide the keyboard, show the loading view and start the task.
	 */
	private void saveAccount() {
		username = actvUsername.getText().toString();
		password = etPassword.getText().toString();
		if (StringUtils.isEmpty(username)) {
			vUsername.startAnimation(animShake);
			FoxToast.showException(this, R.string.ex_username_not_found, Toast.LENGTH_SHORT);
		} else if (StringUtils.isEmpty(password)) {
			vPassword.startAnimation(animShake);
			FoxToast.showException(this, R.string.ex_password_not_found, Toast.LENGTH_SHORT);
		} else {
			imm.hideSoftInputFromWindow(actvUsername.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			showProcessingView();
			executeSaveAccountTask();
		}
	}

	/**
	 * Shows the success toast and posts TYPE_EXIT to MsgObservable listeners. Closing the XMPP
	 * connection, sending the broadcast and finishing then run on the app executor.
	 */
	private void onAccountAddSuccess() {
		FoxToast.showToast(this, R.string.view_settings_add_account_success, Toast.LENGTH_SHORT);
		MsgObservable.getInstance().sendObjectResult(MsgObservable.TYPE_EXIT);
		appContext.getExecutor().execute(new Runnable() {
			public void run() {
				XmppConnectTool.getInstance(appContext).closeConnection();
				Intent intent = new Intent(
						"cn.com.belterix.Settings.ACCOUNT_ADD_SUCCESS");
				// Restricting the broadcast to this package keeps other apps from receiving it.
				intent.setPackage(getPackageName());
				AddAccountView.this.sendBroadcast(intent);
				finish();
			}
		});
	}

	/**
	 * Shows the message, stops the loading animation and brings the add button back. message is
	 * null on the no-network path and the relogin path.
	 */
	private void onError(String message) {
		FoxToast.showException(this, message, Toast.LENGTH_SHORT);
		animAddAccount.stop();
		vLoading.setVisibility(View.GONE);
		tv_add_account.setVisibility(View.VISIBLE);
	}

	private void showProcessingView() {
		tv_add_account.setVisibility(View.GONE);
		vLoading.setVisibility(View.VISIBLE);
		// Re-reads the animation if it is missing, and skips start while it is already running.
		if (animAddAccount == null) {
			animAddAccount = (AnimationDrawable) vLoading.getBackground();
		}
		if (!animAddAccount.isRunning()) {
			animAddAccount.start();
		}
	}

	/**
	 * Dismisses the exit dialog before the activity is destroyed so it is not left attached to a
	 * dead window.
	 */
	@Override
	protected void onDestroy() {
		if (dialogExitWarning != null) {
			dialogExitWarning.dismiss();
			dialogExitWarning = null;
		}
		super.onDestroy();
	}

}
