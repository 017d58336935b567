/*
 * Draws the progress of a HorizontalProgressBarWithNumber as a ring: a full circle in
 * unreachedColor, a clockwise arc from the top in reachedColor, and the progress text centered
 * inside. It uses barHeight, paint, the colors and getProgressText from that class, and overrides
 * only measuring and drawing.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 带百分比数字的圆环进度条（大图加载进度）
 */
public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber {

	private final RectF oval = new RectF();

	public RoundProgressBarWidthNumber(Context context) {
		this(context, null);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sets the ring's stroke width to 3 dp.
		barHeight = 3 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultSize = (int) (48 * getResources().getDisplayMetrics().density);
		// Always square: the smaller of the two resolved sizes, each defaulting to 48 dp.
		int size = Math.min(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
		setMeasuredDimension(size, size);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float half = barHeight / 2;
		// The oval is inset by half the stroke, so the stroke stays inside the padding.
		oval.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
				getHeight() - getPaddingBottom() - half);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(barHeight);
		paint.setColor(unreachedColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		// Sweep in degrees: progress 25 of max 100 gives 90; a max of 0 or less draws no arc.
		float sweep = getMax() <= 0 ? 0 : getProgress() * 360f / getMax();
		paint.setColor(reachedColor);
		// -90 degrees starts the arc at 12 o'clock.
		canvas.drawArc(oval, -90, sweep, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		String text = getProgressText();
		canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
				getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
