/*
 * Text view whose measured height is replaced by an estimate of the wrapped text height, based on
 * the screen width rather than the width it was given. The estimate reads its parent's padding, so
 * the parent must be a LinearLayout.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyTextView extends TextView {
    private Context context;

    public MyTextView(Context context) {
        super(context);
        this.context = context;
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs only after super has created a layout. The measured width is kept; only the height
        // is replaced, with compound padding added.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            int height = (int) Math.ceil(getMaxLineHeight(getText().toString()))
                    + getCompoundPaddingTop() + getCompoundPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    // Estimates the text height from the number of lines needed at screen width minus the parent's horizontal padding
    private float getMaxLineHeight(String text) {
        float result = 0.0F;
        float widthSize = ScreenUtil.getWidth(context);
        float paddingLeft = ((LinearLayout)this.getParent()).getPaddingLeft();
        float paddingRight = ((LinearLayout)this.getParent()).getPaddingRight();
        // Lines needed = text width divided by usable width, rounded up. For example, 700 px of
        // text on a 1080 px screen with 20 px padding each side gives ceil(700/1040) = 1 line.
        // Each line counts one descent-minus-ascent height, and empty text gives zero.
        int width = (int) Math.ceil(getPaint().measureText(text)
                / (widthSize - paddingLeft - paddingRight));
        result = width
                * (getPaint().getFontMetrics().descent - getPaint()
                        .getFontMetrics().ascent);
        return result;
    }

}
