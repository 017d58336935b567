/*
 * Draws a full background ring, then an arc on top of it. The arc starts at the top and sweeps
 * clockwise by progress/max of 360 degrees. Setters are synchronized and call postInvalidate, so
 * progress can be pushed from a worker thread while onDraw runs on the UI thread.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条（录音播放进度等）
 */
public class RoundProgressBar extends View {

	private int max = 100;
	private int progress;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		super(context);
		init();
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Stroke is 3dp in pixels; both paints share it so the arc sits exactly over the ring.
		float width = 3 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(width);
		ringPaint.setColor(0xFFDDDDDD);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(width);
		progressPaint.setColor(0xFF24AD9D);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// Zero or negative values are ignored, which keeps max usable as the divisor in onDraw.
		if (max > 0) {
			this.max = max;
			postInvalidate();
		}
	}

	public synchronized int getProgress() {
		return progress;
	}

	/** 可在非主线程调用 */
	public synchronized void setProgress(int progress) {
		// Clamped into [0, max]: with max 100, setProgress(150) stores 100 and setProgress(-5)
		// stores 0.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = ringPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		// A centred square of side min(width, height) is inset by half the stroke so the stroke
		// stays inside the view; a 200x100 view with a 6px stroke gives the oval (53,3)-(147,97).
		float left = (getWidth() - size) / 2 + stroke / 2;
		float top = (getHeight() - size) / 2 + stroke / 2;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// Starts at -90 degrees, the top; progress 25 of 100 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
	}
}
