/*
 * Static helpers for storage state, file and directory existence checks, directory creation,
 * recursive delete and size, readable size text and URL-prefix tests. Each method works on
 * java.io.File with no shared state, and null or empty paths make the checks return false instead
 * of throwing.
 */
package com.iflytek.eclass.utilities;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件与目录操作工具。
 */
public class FileUtil {

	public static boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileExist(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.isFile();
	}

	public static boolean isFileDirExist(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.isDirectory();
	}

	/**
	 * 创建目录：以 "/" 结尾的路径整体视为目录，否则创建其所在的目录。
	 */
	public static boolean makeDir(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		// Example: "/a/b/" makes /a/b itself, while "/a/b/c.txt" makes /a/b; a bare name such as
		// "c.txt" has no parent, so dir is null and false is returned.
		File dir = path.endsWith(File.separator) ? new File(path) : new File(path).getParentFile();
		if (dir == null) {
			return false;
		}
		// True when the directory already existed or was created; mkdirs also creates any missing
		// ancestors.
		return dir.exists() || dir.mkdirs();
	}

	/**
	 * 目录不存在时创建（整条路径视为目录）。
	 */
	public static void checkFileDirOrMk(String dirPath) {
		if (dirPath == null) {
			return;
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 删除文件；目录连同其内容一起删除。
	 */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error; then only this directory's own delete is
			// tried, and it fails if the directory still has contents.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		// Children are removed first because File.delete removes only empty directories; the
		// result covers this entry alone, not whether every child was deleted.
		return file.delete();
	}

	/**
	 * 目录（或文件）占用的字节数。
	 */
	public static long getDirSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Example: 1536 gives "1.50K"; the thresholds are powers of 1024, and the pattern
			// #0.00 always prints two decimals.
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	public static boolean isWebUrlString(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/**
	 * 路径是否已带有图片加载器（Universal Image Loader）可识别的协议头。
	 */
	public static boolean checkUILFilePath(String path) {
		if (path == null) {
			return false;
		}
		String lower = path.toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
				|| lower.startsWith("content://") || lower.startsWith("assets://") || lower.startsWith("drawable://");
	}
}
