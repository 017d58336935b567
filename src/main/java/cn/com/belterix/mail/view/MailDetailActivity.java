/*
 * Activity that only hosts the mail detail fragment and hands it the launch extras as its
 * arguments.
 */
package cn.com.belterix.mail.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.belterix.mail.view.fragment.MailDetailFragment;

import com.torrevio.view.BaseActivity;

/**
 * 邮件详情页面：承载MailDetailFragment。
 * 启动参数（"mailInfo"、"mailTypeFlag"、"isDistrict"、Intent.EXTRA_STREAM邮件ID）原样交给Fragment
 */
public class MailDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on first creation. After a recreation the fragment manager restores the
		// fragment, and adding another would stack a second copy.
		if (savedInstanceState == null) {
			MailDetailFragment fragment = new MailDetailFragment();
			Intent intent = getIntent();
			// Copies the extras into a new Bundle, so the fragment never gets null arguments, even
			// when the activity is launched without extras.
			Bundle args = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, fragment)
					.commit();
		}
	}
}
