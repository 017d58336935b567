/*
 * Static wrappers over android.util.Log that fill in a default tag or prefix the message with a
 * method name.
 */
package com.iflytek.eclass.utilities;

import android.util.Log;

/**
 * 日志工具：统一的 TAG 前缀，debug/info/error 三级；三参数形式在消息前加方法名。
 */
public class LogUtil {

	private static final String DEFAULT_TAG = "eclass";

	public static void debug(String msg) {
		// String.valueOf turns a null message into "null", because Log itself rejects a null
		// message.
		Log.d(DEFAULT_TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String method, String msg) {
		// The three-argument forms build the text by concatenation, so a null method or message
		// shows up as "null".
		Log.d(tag, method + ": " + msg);
	}

	public static void info(String msg) {
		Log.i(DEFAULT_TAG, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String tag, String method, String msg) {
		Log.i(tag, method + ": " + msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String method, String msg) {
		Log.e(tag, method + ": " + msg);
	}

	/**
	 * 记录一次用户操作事件：写出调用者的类名与方法名。
	 */
	public static void createEventLog() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		if (trace.length > 1) {
			// Index 0 is this method itself, so index 1 is its direct caller.
			StackTraceElement caller = trace[1];
			// Logged at debug level under the tag "event", with class, method and line number.
			Log.d("event", caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getLineNumber() + ")");
		}
	}
}
