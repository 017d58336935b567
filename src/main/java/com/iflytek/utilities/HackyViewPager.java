/*
 * A ViewPager whose touch interception catches IllegalArgumentException and treats it as "do not
 * intercept", so a multi-touch gesture on a child does not crash the pager.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片（PhotoView）的 ViewPager：多点触控时 ViewPager 可能抛 IllegalArgumentException，这里忽略它。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves this event with the child view and the pager does not start a
			// swipe.
			return false;
		}
	}
}
