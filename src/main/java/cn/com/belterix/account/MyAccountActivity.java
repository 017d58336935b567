/*
 * Shows the account's phone and email and opens the screens that change them. onCreate fills the
 * two text views from AppContext and from the "confirmEmail" preference, then wires each row. The
 * phone and email rows start their editors for a result, while the passcode row replaces this
 * screen. onActivityResult refreshes only the row whose request came back with RESULT_OK.
 */
package cn.com.belterix.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;

public class MyAccountActivity extends BaseActivity {
	private AppContext appContext;
	private HeaderView headerView;
	private LoadingDialog loadingDialog;
	public static final String MYACCOUNT_VIEW_FLAG = "myaccount_view_flag";
	/**
	 * Request codes matched in onActivityResult; they must stay distinct.
	 */
	private static final int REQUEST_MODIFY_PHONE = 0;
	private static final int REQUEST_MODIFY_EMAIL = 1;
    
	@Bind(R.id.view_account_phone_code) LinearLayout llPhone;
	@Bind(R.id.id_tv_account_phone_code) TextView tvPhone;
	@Bind(R.id.view_account_email_code) LinearLayout llEmail;
	@Bind(R.id.id_tv_account_email_code) TextView tvEmail;
	@Bind(R.id.view_account_clover_passcode) LinearLayout llCloverPasscode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_layout);
		initHeaderView(savedInstanceState);
		appContext = (AppContext) getApplication();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);

		if(!StringUtils.isEmpty(appContext.getUserMobile())){
			tvPhone.setText(appContext.getUserMobile());
		}else{
			tvPhone.setText(R.string.passcode_no_setting);
		}
		SharedPreferenceUtils prefer = AppContext.getSharedPreferenceUtils();
        String confirmEmail = prefer.getString("confirmEmail");
		// A pending address takes priority over the account email, so the row reads as under
		// review until the preference is cleared.
		if(!TextUtils.isEmpty(confirmEmail)){
			tvEmail.setText(R.string.confriming);//正在审核中
		}else{
			if(!StringUtils.isEmpty(appContext.getUserEmail())){
				tvEmail.setText(appContext.getUserEmail());
			}else{
				tvEmail.setText(R.string.passcode_no_setting);
			}
		}

		llPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// Passes MYACCOUNT_VIEW_FLAG under the "ViewFlag" key to the phone editor.
				b.putString("ViewFlag", MYACCOUNT_VIEW_FLAG);
				intent.putExtras(b);
				intent.setClass(getApplicationContext(),SmsPatternActivity.class);
				startActivityForResult(intent, REQUEST_MODIFY_PHONE);
			}
		});
		llEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAccountActivity.this,ModifyMail.class);
				startActivityForResult(intent, REQUEST_MODIFY_EMAIL);
			}
		});
		llCloverPasscode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),SettingPasscodeActivity.class);
				startActivity(intent);
				// Zero animations make the switch instant, and finish removes this screen from the
				// back stack.
				overridePendingTransition(0, 0);
				finish();
			}
		});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed editor leaves both rows unchanged.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_MODIFY_PHONE:
					// Reads the number again from AppContext rather than from data, falling back
					// to the not-set text when it is empty.
					if (!StringUtils.isEmpty(appContext.getUserMobile())) {
						tvPhone.setText(appContext.getUserMobile());
					} else {
						tvPhone.setText(R.string.passcode_no_setting);
					}
					break;
				case REQUEST_MODIFY_EMAIL:
					// ModifyMail has just stored a pending address, so the row switches to the
					// under-review text; the returned "email" extra is not read.
					tvEmail.setText(R.string.confriming);//正在审核中
					break;
			}
		}
    }

	private void initHeaderView(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.view_settings_my_account);
	}
}
