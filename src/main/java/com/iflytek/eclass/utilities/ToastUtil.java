/*
 * Shows short toasts through one shared Toast: every public variant ends in show, which skips a
 * null context or empty text, cancels the previous toast and shows a new one on the application
 * context. The error, notice and hook variants all display identically with LENGTH_SHORT.
 */
package com.iflytek.eclass.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示工具：错误提示、普通提示和操作成功（打勾）提示。空文本不提示。
 */
public class ToastUtil {

	/**
	 * Static reference to the last toast so the next message can cancel it.
	 */
	private static Toast mToast;

	public static void showErrorToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showNoticeToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showHookToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showErrorToast(Context context, int resId) {
		showErrorToast(context, getString(context, resId));
	}

	public static void showNoticeToast(Context context, int resId) {
		showNoticeToast(context, getString(context, resId));
	}

	public static void showHookToast(Context context, int resId) {
		showHookToast(context, getString(context, resId));
	}

	private static String getString(Context context, int resId) {
		if (context == null) {
			// Returning null here makes show skip the toast instead of failing.
			return null;
		}
		try {
			return context.getString(resId);
		} catch (Exception e) {
			LogUtil.error("ToastUtil", "获取资源失败: " + resId);
			return null;
		}
	}

	private static void show(Context context, String msg, int duration) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		// 复用同一个 Toast，新的提示替换尚未消失的旧提示
		if (mToast != null) {
			mToast.cancel();
		}
		// The application context keeps the static field from holding an activity alive.
		mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
		mToast.show();
	}
}
