/*
 * Draws a fixed-size circular record play button: a background bitmap, then either a play icon or,
 * while playing, a progress arc under a stop icon. The host reports playback progress through
 * updatePercent, and onTouchEvent tracks a pressed flag. Both only change fields and request a
 * redraw, so onDraw alone picks the images from isPlay and isPress. Size, stroke and rects are
 * fixed once, when init runs from the constructors.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.belterix.clover.R;

public class InputRecordPlayerView extends View {
	
	private int max = 0;
	private int now = 0;

	private Bitmap record_stop_normal = null;
	private Bitmap record_stop_press = null;
	private Bitmap record_play_normal = null;
	private Bitmap record_play_press = null;
	private Bitmap record_bg = null;
	
	private Paint paint;
	private Paint text_paint;

	private float viewSize = 212;
	private int color = 0xffff9800;
	private int text_color = 0xffffffff;
	private float stroke = viewSize / 12;
	private float text_stroke = 1;

	private float arcAngle = 0;
	
	private RectF backRectf = null;
	private RectF foreRectf = null;

	private boolean isPlay = false;
	private boolean isPress = false;
	
	/**
	 * This constructor also calls init(), so the bitmaps, paints and rects are set up.
	 */
	public InputRecordPlayerView(Context context) {
		super(context);
		init();
	}
	
	public InputRecordPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InputRecordPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Decodes the bitmaps and builds the stroke paint, which draws both the arc and the bitmaps.
	 * foreRectf is inset by half the stroke so the arc's stroke, centred on its path, stays inside
	 * the square. With viewSize 212 the stroke is about 17.67, so the arc path runs from about
	 * 8.83 to 203.17.
	 */
	public void init() {
		record_play_normal = BitmapFactory.decodeResource(getResources(), R.drawable.input_btn_record_play_nor);
		record_play_press = BitmapFactory.decodeResource(getResources(), R.drawable.input_btn_record_pause_pre);
		record_stop_normal = BitmapFactory.decodeResource(getResources(), R.drawable.input_btn_record_pause_nor);
		record_stop_press = BitmapFactory.decodeResource(getResources(), R.drawable.input_btn_record_pause_pre);
		record_bg = BitmapFactory.decodeResource(getResources(), R.drawable.record_bg);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(stroke);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.STROKE);

		text_paint = new Paint();
		text_paint.setAntiAlias(true);
		text_paint.setColor(text_color);
		text_paint.setTextSize(15 * text_stroke);
		text_paint.setStrokeWidth(text_stroke);
		text_paint.setTextAlign(Paint.Align.CENTER);
		text_paint.setStyle(Paint.Style.STROKE);
		
		backRectf = new RectF();
		backRectf.set(0, 0, viewSize, viewSize);
		
		foreRectf = new RectF();
		foreRectf.set(0 + stroke/2, 0 + stroke/2, viewSize - stroke/2, viewSize - stroke/2);
		
		// Replaces any layout params with a viewSize square.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)viewSize, (int)viewSize);
		setLayoutParams(params);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawBitmap(record_bg, null, backRectf, paint);
		
		if(isPlay) {
			// Starts at -90 degrees, the top of the circle, and sweeps clockwise by arcAngle.
			canvas.drawArc(foreRectf, -90, arcAngle, false, paint);
			if(isPress) {
				canvas.drawBitmap(record_stop_press, null, backRectf, paint);
			} else {
				canvas.drawBitmap(record_stop_normal, null, backRectf, paint);
			}
		} else {
			if(isPress) {
				canvas.drawBitmap(record_play_press, null, backRectf, paint);
			} else {
				canvas.drawBitmap(record_play_normal, null, backRectf, paint);
			}
		}
	}


	/**
	 * Maps a percentage to the arc sweep at 3.6 degrees per percent, so 25 gives 90 degrees. Only
	 * 0 through 99 count as playing. 100, negatives or larger values clear isPlay and reset the
	 * arc, which brings back the play icon. postInvalidate lets this be called off the UI thread.
	 */
	public void updatePercent(int percent) {
		if(percent > -1 && percent < 100) {
			isPlay = true;
			if(percent < 0) {
				arcAngle = 0;
			} else if(percent > 100) {
				arcAngle = 360;
			} else {
				arcAngle = 3.6F * percent;
			}
		} else {
			isPlay = false;
			arcAngle = 0;
		}
		
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pressed flag is set on down and cleared on up, redrawing only when it changes. Any
		// move clears it and redraws, so dragging drops the pressed look. The event still goes to
		// View so click handling keeps working.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(!isPress) {
				isPress = true;
				postInvalidate();
			}
			break;

		case MotionEvent.ACTION_UP:
			if(isPress) {
				isPress = false;
				postInvalidate();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			isPress = false;
			postInvalidate();
			break;
		}

		return super.onTouchEvent(event);
	}
}
