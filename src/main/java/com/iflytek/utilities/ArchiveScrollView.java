/*
 * A ScrollView whose interception of touch events from its children can be switched off, so that a
 * child keeps a drag gesture.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ArchiveScrollView extends ScrollView{

    private boolean willIntercept = true;

    public ArchiveScrollView(Context context) {
        super(context);
    }

    public ArchiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArchiveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // When switched off, it returns false for every event and never takes a gesture from a
        // child.
        if(willIntercept)
            return super.onInterceptTouchEvent(ev);

        return false;
    }

    /**
     * Applies from the next intercepted event onward.
     */
    public void setTouchIntercept(boolean intercept){
        willIntercept = intercept;
    }

}
