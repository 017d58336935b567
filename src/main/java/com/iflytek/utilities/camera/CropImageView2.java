/*
 * Shows a bitmap scaled to fit and centered through the image matrix. Each HighlightView is drawn
 * with that same matrix, so crop boxes kept in image coordinates line up on screen. A touch down
 * picks the first box hit within a 20dp margin, and later moves pass the finger's screen deltas
 * and the current scale to that box.
 */
package com.iflytek.utilities.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 显示一张待裁剪的图片（等比缩放居中）和其上的裁剪框（{@link HighlightView}），
 * 拖动框内移动裁剪框，拖动边缘改变大小。
 */
public class CropImageView2 extends ImageView {

	public Context mContext;
	/**
	 * onDraw draws the boxes in list order, and hit-testing walks the same order, so the earliest
	 * box wins where boxes overlap.
	 */
	public ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();

	private final Matrix baseMatrix = new Matrix();
	private Bitmap bitmap;
	private HighlightView motionHighlight;
	private int motionEdge;
	private float lastX;
	private float lastY;

	public CropImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * 设置图片，缩放到适合 View 的大小并居中
	 * @param resetSupp 是否重置显示矩阵
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
		// Before layout the width is 0, so unless resetSupp is set, fitting waits for onLayout.
		// With resetSupp set but no size yet, fitCenter only resets to the identity matrix.
		if (resetSupp || getWidth() > 0) {
			fitCenter();
		}
	}

	private void fitCenter() {
		baseMatrix.reset();
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			// For example, a 2000x1000 bitmap in a 1080x1440 view gets scale min(0.54, 1.44) =
			// 0.54, giving 1080x540 shifted down by (1440 - 540) / 2 = 450.
			float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
					(getHeight() - bitmap.getHeight() * scale) / 2);
		}
		setImageMatrix(baseMatrix);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && bitmap != null) {
			fitCenter();
		}
	}

	/** 图片的显示缩放比例 */
	public float getScale() {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		// fitCenter scales both axes by the same amount, so the x scale stands for both.
		return values[Matrix.MSCALE_X];
	}

	/** 图片在水平 / 竖直方向居中 */
	public void center(boolean horizontal, boolean vertical) {
		if (bitmap == null) {
			return;
		}
		Matrix m = new Matrix(getImageMatrix());
		float[] values = new float[9];
		m.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		float dx = 0;
		float dy = 0;
		if (horizontal) {
			// Shifts by the difference between the centered offset and the current one, so an
			// image that is already centered does not move.
			dx = (getWidth() - bitmap.getWidth() * scale) / 2 - values[Matrix.MTRANS_X];
		}
		if (vertical) {
			dy = (getHeight() - bitmap.getHeight() * scale) / 2 - values[Matrix.MTRANS_Y];
		}
		m.postTranslate(dx, dy);
		setImageMatrix(m);
	}

	public void add(HighlightView hv) {
		mHighlightViews.add(hv);
		invalidate();
	}

	public void remove(HighlightView hv) {
		mHighlightViews.remove(hv);
		invalidate();
	}

	/** 移除裁剪框并释放图片 */
	public void clear() {
		mHighlightViews.clear();
		// The drawable is detached before the bitmap is recycled, and the caller's bitmap cannot
		// be drawn afterwards.
		setImageDrawable(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix m = getImageMatrix();
		for (HighlightView hv : mHighlightViews) {
			hv.draw(canvas, m);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 20dp in pixels, for example 60 px at density 3.
		float hysteresis = 20 * getResources().getDisplayMetrics().density;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			motionHighlight = null;
			for (HighlightView hv : mHighlightViews) {
				int edge = hv.getHit(event.getX(), event.getY(), getImageMatrix(), hysteresis);
				if (edge != HighlightView.GROW_NONE) {
					motionHighlight = hv;
					motionEdge = edge;
					lastX = event.getX();
					lastY = event.getY();
					hv.setMode(edge == HighlightView.MOVE ? HighlightView.ModifyMode.Move
							: HighlightView.ModifyMode.Grow);
					break;
				}
			}
			// The down event is consumed even when no box is hit, so move and up events still
			// arrive.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (motionHighlight != null) {
				// Deltas are measured from the previous event, not from the down point.
				motionHighlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY, getScale());
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (motionHighlight != null) {
				motionHighlight.setMode(HighlightView.ModifyMode.None);
			}
			motionHighlight = null;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
