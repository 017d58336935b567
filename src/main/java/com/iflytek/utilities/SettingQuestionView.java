/*
 * List view meant to show every row inside a scrolling parent. Unless haveScrollbar is set, it
 * measures with an unbounded AT_MOST height so that all rows are laid out. It consumes move events
 * so the list itself never scrolls.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SettingQuestionView extends ListView {

    private boolean haveScrollbar = false;
    
    public SettingQuestionView(Context context) {
        super(context);
    }

    public SettingQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Move events never reach ListView, so dragging does not scroll the list, while down and
        // up still reach it for taps.
        if(ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true; 
        }
        return super.onTouchEvent(ev);
    }
    
    
    public void setHaveScrollbar(boolean haveScrollbar) {
        this.haveScrollbar = haveScrollbar;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec can carry, since its top two
        // bits hold the mode. With AT_MOST the list reports the full height of its rows. A change
        // from setHaveScrollbar applies at the next measure.
        if (!haveScrollbar) {
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
