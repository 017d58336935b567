/*
 * Extracts every entry of a zip archive under a target folder, recreating the entry paths relative
 * to it and sharing one 8 KB copy buffer across all entries.
 */
package cn.com.belterix.xiaona.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压课本资源包
 */
public class ZipUtils {

	private static final int BUFF_SIZE = 8 * 1024;

	/**
	 * 把 zipFile 解压到 folderPath 目录（保留包内目录结构）
	 */
	public void upZipFile(File zipFile, String folderPath) throws IOException {
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		ZipFile zf = new ZipFile(zipFile);
		try {
			byte[] buffer = new byte[BUFF_SIZE];
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File desFile = new File(folder, entry.getName());
				// Called for each entry before any directory or file for it is created.
				cn.com.belterix.util.ZipUtils.checkInside(folder, desFile);
				if (entry.isDirectory()) {
					desFile.mkdirs();
					continue;
				}
				// Parents are made here because an archive may list a file without, or before, its
				// directory entry.
				File parent = desFile.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = zf.getInputStream(entry);
				// An existing file at this path is overwritten.
				OutputStream out = new BufferedOutputStream(new FileOutputStream(desFile));
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
