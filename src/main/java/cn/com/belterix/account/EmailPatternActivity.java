/*
 * Resets a password by email. The activity receives a PasscodeRetrieve extra, shows its address
 * and lets the user pick which of its accounts to reset. The chosen account is kept in
 * retrieveUser: it is set directly when the list has one entry, and by a radio-button click
 * otherwise. The header's confirm text then starts a background request for that address and user
 * id behind a loading dialog. A successful result opens a dialog whose button leads to LoginView.
 */
package cn.com.belterix.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.model.PasscodeRetrieve;
import cn.com.belterix.clover.model.PasscodeRetrieveUser;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;

import com.torrevio.view.BaseActivity;

/**
 * 邮箱修改密码界面
 *
 */
public class EmailPatternActivity extends BaseActivity{
	private AppContext appContext;
	/**
	 * Holds the last started request so that a new confirm can cancel it while it is still
	 * running.
	 */
	private BaseTask<Void, Result> mTask;
	private HeaderView headerView;
	private PasscodeRetrieve retrieve ;
	private TextView tvConfirm;
	private FoxConfirmDialog retrieveDialog;
	/**
	 * Stays null until an account is chosen; the confirm handler refuses to send while it is null.
	 */
	private PasscodeRetrieveUser retrieveUser;
	private LoadingDialog loadingDialog;
	/**
	 * Format string for the chosen account's name, filled with String.format each time
	 * retrieveUser changes.
	 */
	private String userStr;
	private AccountApiImpl api = new AccountApiImpl();

	@Bind(R.id.id_email_def)
	TextView id_email_def;
	@Bind(R.id.id_email)
	TextView id_email;
	@Bind(R.id.id_auth_code)
	TextView id_auth_code;
	@Bind(R.id.id_auth_rg)
	RadioGroup mRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.email_pattern_layout);
		initHeaderView(savedInstanceState);
		userStr = getResources().getString(R.string.user_account_def);
		appContext = (AppContext) getApplication();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);

		// Without extras or a PasscodeRetrieve entry, no accounts are listed and confirm only
		// shows the empty-input warning.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			retrieve = (PasscodeRetrieve) bundle.getSerializable("PasscodeRetrieve");
		}

		if(retrieve != null){
			create(retrieve);
			id_email.setText(retrieve.getEmail());
		}
	}

	private void initHeaderView(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.passcode_reset_pattern_email);
		tvConfirm = headerView.getOperateTextView();
		tvConfirm.setVisibility(View.VISIBLE);
		tvConfirm.setText(R.string.confirm);
		id_email_def.setText(getResources().getString(R.string.account_email_code)+"：");
		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ( retrieveUser != null) {
					showLoadingDialog();
					// The address sent is the one shown on screen, which was taken from retrieve
					// when the activity was created.
					executeRetrievePasswordTask(id_email.getText().toString(), retrieveUser.getUserId());
				} else {
					FoxToast.showException(appContext, R.string.warn_account_empty_input, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void create(final PasscodeRetrieve retrieve) {

		// A null or empty name list leaves retrieveUser null and the group in its layout state.
		if(retrieve.getNameList() != null && retrieve.getNameList().size()>0){

			// With a single account there is nothing to choose, so that account is selected at
			// once and the group is hidden.
			if(retrieve.getNameList().size() == 1){
				mRadioGroup.setVisibility(View.GONE);
				retrieveUser = retrieve.getNameList().get(0);
				id_auth_code.setText(String.format(userStr, retrieveUser.getName()));
			}else{

				mRadioGroup.setVisibility(View.VISIBLE);

				for(int i =0,length=retrieve.getNameList().size();i<length;i++){
					RadioButton rb = new RadioButton(getApplicationContext());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					rb.setButtonDrawable(R.drawable.widget_radio_box);
					// The tag holds the list index so the click handler can look up the account;
					// for example, the third button carries 2 and selects getNameList().get(2).
					rb.setTag(i);
					rb.setText(retrieve.getNameList().get(i).getName());
					rb.setTextSize(20);
					rb.setGravity(Gravity.CENTER_VERTICAL);
					rb.setTextColor(Color.BLACK);
					rb.setLayoutParams(params);
					rb.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							retrieveUser = retrieve.getNameList().get(((Integer)v.getTag()));
							id_auth_code.setText(String.format(userStr, retrieveUser.getName()));
						}
					});

					// A one-pixel divider follows each button, so the group holds two children per
					// account.
					View view = new View(getApplicationContext());
					view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
					view.setBackgroundColor(getResources().getColor(R.color.item_group_title_bg));

					mRadioGroup.addView(rb);
					mRadioGroup.addView(view);
				}
			}
		}
	}

	/**
	 * 通过邮箱修改密码
	 * @param email
	 * @param userId
	 */
	private void executeRetrievePasswordTask(final String email, final String userId) {
		// Only a task that is still RUNNING is cancelled; a finished or pending one is simply
		// replaced below.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}
		BaseTask<Void, Result> task = new BaseTask<Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				Result mResult = null;
				try {
					mResult = api.retrievePasswordByMail(userId, email);
				} catch (Exception e) {
					// An exception leaves mResult null and is also published as an
					// HttpConnectException with the same message.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return mResult;
			}
		};

		task.setTaskListener(new BaseTask.TaskListener<Result>() {

			@Override
			public void onSuccess(Result result) {
				hideLoadingDialog();
				// A null result and an unsuccessful one both get the same generic failure toast.
				if (result != null && result.isSuccess()) {
					showRetrieveSuccess();
				} else {
					FoxToast.showException(getApplicationContext(), R.string.dialog_passcode_retrieve_fail, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});

		// Stored before execute so the next confirm can find and cancel this task.
		mTask = task;
		task.execute();
	}


	private void showLoadingDialog() {
		if(loadingDialog != null)loadingDialog.show();
	}

	private void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 提示邮件发送成功dialog
	 */
	private void showRetrieveSuccess() {
		retrieveDialog = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.dialog_passcode_retrieve_email_success);
		retrieveDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Starts LoginView without finishing this activity.
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginView.class);
				startActivity(intent);
			}
		}).setPositiveButtonText(R.string.dialog_passcode_retrieve_success_btn);
		// Cancelling the dialog only drops the reference; the activity stays open.
		retrieveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (retrieveDialog != null) {
					retrieveDialog = null;
				}
			}
		});
		retrieveDialog.show();
	}

}
