/*
 * Hosts AddClassInfoFragment in a blank container layout. It first tags the analytics collector
 * with the current user's id, but only when a user with a non-empty id is present.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.AddClassInfoFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;

public class AddClassInfoActivity extends InsideActivity{
	private EClassApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank_container);
		
		app = (EClassApplication) getApplicationContext();
		
		if(app.getCurrentUser() != null && !TextUtils.isEmpty(app.getCurrentUser().getUserId())){
			FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		}
		
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the existing one, so adding it again would stack a duplicate.
		if(savedInstanceState == null){
			AddClassInfoFragment mFragment = new AddClassInfoFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commit();
		}
	}
}
