/*
 * Custom View that draws three stacked sine curves whose height follows a volume level. setValue
 * only records the raw volume. The mFrame runnable, started by startAni, advances the phase, eases
 * the displayed amplitude toward the clamped target and redraws every 30 ms until stopAni or
 * detaching clears isRunning. onDraw reads only mPhase and mAmplitude, so the wave stays flat at
 * MIN_AMPLITUDE when the animation is not running.
 */
package cn.com.belterix.aiui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的音量波形：几条相位不同的正弦线，振幅随 setValue 的音量变化，startAni 后持续滚动
 */
public class SineWave extends View {

    /** 音量最大值 */
    private static final float MAX_VALUE = 30f;
    /** 静音时的最小振幅比例 */
    private static final float MIN_AMPLITUDE = 0.08f;
    /** 每帧相位增量 */
    private static final float PHASE_STEP = 0.25f;
    /**
     * Milliseconds between frames, about 33 redraws a second.
     */
    private static final long FRAME_DELAY = 30;

    /**
     * Parallel to LINE_SCALES: index i gives line i's opacity and height factor, so both arrays
     * must keep the same length.
     */
    private static final int[] LINE_ALPHAS = {255, 150, 80};
    private static final float[] LINE_SCALES = {1f, 0.7f, 0.4f};

    private Paint mPaint;
    private Path mPath = new Path();

    /**
     * Raw volume as passed in; it is not clamped until the next frame computes the target.
     */
    private float mValue;
    /** 当前显示的振幅比例，逐帧向目标值靠近 */
    private float mAmplitude = MIN_AMPLITUDE;
    private float mPhase;
    private boolean isRunning;

    /**
     * Reposts itself while isRunning is true, forming a single self-scheduling loop on the view's
     * handler.
     */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            // stopAni clears the flag first, so a callback already queued does nothing and the
            // chain ends.
            if (!isRunning) {
                return;
            }
            mPhase += PHASE_STEP;
            // The volume maps to 0.08–1 of full height. For example, 15 gives 0.5, 0 gives 0.08
            // and 45 is capped at 1.
            float target = Math.max(MIN_AMPLITUDE, Math.min(1f, mValue / MAX_VALUE));
            // Moves 30% of the remaining gap per frame. For example, going from 0.08 toward 0.5
            // gives 0.206 on the first frame, which smooths sudden volume jumps.
            mAmplitude += (target - mAmplitude) * 0.3f;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public SineWave(Context context) {
        super(context);
        init();
    }

    public SineWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SineWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Exposes the scale that setValue expects, so callers can normalise their volume readings.
     */
    public float getMaxValue() {
        return MAX_VALUE;
    }

    /**
     * 设置音量，0 ~ getMaxValue()
     */
    public void setValue(float value) {
        this.mValue = value;
    }

    public void startAni() {
        // Prevents a second chain of callbacks, which would advance the phase twice per frame.
        if (isRunning) {
            return;
        }
        isRunning = true;
        post(mFrame);
    }

    public void stopAni() {
        isRunning = false;
        // Clearing the values and redrawing leaves a flat resting wave rather than the last frame.
        removeCallbacks(mFrame);
        mValue = 0;
        mAmplitude = MIN_AMPLITUDE;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the loop when the view leaves the window; startAni must be called again after it is
        // attached.
        isRunning = false;
        removeCallbacks(mFrame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before layout gives the view a size, which also avoids dividing by a
        // zero width below.
        if (width == 0 || height == 0) {
            return;
        }
        float centerY = height / 2f;
        // The stroke width is subtracted so the peaks stay inside the view. For example, a height
        // of 100 gives 50 − 3 = 47 px at full amplitude.
        float maxAmplitude = height / 2f - mPaint.getStrokeWidth();
        for (int line = 0; line < LINE_ALPHAS.length; line++) {
            mPath.reset();
            // For example, with maxAmplitude 47 and mAmplitude 0.5, the three lines peak at 23.5,
            // 16.45 and 9.4 px.
            float amplitude = maxAmplitude * mAmplitude * LINE_SCALES[line];
            // Each line is shifted 0.8 rad from the previous one so the curves do not overlap.
            float phase = mPhase + line * 0.8f;
            // Samples every 4 px. When width is not a multiple of 4, the last point falls short of
            // the right edge.
            for (int x = 0; x <= width; x += 4) {
                float ratio = (float) x / width;
                // 两端收拢的包络，使波形中间高、两边低
                float envelope = (float) Math.sin(Math.PI * ratio);
                // There are 1.5 sine cycles across the width. Because the envelope is 0 at both
                // ends, every line starts and ends at centerY.
                float y = centerY + (float) (amplitude * envelope * Math.sin(2 * Math.PI * 1.5 * ratio + phase));
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPaint.setAlpha(LINE_ALPHAS[line]);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
