/*
 * Fills the pull-to-refresh container with an ArchiveScrollView and judges readiness from its
 * scroll position: at the top when scrollY is 0, and at the bottom when its first child is
 * scrolled to its end.
 */
package com.iflytek.utilities.archivepulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.utilities.ArchiveScrollView;

/**
 * 成长档案的下拉刷新 / 上拉加载 ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ArchiveScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ArchiveScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ArchiveScrollView scrollView = new ArchiveScrollView(context);
		scrollView.setFillViewport(true);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ArchiveScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		if (child == null) {
			return false;
		}
		// For example, a 1500 px child in an 800 px view is at the bottom once scrollY reaches
		// 700. A child no taller than the view counts as always at the bottom.
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
