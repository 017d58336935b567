/*
 * Static helpers for picking the app's cache folder, checking free space and taking a path's last
 * segment.
 */
package com.belrozo.cmmlib;

import android.os.StatFs;

import cn.com.belterix.clover.AppContext;

import java.io.File;

/**
 * 缓存目录与磁盘空间
 */
public class AppUtil {

	/** 应用缓存目录（以 "/" 结尾） */
	public static String getCachePath() {
		File dir = AppContext.getInstance().getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache is used instead.
		if (dir == null) {
			dir = AppContext.getInstance().getCacheDir();
		}
		return dir.getAbsolutePath() + "/";
	}

	/** 目录所在磁盘是否还有 size 字节的可用空间 */
	public static boolean hasEnoughDiskSpace(String dir, long size) {
		try {
			StatFs stat = new StatFs(dir);
			return stat.getAvailableBytes() > size;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** 路径的最后一段，如 "/a/b" -> "b" */
	public static String getPathLastName(String path) {
		if (path == null) {
			return "";
		}
		// Examples: "/a/b/" gives "b", "/" gives an empty string, and "abc" gives "abc".
		String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
		return p.substring(p.lastIndexOf('/') + 1);
	}
}
