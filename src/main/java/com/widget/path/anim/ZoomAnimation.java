/*
 * Builds a combined scale and translate animation for one sub-menu item. The item's side flags and
 * distances give an offset from its laid-out position toward the home menu. SHOW moves the item
 * from that offset to its own place while growing it from 10% to full size; HIDE does the reverse
 * and then hides the item.
 */
package com.widget.path.anim;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.widget.path.PathHomeMenu;
import com.widget.path.PathSonMenu;

/**
 * 子菜单展开 / 收起动画：从主菜单中心移出并放大，或反向移回并缩小；收起结束后隐藏子菜单。
 */
public class ZoomAnimation extends AnimationSet {

	/** 展开或收起 */
	public enum Direction {
		SHOW, HIDE
	}

	private final Direction direction;

	public ZoomAnimation(Direction direction, long duration, final PathSonMenu sonMenu, PathHomeMenu homeMenu) {
		// Passing true makes every child animation use the interpolator that is set on the set
		// below.
		super(true);
		this.direction = direction;
		// 子菜单相对主菜单中心的偏移
		float dx = sonMenu.isLeftOfHomeMenu() ? sonMenu.getxLengthToHomeMenu() : -sonMenu.getxLengthToHomeMenu();
		// Left or above gives a positive offset, and right or below gives a negative one. For
		// example, an xLength of 120 gives dx = 120 for a left item and dx = -120 for a right
		// item.
		float dy = sonMenu.isAboveOfHomeMenu() ? sonMenu.getyLengthToHomeMenu() : -sonMenu.getyLengthToHomeMenu();
		if (direction == Direction.SHOW) {
			addAnimation(new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
			// The translation ends at 0, which is the item's own laid-out position.
			addAnimation(new TranslateAnimation(dx, 0, dy, 0));
			setInterpolator(new DecelerateInterpolator());
		} else {
			addAnimation(new ScaleAnimation(1f, 0.1f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
			addAnimation(new TranslateAnimation(0, dx, 0, dy));
			setInterpolator(new AccelerateInterpolator());
			setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// With fill-after off, the view snaps back to its laid-out place when the
					// animation ends, so GONE is needed to keep the collapsed item out of sight.
					sonMenu.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		setDuration(duration);
		setFillAfter(false);
	}

	public Direction getDirection() {
		return direction;
	}
}
