/*
 * Universal Image Loader displayer that shows each loaded bitmap as a circle: display hands the
 * bitmap to toCircle, which paints the centered square of the source into a new ARGB_8888 bitmap
 * through a circular shader fill.
 */
package com.iflytek.eclass.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 以圆形显示图片：取图片中心的最大正方形裁成圆。
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(toCircle(bitmap));
	}

	private static Bitmap toCircle(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// Example: a 300×200 source gives size 200, left 50 and top 0, so the shader is shifted 50
		// px left to center the crop.
		int left = (source.getWidth() - size) / 2;
		int top = (source.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The translation is needed only when the source is off-square; a square source has left
		// and top both 0.
		if (left != 0 || top != 0) {
			android.graphics.Matrix matrix = new android.graphics.Matrix();
			matrix.setTranslate(-left, -top);
			shader.setLocalMatrix(matrix);
		}
		paint.setShader(shader);
		float radius = size / 2f;
		// The circle fills the whole square with anti-aliasing, and the corners outside it stay
		// transparent in the ARGB_8888 output.
		canvas.drawCircle(radius, radius, radius, paint);
		return output;
	}
}
