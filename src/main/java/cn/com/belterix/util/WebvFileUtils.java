/*
 * Turns a Uri into a filesystem path string, or null when none can be found. getPath sorts the Uri
 * by kind: document Uris from the external storage, downloads and media providers, plain content
 * Uris, and file Uris. The downloads, media and plain content branches all end in getDataColumn.
 * getDataColumn asks the content resolver for the MediaStore DATA column of the first matching
 * row.
 */
package cn.com.belterix.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把 WebView 文件选择返回的 Uri 转成本地文件路径
 */
public class WebvFileUtils {

	/** 取不到时返回 null */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Document Uris carry an authority and a document id. Only three authorities are
		// recognised; any other document Uri falls through to the null at the end of this block.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				// The id has the form volume:relative path, e.g. "primary:Download/a.jpg" splits
				// into "primary" and "Download/a.jpg" and gives the external storage root plus
				// "/Download/a.jpg". Only the primary volume is mapped; other volumes return null.
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// The document id is appended as a row id to the public downloads Uri, so it
					// must parse as a long. A non-numeric id throws NumberFormatException, caught
					// below as null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// Media ids look like type:rowId, e.g. "image:42" picks the images table and
				// queries _id=42. An unknown type leaves contentUri null, and the method returns
				// null.
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null && split.length > 1) {
					return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
				}
			}
			return null;
		}
		// Non-document content Uris are queried directly for their DATA column, while file Uris
		// already hold the path.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Returns the DATA column of the first row matched by selection and args. It returns null when
	 * the cursor is null or empty, when the column is absent (getColumnIndexOrThrow throws), or
	 * when the query throws. The finally block closes the cursor on every path, including the
	 * early return.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
					selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
