/*
 * Draws a circular record play button in three states: a rotating download image while
 * downloading; otherwise a background with a play icon, or a progress arc and stop icon while
 * playing. Callers report progress through updatePercent, and call beginDownload and then
 * downLoadDone around a download. A Timer advances the rotation on its own thread and asks for
 * redraws with postInvalidate. The timer is cancelled on detach and restarted on reattach while a
 * download is still shown; touches only set the pressed flag that picks the image variant.
 */
package com.iflytek.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.belterix.clover.R;

import java.util.Timer;
import java.util.TimerTask;

public class RecordPlayerView extends View {

    private int max = 0;
    private int now = 0;

    private Bitmap record_stop_normal = null;
    private Bitmap record_stop_press = null;
    private Bitmap record_play_normal = null;
    private Bitmap record_play_press = null;
    private Bitmap record_bg = null;

    private Bitmap record_download_bg_normal = null;
    private Bitmap record_download_bg_press = null;

    private Paint paint;
    private Paint text_paint;

    /**
     * Field initialisers run before init, so stroke and the rects use this resource size; stroke
     * is a twelfth of it, e.g. 12 for 144.
     */
    private float viewSize = getResources().getDimension(R.dimen.RecoedPlayerView);
    private int color = 0xff7cb7fd;
    private int text_color = 0xffffffff;
    private float stroke = viewSize / 12;
    private float text_stroke = 1;

    private float arcAngle = 0;

    private RectF backRectf = null;
    private RectF foreRectf = null;

    private boolean isPlay = false;
    private boolean isPress = false;
    private boolean isDownload = false;

    private float rotate = 0;
    private Timer timer;

    public RecordPlayerView(Context context) {
        super(context);
        init();
    }

    public RecordPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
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
        // Inset by half the stroke so the arc stays inside the square: with size 144 and stroke 12
        // the path runs from 6 to 138.
        foreRectf.set(0 + stroke / 2, 0 + stroke / 2, viewSize - stroke / 2, viewSize - stroke / 2);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) viewSize, (int) viewSize);
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Turns on anti-aliasing and bitmap filtering for all drawing, so rotated and scaled
        // bitmaps stay smooth.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if(isDownload){
            // Rotates about the centre by the timer-driven angle. Only the download image is drawn
            // in this state, so neither the arc nor the play icons show.
            canvas.rotate(rotate, viewSize / 2, viewSize / 2);
            if(isPress){
                canvas.drawBitmap(getBitMapRes(record_download_bg_press, R.drawable.btn_record_blank_big_nor), null, backRectf, paint);
            }else{
                canvas.drawBitmap(getBitMapRes(record_download_bg_normal, R.drawable.btn_record_blank_big_nor), null, backRectf, paint);
            }

        }else{
            canvas.drawBitmap(getBitMapRes(record_bg, R.drawable.record_bg), null, backRectf, paint);

            if(isPlay) {
                canvas.drawArc(foreRectf, -90, arcAngle, false, paint);
                if(isPress) {
                    canvas.drawBitmap(getBitMapRes(record_stop_press, R.drawable.record_stop_press), null, backRectf, paint);
                } else {
                    canvas.drawBitmap(getBitMapRes(record_stop_normal, R.drawable.record_stop_normal), null, backRectf, paint);
                }
            } else {
                if(isPress) {
                    canvas.drawBitmap(getBitMapRes(record_play_press, R.drawable.record_play_press), null, backRectf, paint);
                } else {
                    canvas.drawBitmap(getBitMapRes(record_play_normal, R.drawable.record_play_normal), null, backRectf, paint);
                }
            }

        }

    }

    /**
     * Maps a percentage to the arc sweep at 3.6 degrees per percent, so 50 gives 180. Only 0
     * through 99 count as playing; any other value clears isPlay and the arc.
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

    /**
     * Does nothing while a download is already shown, so repeated calls start no extra timers.
     */
    public void beginDownload() {
        if(!isDownload) {
            isDownload = true;
            downloading();
            postInvalidate();
        }
    }

    /**
     * Cancels the timer if one exists and clears the pressed look, which brings back the play or
     * progress drawing.
     */
    public void downLoadDone(){
        isDownload = false;
        isPress = false;
        if(timer != null){
            timer.cancel();
        }
        postInvalidate();
    }

    /**
     * Schedules a task that starts after 10 ms and repeats every 5 ms. Each run adds one degree
     * and wraps at 360, so a full turn takes about 1.8 seconds. The task runs on the Timer's
     * thread, which is why it uses postInvalidate. Each call creates a new timer, so callers only
     * call it when no download or no timer exists.
     */
    public void downloading(){
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                rotate++;
                if(rotate == 360)
                    rotate = 0;
                postInvalidate();
            }
        }, 10, 5);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts rotation for a download still in progress, since detaching cancelled and
        // cleared the timer.
        if(isDownload && timer == null){
            downloading();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the field lets onAttachedToWindow tell that the rotation must be restarted.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // While downloading, down and up only set or clear the pressed flag and return View's
        // result, and only up redraws. Otherwise the flag redraws only when it changes, and any
        // move clears it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(isDownload){
                    isPress = true;
                    return super.onTouchEvent(event);
                }else{
                    if(!isPress) {
                        isPress = true;
                        postInvalidate();
                    }
                }


                break;

            case MotionEvent.ACTION_UP:
                if(isDownload){
                    isPress = false;
                    postInvalidate();
                    return super.onTouchEvent(event);
                }else{
                    if(isPress) {
                        isPress = false;
                        postInvalidate();
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                isPress = false;
                postInvalidate();
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Always decodes resId and returns that bitmap, overwriting the argument. So each onDraw
     * decodes the images it draws, and the bitmap fields stay null.
     */
    private Bitmap getBitMapRes(Bitmap bitmap, int resId) {
        Bitmap res_bitmap = bitmap;
        res_bitmap = BitmapFactory.decodeResource(getResources(), resId);
        return res_bitmap;
    }
}
