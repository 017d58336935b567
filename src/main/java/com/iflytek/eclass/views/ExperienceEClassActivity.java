/*
 * Hosts ExperienceEClassFragment in a blank container and tags analytics with the current user id.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.ExperienceEClassFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;

public class ExperienceEClassActivity extends BaseActivity {

	public static final String TAG = ExperienceEClassActivity.class.getSimpleName();
	private EClassApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank_container);
		
		app = (EClassApplication) getApplicationContext();
		// The id is set only when a user with a non-empty id exists; any exception here is
		// ignored.
		try {
			
			if(app.getCurrentUser() != null && !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
				FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
			}
		} catch (Exception ignored) {
			
		}

		// Added only on first creation; after a restore the fragment manager restores the existing
		// fragment, so adding again would duplicate it.
		if (savedInstanceState == null) {
			ExperienceEClassFragment fragment = new ExperienceEClassFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}

	

}
