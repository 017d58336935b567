/*
 * Draws connector lines between pairs of views. Each view in the list carries its partner under
 * the R.id.spouse tag. draw stores the list and requests a redraw, and onDraw draws one line for
 * each view whose partner tag is set.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.belterix.clover.R;

import java.util.ArrayList;

public class DrawLineView extends View {
    public ArrayList<View> tvs;
    private Paint paint = null;

    public DrawLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.DKGRAY);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tvs != null ) {
            for (View v : tvs) {
                View pair = (View) v.getTag(R.id.spouse);
                if (null != v && null != pair) {
                    View vPart = (View) v.getParent();
                    View pairPart = (View) pair.getParent();
                    int offset = Math.abs(pairPart.getLeft() - vPart.getRight());

                    // Runs from this view's left edge at v's vertical centre to the partner's
                    // vertical centre.
                    canvas.drawLine(0, v.getTop() + v.getHeight() / 2, offset,
                            pair.getTop() + pair.getHeight() / 2, paint);
                }
            }
        }
    }

    public void draw(ArrayList<View> tvs) {
        this.tvs = tvs;
        invalidate();
    }

}
