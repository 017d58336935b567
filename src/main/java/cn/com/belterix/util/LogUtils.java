/*
 * Android logging wrappers whose tag is the simple class name of the caller, found from the stack
 * trace. A static debug flag, on by default, gates verbose, debug, info and warning output. Error
 * output ignores the flag. Null messages are printed as "null" through String.valueOf.
 */
package cn.com.belterix.util;

import android.util.Log;

/**
 * 日志，TAG 取调用者的类名；setDebug(false) 后只输出错误日志。
 */
public class LogUtils {

	private static boolean debug = true;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	/**
	 * Walks the current stack and returns the simple class name of the first frame outside this
	 * class and the thread and VM internals, which is the caller. Inner classes keep their $
	 * suffix, and "LogUtils" is the fallback when no such frame exists.
	 */
	private static String tag() {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		for (StackTraceElement e : trace) {
			String cls = e.getClassName();
			if (!cls.equals(LogUtils.class.getName()) && !cls.startsWith("java.lang.Thread")
					&& !cls.startsWith("dalvik.") && !cls.startsWith("java.lang.VMStack")) {
				return cls.substring(cls.lastIndexOf('.') + 1);
			}
		}
		return "LogUtils";
	}

	public static void v(String msg) {
		if (debug) {
			Log.v(tag(), String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		if (debug) {
			Log.d(tag(), String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (debug) {
			Log.i(tag(), String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		if (debug) {
			Log.w(tag(), String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		// Error logs are written whatever the debug setting.
		Log.e(tag(), String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(tag(), String.valueOf(msg), tr);
	}
}
