/*
 * Process-wide crash hook. start installs the singleton as the default uncaught exception handler
 * and remembers the previous one. Each uncaught exception is written to the error log first and
 * then passed on to the remembered handler.
 */
package cn.com.belterix.util;

import android.content.Context;

/**
 * 未捕获异常处理：先把异常写入错误日志，再交给系统默认处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;
	private final ExceptionUtils exceptionUtils = new ExceptionUtils();

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void start(Context context) {
		exceptionUtils.setLogPath("/Clover/errorLog/");
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This guards against a second start call, which would otherwise make the handler remember
		// itself and call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		exceptionUtils.saveErrorLog(ex);
		// If no handler was installed before start, the exception is only logged and no further
		// default handling runs.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
