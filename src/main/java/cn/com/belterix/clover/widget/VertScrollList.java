/*
 * A ListView that, while setHorizontalScroll(true) is on, stops intercepting a gesture once it has
 * moved more sideways than vertically, which leaves horizontal swipes to its children. With the
 * flag off, it behaves like a plain ListView.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class VertScrollList extends ListView {

    private float lastX;
    private float lastY;
    private float scrollX;
    private float scrollY;
    private boolean interceptHorScroll = false;

    public VertScrollList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VertScrollList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VertScrollList(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptHorScroll) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    scrollX = scrollY = 0;
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float currX = event.getX();
                    float currY = event.getY();
                    // Travel since ACTION_DOWN is summed as absolute distances, so back-and-forth
                    // motion counts. For example, moves of (+8,+3) then (-6,+2) give 14 horizontal
                    // against 5 vertical, and the list declines the gesture.
                    scrollX += Math.abs(currX - lastX);
                    scrollY += Math.abs(currY - lastY);
                    lastX = currX;
                    lastY = currY;
                    if (scrollX > scrollY) {
                        return false;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    break;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setHorizontalScroll(boolean inter) {
        interceptHorScroll = inter;
    }
}
