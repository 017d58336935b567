/*
 * Reports whether external storage is mounted and, if it is, how many bytes are free, computed as
 * the available block count times the block size.
 */
package com.iflytek.utilities;

import android.os.Environment;
import android.os.StatFs;

/**
 * 外部存储状态
 */
public class SDCardUtil {

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储可用空间（字节），不可用时为 0 */
	public static long getSDAvailableSize() {
		if (!isSDCardExist()) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
