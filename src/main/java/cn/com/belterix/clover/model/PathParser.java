/*
 * Static helper that maps a picker Uri to a local path. File Uris give their path directly,
 * content Uris are queried for the MediaStore DATA column, and any other Uri yields null.
 */
package cn.com.belterix.clover.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把系统选择器返回的 Uri 转为本地文件路径
 */
public class PathParser {

	private PathParser() {
	}

	/**
	 * @return 文件路径；无法解析时返回 null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					// getColumnIndex gives -1 when the provider has no DATA column, and that case
					// falls through to null.
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (Exception e) {
				return null;
			} finally {
				// finally runs even after the return inside try, so the cursor is closed on every
				// path.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
