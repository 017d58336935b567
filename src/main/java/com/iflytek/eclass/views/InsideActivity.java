/*
 * On every resume, closes all activities and opens LoginView when Constants.isXunFeiVersion()
 * holds and the current user ID is empty.
 */
package com.iflytek.eclass.views;

import android.content.Intent;

import cn.com.belterix.account.LoginView;
import cn.com.belterix.clover.manager.utils.Constants;

import com.iflytek.eclass.mvc.EClassApplication;

public abstract class InsideActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (Constants.isXunFeiVersion() && EClassApplication.getApplication().getCurrentUser().getUserId().equals("")) {
				killAllActivity();
				Intent intent = new Intent(this, LoginView.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			killAllActivity();
			Intent intent = new Intent(this, LoginView.class);
			startActivity(intent);
		}
	}
}
