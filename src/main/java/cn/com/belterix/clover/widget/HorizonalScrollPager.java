package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Snaps horizontal scrolling to pages. A fling moves one page, and a slow release snaps to the
 * nearest page.
 */
public class HorizonalScrollPager extends HorizontalScrollView implements
		GestureDetector.OnGestureListener {

	private static final int FLING_VELOCITY = 200;
	private int activePage = 0;
	
	public HorizonalScrollPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPagedScroll();
	}

	public HorizonalScrollPager(Context context) {
		super(context);
		initPagedScroll();
	}

	public HorizonalScrollPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPagedScroll();
	}

	// Gesture detector...
	private GestureDetector gestureScanner;

	private void initPagedScroll() {
		gestureScanner = new GestureDetector(getContext(), this);
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean gestureWasHandled = gestureScanner.onTouchEvent(event);
				if (!gestureWasHandled
						&& (event.getAction() == MotionEvent.ACTION_UP || event
								.getAction() == MotionEvent.ACTION_CANCEL)) {

					// pageWidth must be set non-zero before any touch, or this divides by zero.
					// With pageWidth 300, pageMargin 0 and scrollX 460: (460 + 150) / 300 = 2. This
					// step includes pageMargin, as scrollToPage does.
					int currentXPosition = HorizonalScrollPager.this
							.getScrollX(); // save the current x position if
											// they set the velocity too low
											// which will result on no fling at
											// all
					int activePage = (currentXPosition + ((pageWidth + pageMargin) / 2))
							/ (pageWidth + pageMargin);
					scrollToPage(activePage);
					return true;
				}

				return gestureWasHandled;
			}
		});

	}

	private int pageWidth = 0;
	
	private int pageMargin = 0;

	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}
	
	public int getPageMargin() {
		return pageMargin;
	}

	public void setPageMargin(int pageMargin) {
		this.pageMargin = pageMargin;
	}

	private int pagerRemainderWidth = 0;

	public int getPagerRemainderWidth() {
		return pagerRemainderWidth;
	}

	public void setPagerRemainderWidth(int pagerRemainderWidth) {
		this.pagerRemainderWidth = pagerRemainderWidth;
	}

	private void scrollToPage(int pageToScrollTo) {
		activePage = Math.max(0, pageToScrollTo);
		// Target x is page * (pageWidth + pageMargin); page 2 with 300 and 10 gives 620. The view
		// limits the scroll to its range; activePage is kept no lower than 0.
		smoothScrollTo((activePage * (pageWidth+pageMargin)), 0);
	}

	private void scrollLeft() {
		int step = pageWidth + pageMargin;
		scrollToPage((getScrollX() + step - 1) / step - 1);
	}

	private void scrollRight() {
		scrollToPage(getScrollX() / (pageWidth + pageMargin) + 1);
	}

	// Touch event override...
	public boolean onDown(MotionEvent e) {
		// Returning false lets the touch reach the view's own handler, so dragging still scrolls
		// normally.
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Negative velocity means the finger moved left, which goes to the next page. Below 200
		// px/s in either direction no fling is taken.
		if (velocityX < -FLING_VELOCITY) {
			scrollRight();
			return true;
		} else if (velocityX > FLING_VELOCITY) {
			scrollLeft();
			return true;
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Drags are left to the view's own scrolling.
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
