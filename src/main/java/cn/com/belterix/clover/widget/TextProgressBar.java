/*
 * Horizontal ProgressBar that draws the normal bar first and then paints one line of white 12 sp
 * text over it, placed left, right or centered by the gravity given to setText, and centered
 * vertically.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * 横向进度条，进度条上画一行文字（如 "120/300"）
 */
public class TextProgressBar extends ProgressBar {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect textBounds = new Rect();
	private String text = "";
	private int gravity = Gravity.CENTER;

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		// Passing progressBarStyleHorizontal as the default style attribute makes this a
		// horizontal bar, not a spinner.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		textPaint.setColor(Color.WHITE);
		// scaledDensity makes the text follow the user's font size setting.
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * @param text 文字
	 * @param gravity 水平位置：Gravity.LEFT、CENTER、RIGHT
	 */
	public synchronized void setText(String text, int gravity) {
		this.text = text == null ? "" : text;
		this.gravity = gravity;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With empty text only the bar is drawn.
		if (text.length() == 0) {
			return;
		}
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// Only the horizontal bits of gravity are used; LEFT and RIGHT align to the padding, and
		// any other value centers the text.
		int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		float x;
		if (horizontal == Gravity.LEFT) {
			x = getPaddingLeft();
		} else if (horizontal == Gravity.RIGHT) {
			x = getWidth() - getPaddingRight() - textBounds.width();
		} else {
			x = (getWidth() - textBounds.width()) / 2f;
		}
		// Centers the text bounds vertically; for example, a height of 20 and a text height of 10
		// put the baseline at 15.
		float y = (getHeight() + textBounds.height()) / 2f;
		canvas.drawText(text, x, y, textPaint);
	}
}
