/*
 * A scroll view that scrolls on single-finger touches but hands every multi-finger event to a
 * child view, while tracking whether the two fingers are moving apart or together.
 * dispatchTouchEvent updates that state before the child sees the event, and isReduce reports it.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class AnnouncementDetailContainer extends ScrollView {

    View child;

    private float prex = 0, prey = 0, nowx = 0, nowy = 0;
    /**
     * -2 before any two-finger event, then 1 while shrinking, 0 while growing and -1 when
     * unchanged.
     */
    private int isReduce = -2;// 0add 1reduce

    public AnnouncementDetailContainer(Context context) {
        super(context);
    }

    public AnnouncementDetailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnnouncementDetailContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置子视图
     *
     * @param child
     */
    public void setChild(View child) {
        // Must be set before a multi-finger gesture reaches this view, since both touch methods
        // call child without a null check.
        this.child = child;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return child.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            if (event.getPointerCount() > 1) {
                nowx = Math.abs(event.getX(1) - event.getX(0));
                nowy = Math.abs(event.getY(1) - event.getY(0));
                // Each axis gap is compared with the last stored gap: e.g. prex 100 and nowx 80
                // give 1, and a shrink on either axis wins over growth on the other. Stored gaps
                // are never reset, so a new gesture is compared with the last gap of the previous
                // one.
                if (nowx < prex || nowy < prey) {
                    isReduce = 1;// reduce
                } else if (nowx > prex || nowy > prey) {
                    isReduce = 0;// add
                } else {
                    isReduce = -1;// unknow
                }
                prex = nowx;
                prey = nowy;

                child.requestFocusFromTouch();
                return child.onTouchEvent(event);
            }
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 多手指操作视图时，返回 操作类型（放大、缩小、未知）
     * 
     * @return
     */
    public int isReduce() {
        return isReduce;
    }

}
