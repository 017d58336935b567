/*
 * Gathers local photos. allScan asks the media scanner to index every file under the camera
 * directory, and getImages reads image paths back from the media store, grouped into one list per
 * folder.
 */
package com.iflytek.utilities.scansdcard;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地图片查询
 */
public class SDCardOperateUtil {

	/** 让媒体库扫描相机目录，新拍的照片能被查到 */
	public static void allScan(Context context) {
		// The public camera directory may be missing, in which case nothing is scanned.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (dcim != null && dcim.exists()) {
			List<String> paths = new ArrayList<String>();
			collectFiles(dcim, paths);
			// Every file path is passed, not only images, with no MIME types and no completion
			// callback, so indexing finishes later in the background.
			MediaScannerConnection.scanFile(context.getApplicationContext(), paths.toArray(new String[paths.size()]),
					null, null);
		}
	}

	private static void collectFiles(File dir, List<String> out) {
		File[] children = dir.listFiles();
		// listFiles returns null for an unreadable directory, which is then skipped.
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collectFiles(child, out);
			} else {
				out.add(child.getAbsolutePath());
			}
		}
	}

	/**
	 * 媒体库中的全部图片，按所在目录分组、各组按时间从新到旧排列。
	 * 结果中只有一项（键 0），值为各目录的图片列表。
	 * @throws SecurityException 没有读取存储的权限
	 */
	public static Map<Integer, List<ArrayList<LocalFileModel>>> getImages(Context context) {
		Map<String, ArrayList<LocalFileModel>> byDir = new LinkedHashMap<String, ArrayList<LocalFileModel>>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				while (cursor.moveToNext()) {
					String path = cursor.getString(dataIndex);
					// Rows whose file no longer exists on disk are left out.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					String bucket = cursor.getString(bucketIndex);
					// Groups by bucket id. Since rows arrive newest first, the LinkedHashMap keeps
					// folders in the order their newest image appears.
					ArrayList<LocalFileModel> list = byDir.get(bucket);
					if (list == null) {
						list = new ArrayList<LocalFileModel>();
						byDir.put(bucket, list);
					}
					LocalFileModel model = new LocalFileModel();
					model.setFilePath(path);
					list.add(model);
				}
			} finally {
				cursor.close();
			}
		}
		// With no cursor or no images, the single entry holds an empty list.
		Map<Integer, List<ArrayList<LocalFileModel>>> result = new HashMap<Integer, List<ArrayList<LocalFileModel>>>();
		result.put(0, new ArrayList<ArrayList<LocalFileModel>>(byDir.values()));
		return result;
	}
}
