/*
 * Stand-in for QbSdk of Tencent's X5 browser kernel SDK (com.tencent.smtt, not served by any
 * registry). Plain stand-in: there is no X5 kernel, so initialisation reports, on the main thread,
 * that the core init finished and the X5 view did not load (the system WebView is used).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * X5 内核初始化。
 */
public final class QbSdk {

	/**
	 * 初始化回调。
	 */
	public interface PreInitCallback {

		void onCoreInitFinished();

		/** isX5 为 false 表示使用系统 WebView。 */
		void onViewInitFinished(boolean isX5);
	}

	private QbSdk() {
	}

	public static void initX5Environment(Context context, final PreInitCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCoreInitFinished();
				callback.onViewInitFinished(false);
			}
		});
	}
}
