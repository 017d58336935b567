/*
 * Lays its children side by side, one page each, and scrolls between them. A horizontal drag past
 * the touch slop is intercepted, followed with scrollBy, and on release snapped to a page chosen
 * by fling velocity or by the nearest page. snapToScreen animates through the Scroller, which
 * computeScroll advances each frame, and updates currentScreen and the indicator level at once.
 */
package com.iflytek.utilities.superEdit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * 横向分页布局（表情面板等）：每个子 View 占一页，左右滑动翻页并停在整页上。
 * 页码指示图片（setTagImage）的 level 为当前页序号，图片可用 level-list 显示各页的圆点。
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * In pixels per second, matching computeCurrentVelocity(1000) below.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private int currentScreen;
	private float lastX;
	private float downX;
	private boolean dragging;
	private ImageView tagImage;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 页码指示图片 */
	public void setTagImage(ImageView imageView) {
		tagImage = imageView;
		updateTag();
	}

	public int getCurScreen() {
		return currentScreen;
	}

	private void updateTag() {
		if (tagImage != null) {
			tagImage.setImageLevel(currentScreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child gets the layout's own specs, so each one is as wide as the layout and
			// forms one page.
			child.measure(widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Without an exact height, the layout takes the tallest child's height.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), height);
		}
		// Keeps the current page aligned after a size change; for example, page 2 at width 720
		// scrolls to 1440.
		scrollTo(currentScreen * MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Gone children take no slot, so the pages after them shift down one index.
			if (child.getVisibility() != GONE) {
				int w = child.getMeasuredWidth();
				child.layout(left, 0, left + w, child.getMeasuredHeight());
				left += w;
			}
		}
	}

	/** 滑到第 screen 页 */
	public void snapToScreen(int screen) {
		// Clamped into range; with no children the result is 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int delta = screen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels; for example, moving from
		// 1000 to 1440 takes 440 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		currentScreen = screen;
		updateTag();
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = downX = ev.getX();
			// A down during a running animation is intercepted at once, so onTouchEvent can stop
			// the moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging left gives a positive dx and scrolls toward later pages.
			int dx = (int) (lastX - event.getX());
			lastX = event.getX();
			scrollBy(dx, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float vx = velocityTracker.getXVelocity();
			// A fast rightward fling goes back a page and a leftward one goes forward, each only
			// if such a page exists.
			if (vx > SNAP_VELOCITY && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (vx < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else if (getWidth() > 0) {
				// Otherwise rounds to the nearest page; for example, width 720 and scrollX 1100
				// give (1100 + 360) / 720 = 2.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}
}
