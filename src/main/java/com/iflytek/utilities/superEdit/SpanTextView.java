/*
 * Adds a pressed highlight to clickable spans. On touch it finds the ClickableSpan under the
 * finger and tints its range gray while pressed. The tint is cleared on release, on cancel, or on
 * any event that falls outside a link.
 */
package com.iflytek.utilities.superEdit;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.belterix.clover.R;

public class SpanTextView extends SpanTextViewNonTouch {
    /**
     * Range of the highlighted span; -1 in both means no highlight is pending.
     */
    private int mStart = -1;
    private int mEnd = -1;
    private Context context;

    public SpanTextView(Context context) {
        super(context);
        this.context = context;
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The superclass sees every event first, but its result is returned only when the text is
        // empty or not Spannable.
        boolean handle = super.onTouchEvent(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Padding is removed and scroll added to reach layout coordinates: a tap at x 50 with
        // padding 10 and scroll 20 lands at layout x 60.
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();
        x += getScrollX();
        y += getScrollY();

        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        CharSequence text = getText();
        if (TextUtils.isEmpty(text) || !(text instanceof Spannable)) {
            return handle;
        }
        Spannable spannable = (Spannable) text;
        ClickableSpan[] links = spannable.getSpans(off, off, ClickableSpan.class);
        if (links.length != 0) {
            // Only the first span found at the offset is highlighted.
            if (action == MotionEvent.ACTION_DOWN) {
                mStart = spannable.getSpanStart(links[0]);
                mEnd = spannable.getSpanEnd(links[0]);
                if (mStart >= 0 && mEnd >= mStart) {
                    spannable.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.click_gray)), mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (mStart >= 0 && mEnd >= mStart) {
                    // Clearing adds a transparent background span over the same range rather than
                    // removing the gray one.
                    spannable.setSpan(new BackgroundColorSpan(0), mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(spannable);
                    mStart = -1;
                    mEnd = -1;
                }
            }
            // Returning true for an event over a link consumes it, so the view keeps receiving the
            // rest of the gesture.
            return true;
        } else {
            if (mStart >= 0 && mEnd >= mStart) {
                spannable.setSpan(new BackgroundColorSpan(0), mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Selection.removeSelection(spannable);
                mStart = -1;
                mEnd = -1;
            }
            // Off a link the event is reported as unhandled, even if the superclass handled it.
            return false;
        }
    }
}
