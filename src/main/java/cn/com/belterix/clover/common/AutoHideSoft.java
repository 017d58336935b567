/*
 * Hides the soft keyboard of one activity using the window token of its focused view.
 */
package cn.com.belterix.clover.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏界面的软键盘
 */
public class AutoHideSoft {

	private final Activity activity;

	public AutoHideSoft(Activity activity) {
		this.activity = activity;
	}

	public void hideSoftInput() {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		// With no focused view, the decor view's token is used instead; it belongs to the same
		// window, so the keyboard can still be hidden.
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
