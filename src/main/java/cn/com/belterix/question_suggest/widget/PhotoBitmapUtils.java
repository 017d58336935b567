/*
 * Camera-photo helpers: one builds a timestamped jpg path, and the other rewrites a rotated photo
 * upright by reading its angle, decoding it, rotating it, saving it to a new path from
 * getPhotoFileName and freeing the rotated bitmap.
 */
package cn.com.belterix.question_suggest.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.com.belterix.util.PhoneUtils;

import com.tools.BitmapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照图片工具：生成拍照文件路径，按 EXIF 角度把照片转正
 */
public class PhotoBitmapUtils {

	/**
	 * 拍照文件路径：应用图片目录下以时间命名的 jpg
	 */
	public static String getPhotoFileName(Context context) {
		// Falls back to a pictures folder in internal storage when external files storage is
		// unavailable.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "pictures");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The quoted 'IMG' is literal text; the rest is the date and time to the second, in the
		// device locale.
		String name = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		return new File(dir, name + ".jpg").getAbsolutePath();
	}

	/**
	 * 把照片按 EXIF 记录的角度转正，转正后另存并返回新路径；无需旋转时返回原路径，读取失败返回 null
	 */
	public static String amendRotatePhoto(String originpath, Context context) {
		// Returns null only for a null path or a missing file; a failed decode or save returns the
		// original path instead.
		if (originpath == null || !new File(originpath).exists()) {
			return null;
		}
		int degree = PhoneUtils.readPictureDegree(originpath);
		if (degree == 0) {
			return originpath;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(originpath, BitmapUtils.unOomOpts());
		if (bitmap == null) {
			return originpath;
		}
		// 旋转成功时原图已被回收
		Bitmap rotated = BitmapUtils.rotateBitmap(bitmap, degree);
		String path = getPhotoFileName(context);
		boolean saved = BitmapUtils.saveBitmap(rotated, path);
		rotated.recycle();
		return saved ? path : originpath;
	}
}
