/*
 * Draws a dimmed mask around a clear centred square with a white border. getClipRect is the only
 * source of the square's position, for both this view's drawing and ClipImageView's cut. Nothing
 * besides super is drawn until setStart gets a positive value.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 头像裁剪的取景框：中间的正方形透明，四周半透明遮罩。正方形的位置由 {@link #getClipRect} 给出，
 * {@link ClipImageView#clip()} 按同一位置裁剪。
 */
public class ClipView extends View {

	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private boolean started;

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Black with alpha 0xAA, so the image behind shows through dimly.
		maskPaint.setColor(0xAA000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		// A 2 dp border, converted to pixels by screen density.
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/** 宽 w、高 h 的区域中的裁剪正方形：居中，边长为短边的 4/5 */
	public static Rect getClipRect(int w, int h) {
		// Integer maths: 1080×1920 gives side 864, left 108, top 528.
		int side = Math.min(w, h) * 4 / 5;
		int left = (w - side) / 2;
		int top = (h - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/** 大于 0 时开始显示取景框 */
	public void setStart(int start) {
		started = start > 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!started) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		frame.set(getClipRect(w, h));
		// Four bands cover the area outside the square: top and bottom span the full width, and
		// left and right fill the sides between them.
		canvas.drawRect(0, 0, w, frame.top, maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
		canvas.drawRect(0, frame.bottom, w, h, maskPaint);
		canvas.drawRect(frame, borderPaint);
	}
}
