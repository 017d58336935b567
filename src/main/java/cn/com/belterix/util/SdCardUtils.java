/*
 * Reports whether external storage is mounted and returns its root directory path, both read from
 * Environment.
 */
package cn.com.belterix.util;

import android.os.Environment;

/**
 * 外部存储
 */
public class SdCardUtils {

	public static boolean isSdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储根目录（不以 "/" 结尾） */
	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
