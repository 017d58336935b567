/*
 * Process-wide static state for the current image selection, plus helpers to decode a picked image
 * at reduced size, ask the media scanner to index a file, and wipe the selection. destory recycles
 * the bitmaps, empties every list, deletes the compressed files through clearRecords and resets
 * max, returning everything to its starting state.
 */
package com.elrazo.multiselectalbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布页选图的共享状态：drr 为选中图片的路径，bmp 为已解码的图片（与 drr 前 max 项对应），
 * records 为原文件名到压缩保存后文件名的对应，oriCameraPaths 为拍照得到的原图路径，
 * imageItems 为聊天选中的视频，pubPicPaths 为发布时用的图片路径。
 */
public class Bimp {

	/** 解码后的最大边长（像素） */
	private static final int MAX_SIZE = 1000;

	/**
	 * Only the first max entries of drr are turned into upload files by
	 * AlbumFileUtils.fillListInDrr.
	 */
	public static int max = 0;
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> oriCameraPaths = new ArrayList<String>();
	public static List<ImageItem> imageItems = new ArrayList<ImageItem>();
	public static List<String> pubPicPaths = new ArrayList<String>();
	public static Map<String, String> records = new HashMap<String, String>();

	/** 按不超过 MAX_SIZE 的大小解码图片，文件不是图片时返回 null */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, without pixels; the stream is reopened because that
		// pass consumed it.
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sample = 1;
		// Doubles the sample until both sides fit: 4000 by 3000 goes through 1 and 2 to 4, giving
		// about 1000 by 750. A non-image reports -1 sizes, so the sample stays 1 and decoding
		// returns null.
		while ((options.outWidth / sample) > MAX_SIZE || (options.outHeight / sample) > MAX_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** 通知媒体库扫描新文件，使其出现在系统相册中 */
	public static void scanPhoto(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	/** 删除压缩保存的文件，清空对应记录 */
	public static void clearRecords() {
		for (String name : records.values()) {
			// Stored names lack the suffix, so it is appended here to match what saveBitmap wrote.
			AlbumFileUtils.delFile(name + AlbumFileUtils.SUFFIX);
		}
		records.clear();
	}

	/** 放弃本次选图：回收图片并清空全部状态 */
	public static void destory() {
		for (Bitmap b : bmp) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		bmp.clear();
		drr.clear();
		oriCameraPaths.clear();
		imageItems.clear();
		pubPicPaths.clear();
		clearRecords();
		max = 0;
	}
}
