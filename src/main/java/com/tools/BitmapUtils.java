/*
 * Static helpers that change Android bitmaps in memory and move them between bitmaps, drawables,
 * views, assets and files. The rotate and zoom methods return their input unchanged for null or
 * degenerate arguments. rotateBitmap recycles the source once a new bitmap exists, so callers must
 * use only the returned reference afterwards. Both save paths create missing parent folders,
 * choose the encoding from the path suffix where an image is encoded, and report failure as false
 * rather than throwing.
 */
package com.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具：旋转、缩放、转换和保存
 */
public class BitmapUtils {

	/** 解码时减少内存占用的选项（RGB_565、可回收） */
	@SuppressWarnings("deprecation")
	public static BitmapFactory.Options unOomOpts() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four, which halves decode memory but gives
		// up alpha and some colour depth.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		return opts;
	}

	/** 顺时针旋转 degree 度，失败时返回原图 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// Any multiple of 360, including 0 and -360, leaves the image as it is, so no copy is
		// made.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap can hand back the same instance when the matrix changes nothing, and
			// recycling it then would destroy the bitmap being returned, hence the identity check.
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
	}

	/** 按宽度等比缩放 */
	public static Bitmap zoomByWidth(Bitmap bitmap, int width) {
		if (bitmap == null || bitmap.getWidth() == 0 || width <= 0) {
			return bitmap;
		}
		// Height keeps the aspect ratio and is never below 1; for example, 400x300 zoomed to width
		// 200 gives round(300 * 200 / 400) = 150.
		int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 读取 assets 中的图片，没有该文件时返回 null */
	public static Bitmap loadBitmapFromAssets(Context context, String name) throws IOException {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			return BitmapFactory.decodeStream(in);
		} catch (java.io.FileNotFoundException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/** 把 Drawable 画到指定大小的 Bitmap 上 */
	public static Bitmap drawableToBitamp(Drawable drawable, int width, int height) {
		// Sizes below 1 are clamped for the bitmap, but the drawable bounds below still use the
		// raw values.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** 把未显示的 View 按其自身大小测量、布局后画成 Bitmap */
	public static Bitmap convertViewToBitmap(View view) {
		// UNSPECIFIED specs let the view report the size it wants; measure and layout must run
		// before draw, or the view has no size to draw into.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Wraps the bitmap in a drawable through the constructor that takes no Resources, which is
	 * what the deprecation suppression covers.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/** 保存到完整路径 path（.png 为 PNG，其他为 JPEG），成功返回 true */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked; if the folder cannot be made, opening the stream
			// below throws and the method returns false.
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Only a .png suffix, in any letter case, selects PNG; every other path, such as .jpg
			// or no suffix at all, is encoded as JPEG, where quality 100 applies.
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/** 保存为目录 dir 下的文件 name */
	public static boolean persistImageToSdCard(String dir, String name, Bitmap bitmap) {
		if (dir == null || name == null) {
			return false;
		}
		// Joins dir and name with the platform separator and leaves the bitmap check and encoding
		// to saveBitmap.
		return saveBitmap(bitmap, new File(dir, name).getPath());
	}

	/** 把图片数据原样写入 path */
	public static boolean persistImageToSdCard(String path, byte[] data) {
		if (path == null || data == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The bytes are written exactly as given, with no decoding or re-encoding; true is
			// returned once the write succeeds, and close errors are ignored.
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignore) {
				}
			}
		}
	}
}
