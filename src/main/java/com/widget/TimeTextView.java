/*
 * A TextView that also carries a date string set by callers. The view itself never reads or
 * displays this string.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeTextView extends TextView {

    /**
     * Stored and returned unchanged, and it does not change the displayed text.
     */
    private String dateString;
    
    public String getDateString() {
        return dateString;
    }
    
    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
    
    public TimeTextView(Context context) {
        super(context);
    }
    
    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TimeTextView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }
    
}
