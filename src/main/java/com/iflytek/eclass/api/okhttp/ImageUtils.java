/*
 * Computes sizes used to decode bitmaps at reduced resolution. getImageSize reads a source image's
 * pixel bounds, getImageViewSize picks a target size for a view, and calculateInSampleSize
 * combines the two into a BitmapFactory sample factor. Sizes pass between them in the small
 * mutable ImageSize holder.
 */
package com.iflytek.eclass.api.okhttp;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 图片尺寸计算：原图尺寸、ImageView 目标尺寸与采样率。
 */
public class ImageUtils {

	public static class ImageSize {
		public int width;
		public int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * 只解码边界得到原图尺寸；会读取流中的数据。
	 */
	public static ImageSize getImageSize(InputStream imageStream) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth and
		// outHeight. The stream is still consumed, so decoding the pixels later needs a fresh or
		// reset stream.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(imageStream, null, options);
		return new ImageSize(options.outWidth, options.outHeight);
	}

	/**
	 * ImageView 的显示尺寸：依次取实际宽高、布局参数、最大宽高，都没有时用屏幕尺寸。
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();

		int width = imageView.getWidth();
		// Fallback chain: a view not yet laid out reports width 0, so params.width is tried next.
		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and fall through to getMaxWidth.
		if (width <= 0 && params != null) {
			width = params.width;
		}
		if (width <= 0) {
			width = imageView.getMaxWidth();
		}
		// An unset maximum shows up here as Integer.MAX_VALUE, so that case also falls back to the
		// screen width in pixels.
		if (width <= 0 || width == Integer.MAX_VALUE) {
			width = metrics.widthPixels;
		}

		// Height follows the same chain as width and ends at the screen height.
		int height = imageView.getHeight();
		if (height <= 0 && params != null) {
			height = params.height;
		}
		if (height <= 0) {
			height = imageView.getMaxHeight();
		}
		if (height <= 0 || height == Integer.MAX_VALUE) {
			height = metrics.heightPixels;
		}
		return new ImageSize(width, height);
	}

	/**
	 * 采样率：原图宽高均按该值缩小后不小于目标尺寸的最大值，至少为 1。
	 */
	public static int calculateInSampleSize(ImageSize srcSize, ImageSize targetSize) {
		int inSampleSize = 1;
		// Downsampling applies only when the source is larger in both dimensions; otherwise the
		// result is 1. For example, 4000x3000 into 1000x1000 gives truncated ratios 4 and 3, so
		// the result is 3, and taking the smaller ratio keeps both decoded sides at least the
		// target.
		if (srcSize.width > targetSize.width && srcSize.height > targetSize.height) {
			int widthRatio = (int) ((double) srcSize.width / targetSize.width);
			int heightRatio = (int) ((double) srcSize.height / targetSize.height);
			inSampleSize = Math.max(1, Math.min(widthRatio, heightRatio));
		}
		return inSampleSize;
	}
}
