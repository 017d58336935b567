/*
 * Android Handler that holds its target only through a WeakReference; get returns null once
 * collected, and handleMessage does nothing.
 */
package cn.com.belterix.clover.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler<T> extends Handler {

	WeakReference<T> reference;
	
	public WeakReferenceHandler(T t) {
		reference = new WeakReference<T>(t);
	}
	
	public T get() {
		return reference.get();
	}
	
	@Override
	public void handleMessage(Message msg) {
		
	}

}
