/*
 * A RecyclerView that takes over a touch gesture once the finger moves at least as far sideways as
 * up or down. lastX and lastY hold the down point, and each move is measured against it. A
 * sideways move makes this view intercept the gesture and tell its parents not to intercept.
 */
package cn.com.belterix.aiui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollRecyclerView extends RecyclerView {
    public ScrollRecyclerView(Context context) {
        super(context);
    }

    public ScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float lastX;
    private float lastY;

    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Starts from the RecyclerView result, so gestures the RecyclerView already claims are
        // still intercepted.
        boolean eventHandle = super.onInterceptTouchEvent(ev);

        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances run from the down point, not from the previous move. Down at (100,100)
                // and a move to (130,110) give 30 against 10, so the gesture is taken. A move to
                // (105,140) gives 5 against 40 and keeps the super result.
                float gapX = Math.abs(ev.getX() - lastX);
                float gapY = Math.abs(ev.getY() - lastY);
                // 此时需要消耗事件
                if (gapX > 0 || gapY > 0) {
                    if (gapX >= gapY) {
                        requestDisallowInterceptTouchEvent(true);
                        eventHandle = true;
                    }
                }
                break;
            // Lifting the finger never intercepts.
            case MotionEvent.ACTION_UP:
                eventHandle = false;
                break;
        }

        return eventHandle;
    }
}
