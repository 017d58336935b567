/*
 * Hosts the pre-binding step for a mobile number, creating its fragment with the current user's
 * role name. The fragment is added only when there is no saved state, since on recreation the
 * fragment manager restores it.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.BindMobilePreFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;

public class BindMobilePreActivity extends InsideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank_container);
		EClassApplication app = (EClassApplication) getApplicationContext();
		try {
			if (app.getCurrentUser() != null
					&& !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
				FlowerCollector.setUserID(this, app
						.getCurrentUser().getUserId());
			}
		} catch (Exception e) {
		}
		if (savedInstanceState == null) {
			// This access has no null check, unlike the guarded analytics call above.
			String roleName = EClassApplication.getApplication()
					.getCurrentUser().getRoleName();
			BindMobilePreFragment fragment = BindMobilePreFragment.newInstance(roleName);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, fragment).commit();
		}
	}

}
