/*
 * Draws a square score badge: a translucent white ring, a filled pink-red disc inside it, the
 * score text centred in large white type, and the stuff suffix in small type just after it. Sizes
 * come from the view width in onSizeChanged, which also builds the paints. setText may run before
 * that, but onDraw needs a layout pass first.
 */
package cn.com.belterix.schoolreport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.belterix.clover.R;

public class ScoreView extends View {
    /**
     * stuff is the suffix drawn after the score; spaceS is the ellipsis added to cut-off scores.
     */
    private String stuff = "分";
    private String spaceS = "...";
    /**
     * space is how far the suffix moves back over the ellipsis, 0 for short text; scoreOffet
     * pushes the suffix down.
     */
    private int space, scoreOffet;

    private String text;

    private Paint  ringPaint;
    private Paint  circlePaint;
    private Paint  textPaint;
    private Paint  scorePaint;

    private int textPaintSize;
    private int scorePaintSize;
    private int ringStrokeWidth;
    private int circleStrokeWidth;

    private int baseX, baseY;

    /**
     * The width of spaceS is measured once textPaint exists, which is made in onSizeChanged.
     * Long text keeps 6 characters plus spaceS: "123.45678" becomes "123.45...".
     */
    public void setText(String text) {
        if (text.length() > 6) {
            this.text = text.substring(0, 6) + spaceS;
            if (textPaint != null) space = (int) textPaint.measureText(spaceS);
            // Cut-off text gets the larger padding_middle offset for the suffix, and short text
            // gets padding_small.
            scoreOffet = getResources().getDimensionPixelSize(R.dimen.padding_middle);
        } else {
            this.text = text;
            space = 0;
            scoreOffet = getResources().getDimensionPixelSize(R.dimen.padding_small);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for the height too makes the view square; onDraw relies on this
        // and uses the width for both centre coordinates.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w = 360 gives text size 72, suffix size and ring stroke 20, and disc stroke 10.
        textPaintSize = w / 5;
        scorePaintSize = w / 18;
        ringStrokeWidth = scorePaintSize;
        circleStrokeWidth = w / 36;
        initPaint();
        if (text != null && text.length() > 6) space = (int) textPaint.measureText(spaceS);
    }

    private void initPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textPaintSize);
        textPaint.setColor(Color.WHITE);

        scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scorePaint.setTextSize(scorePaintSize);
        scorePaint.setColor(Color.WHITE);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.argb(255, 255, 124, 138));
        circlePaint.setStrokeWidth(circleStrokeWidth);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.argb(130, 255, 255, 255));
        ringPaint.setStrokeWidth(ringStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null) return;
        // 打印的宽度
        baseX = (int) (getMeasuredWidth() / 2 - textPaint.measureText(text) / 2);
        baseY = (int) (getMeasuredWidth() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
        // The ring is drawn 10 px in from the edge, and the disc is drawn 20 px in on top of it.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, Math.min(getMeasuredWidth() / 2 - 10, getMeasuredWidth() / 2 - 10), ringPaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, Math.min(getMeasuredWidth() / 2 - 20, getMeasuredWidth() / 2 - 20), circlePaint);
        canvas.drawText(text, baseX, baseY, textPaint);

        // The suffix starts at the end of the score text, moved back by space. Its baseline
        // centres it on the score's descent line, and scoreOffet then moves it lower.
        baseX += (int) textPaint.measureText(text) - space;
        baseY = (int) (baseY + textPaint.descent() + (scorePaint.descent() + scorePaint.ascent()) / 2);
        canvas.drawText(stuff, baseX, baseY + scoreOffet, scorePaint);
    }

}
