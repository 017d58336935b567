/*
 * Makes every scroll run through this Scroller last SCROLL_DURATION and ease out with a
 * DecelerateInterpolator.
 */
package com.iflytek.eclass.widget.looperpager;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 放慢 ViewPager 翻页动画的滚动器：每次翻页固定用时 SCROLL_DURATION 毫秒（用于自动轮播）。
 */
public class ViewPagerScroller extends Scroller {

	/** 翻页用时（毫秒） */
	private static final int SCROLL_DURATION = 800;

	public ViewPagerScroller(Context context) {
		super(context, new DecelerateInterpolator());
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is ignored, so a pager asking for a quick snap still gets 800 ms.
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}
}
