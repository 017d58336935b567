/*
 * A view that draws a filled gray circle with white text at its center. The default text is a
 * single character. Its size is measured once from the text bounds plus padding and kept in
 * measureSpec until setText clears it. onSizeChanged then works out the center, the radius and the
 * text baseline that onDraw uses.
 */
package cn.com.belterix.mail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.belterix.clover.album.tools.UIhelper;

public class NameImage extends View {

    private String text;

    private Paint textPaint;
    private Paint bgPaint;
    private Rect tempRect = new Rect();
    private float baseX;
    private float baseY;
    private int centerX;
    private int centerY;
    private int radius;
    private int textPaintSize = UIhelper.dpToPx(18);
    private int textPadding = UIhelper.dpToPx(12);
    /**
     * A value of 0 means the size has not been computed yet, and onMeasure rebuilds it from the
     * current text.
     */
    private int measureSpec;

    public NameImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.text = "翻";
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureSpec == 0) {
            textPaint.getTextBounds(text, 0, text.length(), tempRect);
            // On the first measure centerX is still 0, so this value is only provisional.
            // onSizeChanged recomputes it once the real size is known.
            baseX = centerX - tempRect.width() / 2;
            // The view is square, using the larger of the text width and height plus padding on
            // both sides. For bounds of 40x30 and a padding of 12, that gives max(64, 54) = 64.
            int width = Math.max(tempRect.width() + 2 * textPadding, tempRect.height() + 2 * textPadding);
            measureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(measureSpec, measureSpec);
    }

    private void init() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textPaintSize);
        textPaint.setColor(Color.WHITE);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.GRAY);
    }

    public void setText(String text) {
        this.text = text;
        measureSpec = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radius = Math.min(w, h) / 2;
        centerX = w / 2;
        centerY = h / 2;
        baseX = centerX - tempRect.width() / 2;
        // ascent is negative and descent is positive, so subtracting half their sum moves the
        // baseline down and centers the glyphs vertically on centerY.
        baseY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        canvas.drawText(text, baseX, baseY, textPaint);
    }
}
