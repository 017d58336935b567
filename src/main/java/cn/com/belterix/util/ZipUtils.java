/*
 * Extracts a zip archive entry by entry into a target directory. unZip and upZipFile walk the
 * entries the same way. Each entry name is resolved against the target and checked by checkInside.
 * The entry is then created as a directory or streamed through copy with one shared 8 KB buffer.
 * unZip is static and reports failure by logging and returning false. upZipFile lets the
 * IOException reach its caller.
 */
package cn.com.belterix.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压
 */
public class ZipUtils {

	/**
	 * 把 zip 文件解压到目录 destDir（不存在时创建）。
	 * @return 成功返回 true，出错返回 false
	 */
	public static boolean unZip(String zipPath, String destDir) {
		ZipInputStream zis = null;
		try {
			File dir = new File(destDir);
			// mkdirs can fail; returning false here stops before the archive is even opened.
			if (!dir.exists() && !dir.mkdirs()) {
				return false;
			}
			zis = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				// This runs before anything is created for the entry. An entry name such as "../x"
				// that resolves outside dir throws, and that ends the whole extraction.
				checkInside(dir, out);
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent directories are created here because an archive may list a file before
				// its directory entry, or without one.
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
				try {
					// copy stops at the end of the current entry, since ZipInputStream.read
					// returns -1 there. The next getNextEntry then moves on to the following
					// entry.
					copy(zis, os, buffer);
				} finally {
					os.close();
				}
			}
			return true;
		} catch (IOException e) {
			LogUtils.e("unZip failed: " + e.getMessage());
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/**
	 * 把 zip 文件解压到目录 destDir
	 * @throws IOException 读写出错
	 */
	public void upZipFile(File zipFile, String destDir) throws IOException {
		File dir = new File(destDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				// Same containment check as in unZip, but here the IOException propagates to the
				// caller instead of becoming false.
				checkInside(dir, out);
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
				try {
					copy(zis, os, buffer);
				} finally {
					os.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	/** 解压出的 out 须在 dir 之内，否则抛出 IOException */
	public static void checkInside(File dir, File out) throws IOException {
		// Canonical paths resolve ".." and symbolic links. Comparing with base plus a separator
		// stops a sibling such as /data/outX from passing for /data/out.
		String base = dir.getCanonicalPath();
		String path = out.getCanonicalPath();
		if (!path.equals(base) && !path.startsWith(base + File.separator)) {
			throw new IOException("Zip entry outside target dir: " + out.getPath());
		}
	}

	private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
