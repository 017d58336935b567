/*
 * Singleton that queries MediaStore and groups the rows into ImageBuckets by bucket id. init must
 * be called before getImagesBucketList because the query reads the stored context. The returned
 * list puts the all-items bucket first, followed by the per-folder buckets in the map's order.
 */
package com.elrazo.multiselectalbum;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.belterix.clover.AppContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读取相册目录。聊天选图（start_from_chat）时也包含视频。
 * curBucket 为用户选中的目录，由相册列表设置、图片网格读取。
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private Context context;
	public ImageBucket curBucket = new ImageBucket();

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first call stores a context, taken as the application context so no activity is
		// held.
		if (this.context == null) {
			this.context = context.getApplicationContext();
		}
	}

	/** 全部目录，第一项为"全部"（所有图片按时间从新到旧） */
	public List<ImageBucket> getImagesBucketList() {
		// LinkedHashMap keeps folders in first-seen order; since rows arrive newest first, folders
		// are ordered by their newest image, with video-only folders after them.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		ImageBucket all = new ImageBucket();
		List<ImageItem> items = new ArrayList<ImageItem>();
		query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, items, buckets);
		if ("start_from_chat".equals(AppContext.getInstance().getCameraAction())) {
			query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, items, buckets);
			// Videos were appended after all images, so the combined list is re-sorted newest
			// first; per-folder lists keep images before videos.
			java.util.Collections.sort(items, new java.util.Comparator<ImageItem>() {
				@Override
				public int compare(ImageItem a, ImageItem b) {
					return Long.compare(b.modifyDate, a.modifyDate);
				}
			});
		}
		all.imageList.addAll(items);
		List<ImageBucket> list = new ArrayList<ImageBucket>();
		all.bucketName = context.getString(cn.com.belterix.clover.R.string.album);
		list.add(all);
		list.addAll(buckets.values());
		return list;
	}

	private void query(Uri uri, boolean video, List<ImageItem> all, Map<String, ImageBucket> buckets) {
		String[] projection = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED,
				MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
				MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				item.imageSize = cursor.getString(2);
				item.modifyDate = cursor.getLong(3);
				item.isVideo = video;
				// Rows without a file path are dropped from both the all-items list and the
				// folders.
				if (item.imagePath == null) {
					continue;
				}
				all.add(item);
				String bucketId = cursor.getString(4);
				ImageBucket bucket = buckets.get(bucketId);
				// An image and a video sharing one bucket id merge into a single folder, named
				// from the first row seen.
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(5);
					buckets.put(bucketId, bucket);
				}
				bucket.imageList.add(item);
			}
		} finally {
			cursor.close();
		}
	}
}
