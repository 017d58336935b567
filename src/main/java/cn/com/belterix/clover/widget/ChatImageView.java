/*
 * Image view that handles its own taps. On press it dims the drawable and schedules a long-press
 * check; on release it fires the stored click listener unless the long-press listener already took
 * the gesture. The listener setters keep the listeners in fields instead of handing them to the
 * base view, so onTouchEvent and CheckForLongPress are the only callers.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ChatImageView extends AppCompatImageView{
        /**
         * Milliseconds a finger must stay down before the long-press runnable runs.
         */
        private static final int LONG_DELAY = 500;
        private View.OnLongClickListener mOnLongClickListener;
        private View.OnClickListener mOnClickListener;
        private CheckForLongPress mPendingCheckForLongPress;
        /**
         * Reset on each press, so a handled long press suppresses the click only for that one
         * gesture.
         */
        private boolean mHasPerformedLongPress;
        public ChatImageView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
        }

        public ChatImageView(Context context, AttributeSet attrs) {
                this(context, attrs, -1);
        }

        public ChatImageView(Context context) {
                this(context, null, -1);
        }

        @Override
        public void setOnLongClickListener(View.OnLongClickListener l) {
            mOnLongClickListener = l;
        }

        @Override
        public void setOnClickListener(View.OnClickListener l) {
            mOnClickListener = l;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
                Drawable drawable = getDrawable();
                if (drawable == null) {
                    // Without a drawable there is nothing to tint, so the base view handles the
                    // touch instead.
                    return super.onTouchEvent(event);
                }

                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mHasPerformedLongPress = false;

                        // Scales each colour channel by 0x66/0xFF and adds 0x44, giving a dimmed
                        // pressed look that ACTION_UP and ACTION_CANCEL clear.
                        drawable.setColorFilter(new LightingColorFilter(0xFF666666, 0x00444444));

                        if (mPendingCheckForLongPress == null) {
                                mPendingCheckForLongPress = new CheckForLongPress();
                        }

                        postDelayed(mPendingCheckForLongPress, LONG_DELAY);

                        break;
                    case MotionEvent.ACTION_UP:
                        // A release before the delay both clicks and cancels the pending check, so
                        // a short tap never also fires the long press.
                        if (!mHasPerformedLongPress) {
                            performClickAction();
                            removeLongPressCallback();
                        }
                        drawable.clearColorFilter();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        drawable.clearColorFilter();
                        removeLongPressCallback();
                        break;
                }

                // Consumes every event while a drawable is set, so the later ACTION_UP or
                // ACTION_CANCEL still arrives here.
                return true;
        }

        private void performClickAction() {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this);
            }
        }

        private void removeLongPressCallback() {
            if (mPendingCheckForLongPress != null) {
                removeCallbacks(mPendingCheckForLongPress);
            }
        }

        private class CheckForLongPress implements Runnable {
                @Override
                public void run() {
                    // Only a listener that returns true marks the press as handled; if it returns
                    // false, the release still fires the click.
                    if (mOnLongClickListener != null && mOnLongClickListener.onLongClick(ChatImageView.this)) {
                        mHasPerformedLongPress = true;
                    }
                }
        }
}
