/*
 * A deprecated activity whose onCreate only stores itself and the shared AppContext in fields and
 * then inflates the add-address layout.
 */
package cn.com.belterix.attendance;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.torrevio.view.BaseActivity;

@Deprecated
public class AttendanceAddAddressActivity extends BaseActivity {
	private Activity activity;
	private AppContext appContext;
	private InputMethodManager imm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first, as Android requires, before the layout is set.
		super.onCreate(savedInstanceState);
		activity = this;
		appContext = AppContext.getInstance();
		setContentView(R.layout.activity_attendance_add_address);
	}
	
}
