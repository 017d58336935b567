/*
 * Callback receiving an activity's request code, result code and returned Intent.
 */
package com.iflytek.eclass.common;

import android.content.Intent;

public interface IActivityResultHandler {
	public void handleActivityResult(int requestCode, int resultCode, Intent data);
}
