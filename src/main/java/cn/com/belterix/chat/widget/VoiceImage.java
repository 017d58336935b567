/*
 * Draws a microphone image with a press-to-talk overlay and drives speech recognition from
 * touches. A press starts listening through the SpeechHelper built in setSpeechCallback. Release
 * stops the helper and cancel cancels it, and both clear the pressed state. While pressed, volume
 * reports from the helper arrive in callback, become a level from 0 to 4, and redraw a filled
 * circle whose radius grows with that level. The view measures itself square, large enough for the
 * largest circle, and centers the bitmap in it.
 */
package cn.com.belterix.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.utils.SpeechHelper;

public class VoiceImage extends View implements SpeechHelper.VolumeCallback {

    /**
     * Highest level; sizing and the bitmap offset reserve room for outSize plus this many rings.
     */
    private static final float MAX_LEVEL = 4.0f;
    private static final int DEFAULT_OUT_SIZE = 2;
    private int imageColor;
    private int coverColor;

    /**
     * Rings added to the circle at every level: 2 while pressed, 0 after reset.
     */
    private int outSize = DEFAULT_OUT_SIZE;

    private boolean isPressed;
    private Paint paint;
    private Bitmap bitmap;
    /**
     * Pixel width of one ring, converted from 5dp.
     */
    private int radio = UIhelper.dpToPx(5.0f);

    private int centerX;
    private int centerY;

    private float imgOffset;
    private int radius;

    private int curLevel;

    private SpeechHelper speechHelper;

    interface OnSpeechListener{
        void onSpeechStart();
        void onSpeechEnd();
    }

    private OnSpeechListener speechListener;

    public void setSpeechListener(OnSpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    public void setLevel(int level) {
        if (level != curLevel){
            curLevel = level;
            invalidate();
        }
    }

    public VoiceImage(Context context) {
        this(context, null);
    }

    public VoiceImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Side = 2 * (half bitmap size + (outSize + 4) rings). For example, radius 40px, radio
        // 10px and outSize 2 give (40 + 60) * 2 = 200px. Passing the width spec twice makes the
        // view square, whatever the parent allows.
        int size = (int) ((radius + (outSize + MAX_LEVEL) * radio) * 2);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }


    /**
     * The helper is built once and reused, so later calls only set the callback again.
     */
    public void setSpeechCallback(SpeechHelper.SpeechCallback callback){
        if (speechHelper == null){
            SpeechHelper.Builder builder = new SpeechHelper.Builder()
                    .setContext(getContext()).setAsrPtt("1").setVadBos("100000").setVadEos("100000");
            speechHelper = builder.build();
        }
        speechHelper.setCallback(callback);
        // Registers this view for volume reports, which arrive in callback(int).
        speechHelper.setCallback(VoiceImage.this);
    }

    private void init() {
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_voice_holder);
        radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        imageColor = getResources().getColor(R.color.voice_color);
        coverColor = getResources().getColor(R.color.voice_cover_color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = centerY = w  / 2;
        // Shifting by the ring allowance centers a square bitmap, as long as outSize still has the
        // value it had at measure time.
        imgOffset = (outSize + MAX_LEVEL) * radio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(imageColor);
        canvas.save();
        canvas.translate(imgOffset, imgOffset);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();

        // The cover is drawn after the bitmap, so it lies on top. At level 4 with outSize 2 its
        // radius is radius + 6 * radio, which reaches the view's edges.
        if (isPressed){
            paint.setColor(coverColor);
            canvas.drawCircle(centerX, centerY, radius + (curLevel + outSize) * radio, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                isPressed = true;
                // Restores the ring count that reset set to 0.
                outSize = DEFAULT_OUT_SIZE;
                // Needs the helper from setSpeechCallback. After onDestroy the helper is null
                // until that method is called again.
                speechHelper.startListening();
                invalidate();

                if (speechListener != null){
                    speechListener.onSpeechStart();
                }

                break;
            }
            case MotionEvent.ACTION_MOVE:{

                break;
            }
            case MotionEvent.ACTION_UP: {
                speechHelper.stopListening();
                reset();

                if (speechListener != null){
                    speechListener.onSpeechEnd();
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                speechHelper.cancel();
                reset();

                if (speechListener != null){
                    speechListener.onSpeechEnd();
                }

                break;
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the later MOVE, UP and CANCEL events
        // coming to this view.
        return true;
    }

    private void reset(){
        isPressed = false;
        outSize = 0;
        curLevel = 0;
        invalidate();
    }

    @Override
    public void callback(int volume) {
        // Integer division by 6, then a cap at 4. Volume 20 gives 3; volume 30 gives 5, which is
        // capped to 4.
        setLevel((int) Math.min(volume / 6, MAX_LEVEL));
    }

    public void onDestroy(){
        if (speechHelper != null){
            speechHelper.close();
            speechHelper = null;
        }
    }

    /**
     * After recycling, the bitmap can no longer be drawn; the layout calls this when it is
     * detached.
     */
    public void cleanDrawCache(){
        if (bitmap != null){
            bitmap.recycle();
        }
    }
}
