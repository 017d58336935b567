/*
 * Lets the user set or change the account email and send it to the server. onCreate builds the
 * header with a save action routed to onClick, then initView reads two preference keys. A pending
 * address under "confirmEmail" fills the confirm row. A stored address under "key_email" fills and
 * locks the input and switches the action to modify mode. In modify mode the action opens a dialog
 * with its own input; otherwise the input itself is validated. Both paths write the address into
 * newEmail and call reSetEmail, whose background request stores the address as pending and returns
 * it to the caller on success.
 */
package cn.com.belterix.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;

public class ModifyMail extends BaseActivity implements View.OnClickListener{

	@Bind(R.id.et_email)
	EditText orgiEdit;
	@Bind(R.id.id_confirm_mailbox)
	TextView newEdit;
	@Bind(R.id.id_confirm_layout)
	View confirmView;
	private EditText et;
	/**
	 * Set only by initView when a stored email exists; it sends the header action to the dialog
	 * instead of to the locked input field.
	 */
	private boolean isModify = false;
	private AccountApiImpl api = new AccountApiImpl();
	private String needConfirmMail;
	private AppContext appContext;
	/**
	 * Built lazily and reused: hide() keeps it for the next show, while the cancel listener drops
	 * it so it is rebuilt.
	 */
	private FoxConfirmDialog renameEmailDialog;
	private HeaderView header ;
	/**
	 * The address being submitted. It is written just before reSetEmail and read later by the
	 * background request and the success handler, so it must hold the value to send when
	 * reSetEmail runs.
	 */
	private String newEmail;
	private SharedPreferenceUtils prefer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_modify_email);
		appContext = AppContext.getInstance();
		header = new HeaderView(this);
		header.onCreate(savedInstanceState);
		header.setTitle(R.string.set_the_mail);
		header.getOperateTextView().setText(R.string.save_string);//保存
		header.getOperateTextView().setVisibility(View.VISIBLE);
		header.getOperateTextView().setOnClickListener(this);
		initView();
	}

	private void initView() {
		prefer = AppContext.getSharedPreferenceUtils();
		// An empty value means no address is awaiting confirmation, so the confirm row is hidden.
		needConfirmMail = prefer.getString("confirmEmail");
		if(!TextUtils.isEmpty(needConfirmMail)){
			confirmView.setVisibility(View.VISIBLE);
			newEdit.setText(needConfirmMail);
		}else{
			confirmView.setVisibility(View.GONE);
		}
		String email = prefer.getString("key_email");
		if(!TextUtils.isEmpty(email)){
			orgiEdit.setText(email);
			header.getOperateTextView().setText(R.string.modify);//修改
			isModify = true;
			// Disabled because a saved address can only be changed through the dialog.
			orgiEdit.setEnabled(false);
		}
	}
	

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.widget_header_tweet_text_operate){
		    if( isModify ){
		        showRenameEmailDialog();
		        return;
		    }

		    // Trimmed here, unlike the dialog path, which takes the dialog text as typed.
		    newEmail = orgiEdit.getText().toString().trim();
			if(!StringUtils.isEmail(newEmail)){//邮箱格式不正确
			     FoxToast.showWarning(ModifyMail.this,R.string.warn_email_invalid_input , Toast.LENGTH_SHORT);
			}else{
			    reSetEmail();
			}
		}
	}
	
	private void showRenameEmailDialog() {
		if ( renameEmailDialog == null) {
			
			// The bind title is used only when neither a saved nor a pending address exists; with
			// either one the rename title is used.
			String title = TextUtils.isEmpty(prefer.getString("key_email"))
					&& TextUtils.isEmpty(needConfirmMail)? 
							getResources().getString(R.string.dialog_bind_email_title)
							: getResources().getString(R.string.dialog_rename_email_title);
			renameEmailDialog = new FoxConfirmDialog(this,title,null);
			renameEmailDialog.hideContentTextView();
			renameEmailDialog.setTextViewContentMinLines(1);
			renameEmailDialog.setDismissDisable();
			renameEmailDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {//修改
					newEmail = et.getText().toString();
					// Submitting the current account address again only closes the dialog and
					// sends no request.
					if(newEmail.equals(appContext.getUserEmail())) {
						renameEmailDialog.hide();
						return;
					}
					if(!StringUtils.isEmail(newEmail)) {//邮箱格式不正确
						FoxToast.showWarning(ModifyMail.this, R.string.warn_email_invalid_input, Toast.LENGTH_SHORT);
					}else {
						renameEmailDialog.hide();
						reSetEmail();
					}
				}
			}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {//取消
					renameEmailDialog.hide();
				}
			}).setPositiveButtonText(R.string.sys_delete_now)
			  .setNegativeButtonText(R.string.sys_delete_cancel);
			
			renameEmailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Clearing the field makes the next showRenameEmailDialog build a new dialog.
					if(renameEmailDialog != null)
						renameEmailDialog = null;
				}
			});
		}

		// Runs on every show, so et always refers to the edit box of the current dialog, which
		// starts with the locked address.
		et = renameEmailDialog.setEditTextVisbile();
		String email = orgiEdit.getText().toString();
		if(!TextUtils.isEmpty(email))
		    et.setText(email);
		renameEmailDialog.show();
	}
	
	private void reSetEmail() {
		BaseTask<Void, Result> task = new BaseTask<Void, Result>() {
			@Override
			protected Result doInBackground(Void... ignore) {
				Result result = null;
				try {
					// Any exception is published as an HttpConnectException and result stays null.
					result = api.updateEmail(newEmail);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return result;
			}
		};
		task.setFeedListener(new DefaultFeedListener(orgiEdit));
		task.setTaskListener(new BaseTask.TaskListener<Result>() {
			@Override
			public void onSuccess(Result result) {
				if(result != null && result.isSuccess()){
				    // Stored as pending, so initView and MyAccountActivity show it as awaiting
				    // confirmation; key_email is left unchanged.
				    prefer.put("confirmEmail", newEmail);
				    FoxToast.showToast(ModifyMail.this,R.string.email_verf,Toast.LENGTH_SHORT);

					// Reuses the launching intent to return the new address under "email" with
					// RESULT_OK.
					Intent data = getIntent();
					data.putExtra("email", newEmail);
					setResult(Activity.RESULT_OK, data );
				    finish();
				}else{
					// The server message takes priority; the fallback text covers a null result or
					// an empty message.
					if(result != null && !StringUtils.isEmpty(result.getMessage())){
						 FoxToast.showException(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
					}else {
						FoxToast.showException(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT);
					}
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.execute();
	}
}
