/*
 * Appends exception stack traces to a per-day file under external storage, after also sending them
 * to the error log. Writing stops quietly when storage is missing, the directory cannot be
 * created, or the file cannot be opened.
 */
package cn.com.belterix.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把异常写入外部存储上的错误日志文件（每天一个文件）
 */
public class ExceptionUtils {

	/**
	 * Joined directly after the storage root path, so it should start and end with a slash.
	 */
	private String logPath = "/errorLog/";

	/** 相对外部存储根目录的日志目录，如 "/Clover/errorLog/" */
	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public void saveErrorLog(Throwable e) {
		if (e == null) {
			return;
		}
		LogUtils.e(String.valueOf(e.getMessage()), e);
		if (!SdCardUtils.isSdCardExist()) {
			return;
		}
		File dir = new File(SdCardUtils.getSdCardPath() + logPath);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		Date now = new Date();
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now);
		PrintWriter pw = null;
		try {
			// The file is opened in append mode, so several exceptions on one day go to the same
			// file, each starting with a timestamp line.
			pw = new PrintWriter(new FileWriter(new File(dir, "error_" + day + ".log"), true));
			pw.println("---- " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
			e.printStackTrace(pw);
		} catch (IOException ignore) {
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
