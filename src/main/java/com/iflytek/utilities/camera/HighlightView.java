/*
 * Keeps a crop rectangle in image coordinates inside fixed image bounds and maps it through the
 * view's image matrix whenever it is drawn or hit-tested. getHit classifies a screen point as a
 * set of edge bits, as MOVE, or as GROW_NONE. handleMotion applies a screen drag to that result,
 * either shifting the box within the image or resizing it, optionally keeping the starting aspect
 * ratio. Each handled motion invalidates the owning view.
 */
package com.iflytek.utilities.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * 图片上的裁剪框：位置以图片坐标保存，绘制时用图片的显示矩阵换算到屏幕。
 * 可移动（Move）和拖边缩放（Grow），不会超出图片范围；隐藏的框不绘制也不能操作。
 */
public class HighlightView {

	/** 当前的操作 */
	public enum ModifyMode {
		None, Move, Grow
	}

	/**
	 * The edge values are separate bits, so a corner hit combines two, for example GROW_LEFT_EDGE
	 * | GROW_TOP_EDGE = 5. MOVE is never combined with them.
	 */
	public static final int GROW_NONE = 0;
	public static final int GROW_LEFT_EDGE = 1;
	public static final int GROW_RIGHT_EDGE = 1 << 1;
	public static final int GROW_TOP_EDGE = 1 << 2;
	public static final int GROW_BOTTOM_EDGE = 1 << 3;
	public static final int MOVE = 1 << 4;

	public boolean mHidden;

	private final View context;
	private ModifyMode mode = ModifyMode.None;
	private boolean focused;
	private Rect imageRect;
	private RectF cropRect;
	private boolean circle;
	private boolean maintainAspect;
	private float aspect;
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dimPaint = new Paint();

	public HighlightView(View context) {
		this.context = context;
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3f);
		dimPaint.setColor(0x88000000);
	}

	/**
	 * @param matrix 图片的显示矩阵（绘制时用所在 View 的当前矩阵）
	 * @param imageRect 图片范围（图片坐标）
	 * @param cropRect 裁剪框（图片坐标）
	 * @param circle 圆形裁剪框
	 * @param maintainAspect 缩放时保持宽高比
	 */
	public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspect) {
		this.imageRect = new Rect(imageRect);
		this.cropRect = new RectF(cropRect);
		this.circle = circle;
		this.maintainAspect = maintainAspect;
		// For example, a 400x300 box gives 1.333. A zero-height box falls back to 1 to avoid
		// dividing by zero.
		this.aspect = cropRect.height() == 0 ? 1 : cropRect.width() / cropRect.height();
	}

	public void setMode(ModifyMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			context.invalidate();
		}
	}

	public ModifyMode getMode() {
		return mode;
	}

	public void setFocus(boolean focused) {
		this.focused = focused;
	}

	public boolean hasFocus() {
		return focused;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	/** 裁剪框（图片坐标，取整） */
	public Rect getCropRect() {
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
	}

	/** 图片范围（setup 时的 imageRect，图片坐标） */
	public Rect getmDrawRect() {
		return new Rect(imageRect);
	}

	/** 裁剪框在屏幕上的位置 */
	public RectF computeScreenRect(Matrix matrix) {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return r;
	}

	public void draw(Canvas canvas, Matrix matrix) {
		if (mHidden || cropRect == null) {
			return;
		}
		RectF screen = computeScreenRect(matrix);
		canvas.save();
		Path path = new Path();
		if (circle) {
			path.addCircle(screen.centerX(), screen.centerY(), screen.width() / 2, Path.Direction.CW);
		} else {
			path.addRect(screen, Path.Direction.CW);
		}
		// Only a focused box dims the rest of the view. Clipping away the box shape and then
		// filling the canvas leaves the box undimmed, and restore removes the clip before the
		// outline is drawn.
		if (focused) {
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), dimPaint);
		}
		canvas.restore();
		outlinePaint.setColor(focused ? 0xFFFF8A00 : Color.WHITE);
		canvas.drawPath(path, outlinePaint);
	}

	/**
	 * 屏幕上的点 (x, y) 落在裁剪框的哪里：边缘（GROW_* 的组合）、框内（MOVE）或框外（GROW_NONE）
	 */
	public int getHit(float x, float y, Matrix matrix, float hysteresis) {
		if (mHidden) {
			return GROW_NONE;
		}
		RectF r = computeScreenRect(matrix);
		int edge = GROW_NONE;
		// Each check reaches hysteresis beyond the box. For example, with a box from 100 to 300 on
		// both axes and hysteresis 20, x = 110 hits the left edge for any y from 80 up to 320.
		boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
		boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);
		if (Math.abs(r.left - x) < hysteresis && verticalCheck) {
			edge |= GROW_LEFT_EDGE;
		}
		if (Math.abs(r.right - x) < hysteresis && verticalCheck) {
			edge |= GROW_RIGHT_EDGE;
		}
		if (Math.abs(r.top - y) < hysteresis && horizCheck) {
			edge |= GROW_TOP_EDGE;
		}
		if (Math.abs(r.bottom - y) < hysteresis && horizCheck) {
			edge |= GROW_BOTTOM_EDGE;
		}
		// A point counts as inside only when it is near no edge.
		if (edge == GROW_NONE && r.contains(x, y)) {
			edge = MOVE;
		}
		return edge;
	}

	/** 按屏幕上的移动量 (dx, dy) 移动或缩放，scale 为图片的显示缩放 */
	public void handleMotion(int edge, float dx, float dy, float scale) {
		if (edge == GROW_NONE || scale == 0) {
			return;
		}
		// Screen deltas become image pixels; for example, a 10 px drag at scale 0.5 moves 20 image
		// pixels.
		float ix = dx / scale;
		float iy = dy / scale;
		if (edge == MOVE) {
			// Clamps the shift so the box stops at the image border instead of the step being
			// rejected.
			float offX = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, ix));
			float offY = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, iy));
			cropRect.offset(offX, offY);
		} else {
			RectF r = new RectF(cropRect);
			if ((edge & GROW_LEFT_EDGE) != 0) {
				r.left += ix;
			}
			if ((edge & GROW_RIGHT_EDGE) != 0) {
				r.right += ix;
			}
			if ((edge & GROW_TOP_EDGE) != 0) {
				r.top += iy;
			}
			if ((edge & GROW_BOTTOM_EDGE) != 0) {
				r.bottom += iy;
			}
			if (maintainAspect) {
				// A drag involving a side edge sets the height from the new width, while a top or
				// bottom drag sets the width from the new height. For example, aspect 1.333 and
				// width 430 give height 322.5.
				if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) != 0) {
					r.bottom = r.top + r.width() / aspect;
				} else {
					r.right = r.left + r.height() * aspect;
				}
			}
			float minSize = 25f / scale;
			// The whole step is dropped if the result is under 25 screen pixels on a side or
			// leaves the image, so the box keeps its last valid shape.
			if (r.width() >= minSize && r.height() >= minSize && r.left >= imageRect.left
					&& r.top >= imageRect.top && r.right <= imageRect.right && r.bottom <= imageRect.bottom) {
				cropRect.set(r);
			}
		}
		context.invalidate();
	}
}
