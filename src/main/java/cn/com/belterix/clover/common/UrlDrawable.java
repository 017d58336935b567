/*
 * Placeholder drawable that draws nothing until a base drawable is set, then forwards drawing,
 * alpha, color filter and bounds to it. Its intrinsic size is the stored width and height, so
 * layout can reserve space before the image exists. setBaseDrawable copies the current bounds onto
 * the new drawable and invalidates this one to trigger a redraw.
 */
package cn.com.belterix.clover.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 网页图片的占位 Drawable：先按给定宽高占位，图片加载后通过 setBaseDrawable 绘制实际图片。
 */
public class UrlDrawable extends Drawable {

	private Drawable baseDrawable;
	private String url;
	private int width;
	private int height;

	public void setBaseDrawable(Drawable baseDrawable) {
		this.baseDrawable = baseDrawable;
		if (baseDrawable != null) {
			baseDrawable.setBounds(getBounds());
		}
		invalidateSelf();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		if (baseDrawable != null) {
			// Bounds set later are forwarded too, keeping the base drawable aligned with this
			// placeholder.
			baseDrawable.setBounds(left, top, right, bottom);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (baseDrawable != null) {
			baseDrawable.draw(canvas);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		if (baseDrawable != null) {
			baseDrawable.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		if (baseDrawable != null) {
			baseDrawable.setColorFilter(colorFilter);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}
}
