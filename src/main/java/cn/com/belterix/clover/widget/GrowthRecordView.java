/*
 * Custom View that draws a fixed stack of eleven decoded drawables and lays five counter strings
 * over it. init prepares a white, centre-aligned text paint, decodes the bitmaps once and calls
 * initPoint, which turns bitmap sizes into five anchor points. onLayout records the view width,
 * and onDraw uses that width to centre the stack horizontally. setText replaces the five strings
 * and invalidates the view, so the next draw shows them. Each row pairs an odd-numbered bitmap on
 * the left with the next even-numbered one on its right, and growth_record_11 hangs below the last
 * row.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.belterix.clover.R;

public class GrowthRecordView extends View {

	/**
	 * Counter strings drawn at the five anchor points; each shows "0" until setText replaces it.
	 */
	private String examText = "0";
	private String homeworkText = "0";
	private String weikeText = "0";
	private String actionText = "0";
	private String tweetText = "0";

	private Bitmap growth_record_01;
	private Bitmap growth_record_02;
	private Bitmap growth_record_03;
	private Bitmap growth_record_04;
	private Bitmap growth_record_05;
	private Bitmap growth_record_06;
	private Bitmap growth_record_07;
	private Bitmap growth_record_08;
	private Bitmap growth_record_09;
	private Bitmap growth_record_10;
	private Bitmap growth_record_11;

	/**
	 * Anchor points in stack coordinates: x is the width of the row's left bitmap, which is where
	 * its right bitmap starts and its text is centred; y is the row's bottom edge measured from
	 * the top of the stack.
	 */
	private Point examPoint, homeworkPoint, weikePoint, actionPoint,
			tweetPoint;

	private int width;
	private int height;
	private Paint textPaint;
	private float textOffX;
	private float textOffY;
	/**
	 * Left edge of the stack, recomputed on every draw so the stack stays centred in the current
	 * width.
	 */
	private int drawOffX;

	public GrowthRecordView(Context context) {
		super(context);
		init();
	}

	public GrowthRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GrowthRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setText(String examText, String homeworkText, String weikeText,
			String actionText, String tweetText) {
		this.examText = examText;
		this.homeworkText = homeworkText;
		this.weikeText = weikeText;
		this.actionText = actionText;
		this.tweetText = tweetText;
		// Schedules a redraw so onDraw picks up all five new strings together.
		invalidate();
	}

	private void init() {
		textPaint = new Paint();
		textPaint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.h3));
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0XFFFFFFFF);

		// Bitmaps are decoded once here and kept for the view's lifetime; initPoint must run after
		// this block because it reads their sizes.
		growth_record_01 = BitmapFactory.decodeResource(getResources(),
				R.drawable.growth_record_01);
		growth_record_02 = BitmapFactory.decodeResource(getResources(),
				R.drawable.growth_record_02);
		growth_record_03 = BitmapFactory.decodeResource(getResources(),
				R.drawable.growth_record_03);
		growth_record_04 = BitmapFactory.decodeResource(getResources(),
				R.drawable.growth_record_04);
		growth_record_05 = BitmapFactory.decodeResource(getResources(),
				R.drawable.growth_record_05);
		growth_record_06 = BitmapFactory.decodeResource(getResources(),
				R.drawable.growth_record_06);
		growth_record_07 = BitmapFactory.decodeResource(getResources(),
				R.drawable.growth_record_07);
		growth_record_08 = BitmapFactory.decodeResource(getResources(),
				R.drawable.growth_record_08);
		growth_record_09 = BitmapFactory.decodeResource(getResources(),
				R.drawable.growth_record_09);
		growth_record_10 = BitmapFactory.decodeResource(getResources(),
				R.drawable.growth_record_10);
		growth_record_11 = BitmapFactory.decodeResource(getResources(),
				R.drawable.growth_record_11);

		initPoint();
	}

	/**
	 * Returns the spec size for AT_MOST and EXACTLY, and falls back to 600 px only when the parent
	 * passes UNSPECIFIED.
	 */
	private int measureHeight(int height) {
		int mode = MeasureSpec.getMode(height);
		int size = MeasureSpec.getSize(height);

		int result = 600; // 可变化默认值
		switch (mode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = size;
			break;
		}
		return result;
	}

	/**
	 * Same rule as measureHeight, applied to a width spec.
	 */
	private int measureWidth(int width) {
		int mode = MeasureSpec.getMode(width);
		int size = MeasureSpec.getSize(width);

		int result = 600; // 可变化默认值
		switch (mode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = size;
			break;
		}
		return result;
	}

	/**
	 * Each y adds one more left-bitmap height, so the rows stack downward. Example: heights 100,
	 * 80, 90, 70 and 60 for bitmaps 01, 03, 05, 07 and 09 give y values 100, 180, 270, 340 and
	 * 400, and 400 then becomes the top of growth_record_11.
	 */
	private void initPoint() {
		examPoint = new Point(growth_record_01.getWidth(),
				growth_record_01.getHeight());
		homeworkPoint = new Point(growth_record_03.getWidth(),
				growth_record_01.getHeight() + growth_record_03.getHeight());
		weikePoint = new Point(growth_record_05.getWidth(),
				growth_record_01.getHeight() + growth_record_03.getHeight()
						+ growth_record_05.getHeight());
		actionPoint = new Point(growth_record_07.getWidth(),
				growth_record_01.getHeight() + growth_record_03.getHeight()
						+ growth_record_05.getHeight()
						+ growth_record_07.getHeight());
		tweetPoint = new Point(growth_record_09.getWidth(),
				growth_record_01.getHeight() + growth_record_03.getHeight()
						+ growth_record_05.getHeight()
						+ growth_record_07.getHeight()
						+ growth_record_09.getHeight());
	}

	/**
	 * Builds a 100 by 100 px box centred on the exam text position, shifted by drawOffX, and tests
	 * whether the 1 px square at (x, y) overlaps it; intersect changes only the local rect.
	 */
	private boolean isInExamZone(float x, float y) {
		RectF rect = new RectF(drawOffX + examPoint.x - 50, examPoint.y - 50,
				drawOffX + examPoint.x + 50, examPoint.y + 50);
		return rect.intersect(x, y, x + 1, y + 1);
	};

	@Override
	protected void onDraw(Canvas canvas) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Baseline offset that centres text vertically on a point: with top -30 and bottom 8, 38 /
		// 2 - 8 = 11, so the baseline sits 11 px below the point and the glyph box spans 19 px
		// above and below it.
		textOffY = ((fm.bottom - fm.top) / 2 - fm.bottom);
		// Centres on growth_record_11's width; a 1080 px view and a 720 px bitmap give drawOffX
		// 180. width stays 0 until onLayout has run.
		drawOffX = (width - growth_record_11.getWidth()) / 2;

		// Both bitmaps of a row are bottom-aligned to the row's y by subtracting each one's own
		// height, so a right bitmap of a different height still shares the bottom line of its left
		// bitmap.
		canvas.drawBitmap(growth_record_01, drawOffX, examPoint.y
				- growth_record_01.getHeight(), null);
		canvas.drawBitmap(growth_record_02, drawOffX + examPoint.x, examPoint.y
				- growth_record_02.getHeight(), null);
		canvas.drawBitmap(growth_record_03, drawOffX, homeworkPoint.y
				- growth_record_03.getHeight(), null);
		canvas.drawBitmap(growth_record_04, drawOffX + homeworkPoint.x,
				homeworkPoint.y - growth_record_04.getHeight(), null);
		canvas.drawBitmap(growth_record_05, drawOffX, weikePoint.y
				- growth_record_05.getHeight(), null);
		canvas.drawBitmap(growth_record_06, drawOffX + weikePoint.x,
				weikePoint.y - growth_record_06.getHeight(), null);
		canvas.drawBitmap(growth_record_07, drawOffX, actionPoint.y
				- growth_record_07.getHeight(), null);
		canvas.drawBitmap(growth_record_08, drawOffX + actionPoint.x,
				actionPoint.y - growth_record_08.getHeight(), null);
		canvas.drawBitmap(growth_record_09, drawOffX, tweetPoint.y
				- growth_record_09.getHeight(), null);
		canvas.drawBitmap(growth_record_10, drawOffX + tweetPoint.x,
				tweetPoint.y - growth_record_10.getHeight(), null);
		// Unlike the rows, this bitmap is drawn with its top edge at tweetPoint.y, so it sits
		// below the last row.
		canvas.drawBitmap(growth_record_11, drawOffX, tweetPoint.y, null);

		// The CENTER alignment centres each string horizontally on the seam between a row's two
		// bitmaps, and textOffY centres it vertically on the row's bottom edge.
		canvas.drawText(examText, drawOffX + examPoint.x,
				textOffY + examPoint.y, textPaint);
		canvas.drawText(homeworkText, drawOffX + homeworkPoint.x, textOffY
				+ homeworkPoint.y, textPaint);
		canvas.drawText(weikeText, drawOffX + weikePoint.x, textOffY
				+ weikePoint.y, textPaint);
		canvas.drawText(actionText, drawOffX + actionPoint.x, textOffY
				+ actionPoint.y, textPaint);
		canvas.drawText(tweetText, drawOffX + tweetPoint.x, textOffY
				+ tweetPoint.y, textPaint);
		canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
				| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// onDraw reads the cached width, so the stack is centred on the width from the most recent
		// layout pass.
		width = getWidth();
		height = getHeight();
	}

}
