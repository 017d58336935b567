/*
 * goBack finishes the wrapped object when it is an Activity and does nothing otherwise.
 */
package cn.com.belterix.clover.utils;

import android.app.Activity;

public class JsCallbackInterface{

	private Object object;
	public JsCallbackInterface(Object object) {
		this.object = object;
	}
	
	public void goBack(){
		if (object instanceof Activity) {
			((Activity)object).finish();
		}
	}
}
