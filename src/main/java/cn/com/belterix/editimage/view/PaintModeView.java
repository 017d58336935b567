/*
 * Brush preview that draws a filled circle centered in the view, in the set color, with a radius
 * of half the set width and never less than 1px.
 */
package cn.com.belterix.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画笔预览：在中心画一个以当前颜色、当前线宽为直径的圆点
 */
public class PaintModeView extends View {

    private Paint mPaint;
    private int mStokeColor = Color.RED;
    /**
     * -1 marks the width as unset, and getStokenWidth then derives a default from the view height.
     */
    private float mStokeWidth = -1;
    private float mRadius;

    public PaintModeView(Context context) {
        super(context);
        init();
    }

    public PaintModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaintModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mStokeColor);
    }

    public void setPaintStrokeColor(int newColor) {
        this.mStokeColor = newColor;
        mPaint.setColor(mStokeColor);
        invalidate();
    }

    public void setPaintStrokeWidth(float width) {
        this.mStokeWidth = width;
        // The radius is half the width, so the dot's diameter equals the brush width. Example:
        // width 8 gives radius 4.
        this.mRadius = width / 2;
        invalidate();
    }

    public int getStokenColor() {
        return mStokeColor;
    }

    public float getStokenWidth() {
        // 未设置线宽时取控件高度的一半
        if (mStokeWidth < 0) {
            // Integer division of the measured height. Example: height 60 gives width 30 and
            // radius 15; before measurement this gives 0, which is then kept because it is no
            // longer negative.
            mStokeWidth = getMeasuredHeight() / 2;
            mRadius = mStokeWidth / 2;
        }
        return mStokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is floored at 1, so a width of 0 still draws a visible dot.
        float radius = Math.max(mRadius, 1);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
