/*
 * Hosts ContactsFragment in call mode and lets it hand off to a group picker. onCreate adds the
 * fragment only when the container is empty, so a recreated activity reuses the restored fragment
 * instead of stacking a second one. callGroup opens StudentsGroupActivity with viewFlag "call",
 * and a result code of 1 for that request finishes this activity as well.
 */
package cn.com.belterix.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cn.com.belterix.clover.R;
import cn.com.belterix.contact.group.StudentsGroupActivity;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;

public class CallAct extends BaseActivity {
	/**
	 * Request code sent by callGroup and matched in onActivityResult.
	 */
	public static final int REQUEST_FOR_GROUP = 1000; 

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);

		ContactsFragment fragment = (ContactsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment == null) {
			fragment = new ContactsFragment();
			// Call mode is set both through setCallFlag and the "call" argument, before the
			// fragment is added.
			fragment.setCallFlag();
			Bundle arg = new Bundle();
			arg.putBoolean("call", true);
			fragment.setArguments(arg);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}

	public void callGroup(){
		Intent i = new Intent(this, StudentsGroupActivity.class);
		i.putExtra("viewFlag", "call");
		startActivityForResult(i, REQUEST_FOR_GROUP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FOR_GROUP && resultCode == 1)
			finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.fragment_container);
		// Keys go to the current BaseFragment first; if it does not consume one, the back stack is
		// popped. The event is reported handled either way, so the activity's default key handling
		// does not run while such a fragment is shown.
		if (fragment != null && fragment instanceof BaseFragment) {
			if (!((BaseFragment) fragment).onKeyDown(keyCode, event))
				getSupportFragmentManager().popBackStack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
