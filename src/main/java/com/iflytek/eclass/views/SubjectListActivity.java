/*
 * Hosts SubjectListFragment in an empty container layout. When the application holds a current
 * user with a non-empty id, that id is handed to FlowerCollector as the user id.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.SubjectListFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;

public class SubjectListActivity extends InsideActivity {

	private EClassApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank_container);

		app = (EClassApplication) getApplicationContext();
		if (null != app.getCurrentUser()
				&& !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {

			FlowerCollector
					.setUserID(SubjectListActivity.this, app.getCurrentUser()
							.getUserId());
		}
		
		// After recreation the fragment manager restores the fragment it already holds, so a
		// fragment is added only on first creation to avoid stacking a duplicate.
		if (null == savedInstanceState) {
			SubjectListFragment fragment = new SubjectListFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, fragment).commit();
		}
	}

}
