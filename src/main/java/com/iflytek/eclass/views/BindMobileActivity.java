/*
 * Hosts the mobile-binding screen in an empty container, tagging analytics with the current user's
 * id when one is present. The fragment is added only on a fresh start, because after recreation
 * the fragment manager restores it itself.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.BindMobileFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;

/**
 * 绑定手机
 */
public class BindMobileActivity extends InsideActivity {

	private EClassApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank_container);

		app = (EClassApplication) getApplicationContext();
		// Any failure while reading the user is swallowed, so a missing user never prevents the
		// screen from opening.
		try {
			if (app.getCurrentUser() != null
					&& !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
				FlowerCollector.setUserID(this, app
						.getCurrentUser().getUserId());
			}
		} catch (Exception e) {
		}
		if (savedInstanceState == null) {
			BindMobileFragment fragment = new BindMobileFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, fragment).commit();
		}
	}
}
