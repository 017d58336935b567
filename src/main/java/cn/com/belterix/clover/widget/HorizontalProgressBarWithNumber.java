/*
 * Draws its own bar instead of the platform's horizontal drawable: a reached line, then the
 * percentage text, then an unreached line, all centered vertically. The reached line's length
 * scales with progress over the width left after the text and its two gaps, so the text moves
 * right as progress grows.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带百分比数字的横向进度条（文件下载进度）：已完成部分、数字、未完成部分依次排在一行
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected int reachedColor = Color.parseColor("#3498DB");
	protected int unreachedColor = Color.parseColor("#D5D5D5");
	protected int textColor = Color.parseColor("#3498DB");
	protected float textSize;
	protected float barHeight;
	protected float textOffset;

	public HorizontalProgressBarWithNumber(Context context) {
		this(context, null);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		float density = context.getResources().getDisplayMetrics().density;
		// Text size uses scaledDensity so it follows the user's font scale; bar height and gaps
		// use plain density.
		textSize = 10 * context.getResources().getDisplayMetrics().scaledDensity;
		barHeight = 2 * density;
		textOffset = 4 * density;
		paint.setTextSize(textSize);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		float textHeight = paint.descent() - paint.ascent();
		// Height fits the taller of the bar and the text, plus padding; width is whatever size the
		// parent offers.
		int height = (int) (getPaddingTop() + getPaddingBottom() + Math.max(barHeight, textHeight));
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	protected String getProgressText() {
		int max = getMax();
		// Integer division floors the percentage, so 2 of 3 shows 66%; a non-positive max shows
		// 0%.
		return (max <= 0 ? 0 : getProgress() * 100 / max) + "%";
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float centerY = getHeight() / 2f;
		String text = getProgressText();
		float textWidth = paint.measureText(text);
		float ratio = getMax() <= 0 ? 0 : getProgress() * 1f / getMax();
		// Example: with a content width of 300, text 30 wide and gaps of 8, half progress ends the
		// reached line at left padding + (300 - 30 - 16) × 0.5 = 127.
		float reachedEnd = getPaddingLeft() + (width - textWidth - textOffset * 2) * ratio;
		paint.setStrokeWidth(barHeight);
		if (ratio > 0) {
			paint.setColor(reachedColor);
			canvas.drawLine(getPaddingLeft(), centerY, reachedEnd, centerY, paint);
		}
		paint.setColor(textColor);
		float textX = reachedEnd + textOffset;
		// The baseline offset centers the text's ascent-to-descent box on centerY.
		canvas.drawText(text, textX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
		float unreachedStart = textX + textWidth + textOffset;
		// The unreached line is drawn only when space remains to the right of the text.
		if (unreachedStart < getWidth() - getPaddingRight()) {
			paint.setColor(unreachedColor);
			canvas.drawLine(unreachedStart, centerY, getWidth() - getPaddingRight(), centerY, paint);
		}
	}
}
