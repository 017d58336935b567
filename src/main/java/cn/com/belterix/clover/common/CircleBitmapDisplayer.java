/*
 * Image-loader displayer that wraps each loaded bitmap in a CircleDrawable, which paints a circle
 * through a clamped bitmap shader. On every bounds change the drawable recomputes three things:
 * the area inset by the margin, a radius of half the area's shorter side, and a shader matrix that
 * scales the bitmap's shorter side to the diameter and centers it.
 */
package cn.com.belterix.clover.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆形图片显示（头像）：图片居中裁成圆形，四周留 margin 像素。
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	private final int margin;

	public CircleBitmapDisplayer() {
		this(0);
	}

	public CircleBitmapDisplayer(int margin) {
		this.margin = margin;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new CircleDrawable(bitmap, margin));
	}

	/**
	 * 把图片画成圆形的 Drawable
	 */
	public static class CircleDrawable extends Drawable {

		private final int margin;
		private final Bitmap bitmap;
		private final BitmapShader shader;
		private final Paint paint;
		private final RectF bounds = new RectF();
		private float radius;

		public CircleDrawable(Bitmap bitmap, int margin) {
			this.bitmap = bitmap;
			this.margin = margin;
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);
		}

		@Override
		protected void onBoundsChange(Rect rect) {
			super.onBoundsChange(rect);
			// The area is built from width and height only, so it starts at (margin, margin). For
			// example, 100x80 with margin 4 spans 4..96 by 4..76, which is 92x72 and gives a
			// radius of 36.
			bounds.set(margin, margin, rect.width() - margin, rect.height() - margin);
			radius = Math.min(bounds.width(), bounds.height()) / 2;
			// 按短边缩放图片并居中
			float size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// The scale maps the shorter bitmap side to the diameter: a 200x300 bitmap with radius
			// 36 gives 72/200 = 0.36. A zero-sized bitmap keeps scale 1 to avoid dividing by zero.
			float scale = size == 0 ? 1 : radius * 2 / size;
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			// Centering the scaled bitmap on the area makes the circle cut the excess along the
			// longer side evenly from both ends.
			matrix.postTranslate(bounds.centerX() - bitmap.getWidth() * scale / 2,
					bounds.centerY() - bitmap.getHeight() * scale / 2);
			shader.setLocalMatrix(matrix);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
		}

		@Override
		public int getOpacity() {
			// Translucent, because pixels outside the circle stay transparent.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}
	}
}
