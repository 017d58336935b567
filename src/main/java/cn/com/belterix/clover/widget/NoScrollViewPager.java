/*
 * ViewPager whose swipe paging can be switched off. When noScroll is set, both touch hooks return
 * false, so the pager neither steals nor consumes touches and those touches go to children and
 * parents; setCurrentItem still changes pages.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的 ViewPager
 */
public class NoScrollViewPager extends ViewPager {

	private boolean noScroll;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** true 时不能用手势切换页面 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && stops before super when noScroll is set, so ViewPager's drag tracking never sees
		// those events.
		return !noScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !noScroll && super.onTouchEvent(ev);
	}
}
