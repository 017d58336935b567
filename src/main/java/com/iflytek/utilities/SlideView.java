/*
 * A horizontal row whose scroll offset is driven by touch events forwarded from outside. A drag
 * moves the content left, up to the width of the last child. On release the row snaps fully open
 * or fully closed through a Scroller animation, which computeScroll advances frame by frame.
 * shrink closes the row from code.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可左滑的列表行：内容在左，最后一个子 View（如删除按钮）在右侧屏幕外，左滑露出。
 * 触摸事件由列表（ListViewCompat）转给 {@link #onRequireTouchEvent}。
 */
public class SlideView extends LinearLayout {

	private final Scroller scroller;
	private float lastX;
	private float downX;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		scroller = new Scroller(context);
	}

	/** 右侧隐藏部分的宽度 */
	private int holderWidth() {
		if (getChildCount() < 2) {
			return 0;
		}
		View holder = getChildAt(getChildCount() - 1);
		return holder.getWidth();
	}

	public void onRequireTouchEvent(MotionEvent event) {
		// With fewer than two children max is 0, so the row cannot slide.
		int max = holderWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is positive when the finger moves left, which raises scrollX and reveals the
			// right part.
			int dx = (int) (lastX - event.getX());
			lastX = event.getX();
			// Clamped to [0, max]: with a 120px holder, scrollX 100 plus dx 40 stops at 120.
			int target = Math.max(0, Math.min(max, getScrollX() + dx));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Opens only past half the width: with max 120, releasing at 61 opens the row and
			// releasing at 60 closes it.
			int end = getScrollX() > max / 2 ? max : 0;
			smoothScrollTo(end);
			break;
		default:
			break;
		}
	}

	/** 收起右侧部分 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	private void smoothScrollTo(int x) {
		int dx = x - getScrollX();
		// Duration in ms is twice the distance, so a 120px move takes 240ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame jumps to the Scroller's current position and asks for another frame until the
		// animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
