/*
 * Resizes the first child of the activity's content frame to the visible window height on each
 * global layout that shows the soft keyboard covering the screen. assistActivity must run after
 * the content view is set, because the constructor reads that first child. The registered layout
 * listener keeps this object alive.
 */
package cn.com.belterix.clover.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏/透明状态栏时 adjustResize 不生效的处理：软键盘弹出时把内容区高度改为可见区域高度。
 */
public class AndroidBug5497Workaround {

	private final View childOfContent;
	private final FrameLayout.LayoutParams layoutParams;
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		childOfContent = content.getChildAt(0);
		layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(r);
		// r.bottom is the lowest visible pixel. Keeping the previous value means the params change
		// only when that pixel moves, so the requestLayout below does not resize again on the next
		// layout pass.
		int usableHeightNow = r.bottom;
		if (usableHeightNow != usableHeightPrevious) {
			int fullHeight = childOfContent.getRootView().getHeight();
			int heightDifference = fullHeight - usableHeightNow;
			// The keyboard counts as shown when more than a quarter of the root height is hidden.
			// For example, root 2000 and bottom 1200 give a difference of 800, which is over 500,
			// so the height becomes 1200; a difference of 100 restores MATCH_PARENT.
			if (heightDifference > fullHeight / 4) {
				// 软键盘弹出
				layoutParams.height = fullHeight - heightDifference;
			} else {
				layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			childOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
