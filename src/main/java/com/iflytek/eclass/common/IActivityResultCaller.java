/*
 * Lets a component start an activity for a result and register or remove handlers that receive the
 * outcome.
 */
package com.iflytek.eclass.common;

import android.content.Intent;

public interface IActivityResultCaller {
	public void launchActivityForResult(Intent intent, int requestCode);
	public void registerActivityResultHandler(IActivityResultHandler handler);
	public void unregisterActivityResultHandler(IActivityResultHandler handler);
}
