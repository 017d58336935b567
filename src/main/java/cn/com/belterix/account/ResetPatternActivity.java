/*
 * Screen that offers password reset by SMS or email. It reads a PasscodeRetrieve from the intent
 * extras and shows only the options whose contact value is present. When an option is tapped, it
 * passes the same object on to SmsPatternActivity or EmailPatternActivity.
 */
package cn.com.belterix.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.model.PasscodeRetrieve;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;

public class ResetPatternActivity extends BaseActivity {
	private HeaderView headerView;
	private PasscodeRetrieve retrieve;
	/**
	 * Assigned by ResetPatternActivity$$ViewBinder.bind, which must have run before onCreate uses
	 * these fields.
	 */
	@Bind(R.id.id_passcode_reset_pattern_sms)
	LinearLayout llPatternSms;
	@Bind(R.id.id_passcode_reset_pattern_email)
	LinearLayout llPatternEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pattern_layout);
		initHeaderView(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			retrieve = (PasscodeRetrieve) bundle.getSerializable("PasscodeRetrieve");
		}
		// With no PasscodeRetrieve extra, both options keep the layout's default visibility, and a
		// tap forwards a null object.
		if (retrieve != null) {
			if (!StringUtils.isEmpty(retrieve.getEmail())) {
				llPatternEmail.setVisibility(View.VISIBLE);
			} else {
				llPatternEmail.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(retrieve.getMobile())) {
				llPatternSms.setVisibility(View.VISIBLE);
			} else {
				llPatternSms.setVisibility(View.GONE);

			}
		}

		llPatternSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PasscodeRetrieve", retrieve);
				intent.putExtras(bundle);
				// Only the target class differs between the two listeners; both put retrieve under
				// the same "PasscodeRetrieve" key that this screen reads.
				intent.setClass(getApplicationContext(), SmsPatternActivity.class);
				startActivity(intent);

			}
		});

		llPatternEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PasscodeRetrieve", retrieve);
				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(), EmailPatternActivity.class);
				startActivity(intent);
			}
		});

	}

	private void initHeaderView(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.account_passcode_reset);
	}
}
