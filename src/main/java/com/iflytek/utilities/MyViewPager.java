/*
 * Wraps ViewPager with one switch that is read on every touch event. When the switch is off, both
 * touch hooks return false before the pager sees the event, so swiping never turns a page. The
 * switch starts on.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势翻页的 ViewPager（setScanScroll(false) 后只能用代码切换页面）。
 */
public class MyViewPager extends ViewPager {

	private boolean scanScroll = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 是否允许手势翻页 */
	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuit: when scanScroll is false the super call is skipped, so the pager never
		// starts tracking a drag and the event stays with the children.
		return scanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scanScroll && super.onTouchEvent(ev);
	}
}
