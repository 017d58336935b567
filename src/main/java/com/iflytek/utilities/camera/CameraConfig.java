/*
 * Holds the crop output directory, read once when the class loads, and a recursive delete that
 * removes a directory's children before the directory itself.
 */
package com.iflytek.utilities.camera;

import cn.com.belterix.clover.manager.utils.Constants;

import java.io.File;

/**
 * 拍照 / 裁剪图片的输出目录
 */
public class CameraConfig {

	/** 裁剪结果的保存目录，以 "/" 结尾 */
	public static String OUTPUT_PIC_PATH = Constants.buildCropCachPath();

	/** 删除文件或目录（递归） */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		// A directory can be removed only after its contents are gone. The result is not checked,
		// so a failed delete returns without notice.
		file.delete();
	}
}
