/*
 * Manages compressed copies of picked images in a temporary folder. saveBitmap writes name plus
 * .JPEG there, and Bimp.records maps each picked file's base name to that saved name.
 * fillListInDrr resolves each picked path to its compressed copy or, without a record, to the
 * original file, and fillListInDir wraps those files as upload attachments.
 */
package com.elrazo.multiselectalbum;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.belterix.clover.manager.utils.Constants;

import com.media.FoxBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布前压缩保存的图片：保存在临时图片目录，文件名为 Bimp.records 中的名字加 ".JPEG"。
 */
public class AlbumFileUtils {

	public static final String SUFFIX = ".JPEG";

	/** 临时图片目录，以 "/" 结尾 */
	public static String getDir() {
		String dir = Constants.buildTempPicturePath();
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdirs();
		}
		// Callers concatenate names directly onto this, so the result always ends with a slash.
		return dir.endsWith("/") ? dir : dir + "/";
	}

	/** 以 JPEG 保存为 name + ".JPEG" */
	public static void saveBitmap(Bitmap bm, String name) throws IOException {
		File file = new File(getDir() + name + SUFFIX);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 90; an existing file of the same name is replaced.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** 删除临时目录中的文件 name */
	public static void delFile(String name) {
		File file = new File(getDir() + name);
		if (file.isFile()) {
			file.delete();
		}
	}

	/** Bimp.records 的键：路径中的文件名，去掉扩展名（没有扩展名时为整个文件名） */
	public static String recordKey(String path) {
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		// Examples: "/sdcard/IMG_01.jpg" gives "IMG_01"; "/a.b/photo" gives "photo" because the
		// dot lies before the last slash.
		return dot > slash ? path.substring(slash + 1, dot) : path.substring(slash + 1);
	}

	/** 与 Bimp.drr 前 Bimp.max 项对应的压缩文件名（不含扩展名），没有时为 null */
	private static String savedName(String path) {
		return Bimp.records.get(recordKey(path));
	}

	/** 选中图片压缩后的文件，按选择顺序 */
	public static List<File> fillListInDrr(Context context) {
		List<File> files = new ArrayList<File>();
		int count = Math.min(Bimp.max, Bimp.drr.size());
		for (int i = 0; i < count; i++) {
			String name = savedName(Bimp.drr.get(i));
			// Paths whose file no longer exists are skipped, so the list can be shorter than count
			// while keeping selection order.
			File file = name == null ? new File(Bimp.drr.get(i)) : new File(getDir() + name + SUFFIX);
			if (file.exists()) {
				files.add(file);
			}
		}
		return files;
	}

	/**
	 * 选中图片压缩后的文件，作为发布用的图片附件：uri 为文件路径，obj 为上传时的文件字段名（文件名）
	 */
	public static List<FoxBitmap> fillListInDir(Context context) {
		List<FoxBitmap> list = new ArrayList<FoxBitmap>();
		for (File file : fillListInDrr(context)) {
			FoxBitmap bitmap = new FoxBitmap();
			// Id, file name and obj all carry the same file name.
			bitmap.setId(file.getName());
			bitmap.setUri(file.getAbsolutePath());
			bitmap.setFileName(file.getName());
			bitmap.setType("image");
			bitmap.obj = file.getName();
			list.add(bitmap);
		}
		return list;
	}
}
