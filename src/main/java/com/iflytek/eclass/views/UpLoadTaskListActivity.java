/*
 * Hosts UploadTaskListFragment in an empty container layout. Before anything else runs it sets a
 * permit-all StrictMode thread policy, and it reports a non-empty current user id to
 * FlowerCollector.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.UploadTaskListFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;

public class UpLoadTaskListActivity extends InsideActivity {
	private static final String TAG = UpLoadTaskListActivity.class.getSimpleName();
	private EClassApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Placed before super.onCreate so the permissive policy already covers whatever the base
		// class and the fragment run on this thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
        .permitAll().build());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank_container);

		app = (EClassApplication) getApplicationContext();
		if (null != app.getCurrentUser()
				&& !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {

			FlowerCollector
					.setUserID(UpLoadTaskListActivity.this, app.getCurrentUser()
							.getUserId());
		}
		
		// On recreation the restored fragment is reused; adding another here would put two lists
		// in the container.
		if (null == savedInstanceState) {
			UploadTaskListFragment fragment = new UploadTaskListFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, fragment).commit();
		}
		
	}

}
