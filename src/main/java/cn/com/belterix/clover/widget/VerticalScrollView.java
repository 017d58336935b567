/*
 * ScrollView that declines to intercept a move once horizontal travel since the down event is
 * greater than vertical travel, so horizontal gestures reach the children; otherwise ScrollView's
 * own interception decides.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截纵向滑动的 ScrollView，横向滑动留给子控件（如截图横向列表）
 */
public class VerticalScrollView extends ScrollView {

	private float downX;
	private float downY;

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, dx 30 and dy 10 returns false and the child keeps the gesture; a tie
			// goes to ScrollView.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
