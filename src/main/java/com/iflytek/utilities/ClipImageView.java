/*
 * Holds one matrix that every gesture changes: onLayout first scales the bitmap to cover the clip
 * square and centres it, one-finger moves translate it, and two-finger moves scale it. clip()
 * draws the view to a bitmap and cuts out the square that ClipView.getClipRect gives for the same
 * size. The cut only lines up with the visible ClipView frame when both views have the same size.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 头像裁剪的图片：单指拖动、双指缩放，{@link #clip()} 取出取景框（{@link ClipView#getClipRect}）内的图像。
 */
public class ClipImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private float lastDistance;
	/**
	 * Cleared by setImageBitmap, so the next layout fits the new bitmap from a reset matrix.
	 */
	private boolean initialized;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		initialized = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!initialized && getDrawable() != null && getWidth() > 0) {
			// 图片缩放到铺满取景框并居中
			int dw = getDrawable().getIntrinsicWidth();
			int dh = getDrawable().getIntrinsicHeight();
			Rect frame = ClipView.getClipRect(getWidth(), getHeight());
			// Using the larger ratio fills the frame on both sides. View 1000×800 gives a 640
			// square; a 400×200 image gets max(1.6, 3.2) = 3.2, becoming 1280×640, moved by (-140,
			// 80).
			float scale = Math.max(frame.width() / (float) dw, frame.height() / (float) dh);
			matrix.reset();
			matrix.postScale(scale, scale);
			matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
			setImageMatrix(matrix);
			initialized = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float d = distance(event);
				// Skips a zero distance to avoid dividing by zero; each step scales by new
				// distance over old, around the view centre, not between the fingers.
				if (lastDistance > 0 && d > 0) {
					float scale = d / lastDistance;
					matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
				}
				lastDistance = d;
			} else {
				// One finger moves the image by the change since the last event.
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
			}
			last.set(event.getX(), event.getY());
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			lastDistance = 0;
			// Only pointers 0 and 1 are considered: the finger that stays becomes the anchor, so
			// the next drag does not jump.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(remaining), event.getY(remaining));
			break;
		default:
			break;
		}
		// Returning true takes every event, including DOWN, so the MOVE events keep arriving.
		return true;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/** 取景框内的图像 */
	public Bitmap clip() {
		// createBitmap rejects zero sizes, so each side is at least 1 px, even before layout.
		Bitmap whole = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		draw(new Canvas(whole));
		Rect frame = ClipView.getClipRect(whole.getWidth(), whole.getHeight());
		return Bitmap.createBitmap(whole, frame.left, frame.top, Math.max(1, frame.width()), Math.max(1, frame.height()));
	}
}
