/*
 * Part of the stand-in for the iFlytek speech cloud SDK (not served by any registry): delivers the
 * stand-ins' listener calls on the main thread, after the call that caused them has returned, as
 * an asynchronous engine would.
 */
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

final class Callbacks {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private Callbacks() {
	}

	static void post(Runnable runnable) {
		MAIN.post(runnable);
	}

	/** 通知初始化结果：语音服务不可用。 */
	static void initFailed(final InitListener listener) {
		if (listener == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(SpeechError.ERROR_SERVICE_UNAVAILABLE);
			}
		});
	}
}
