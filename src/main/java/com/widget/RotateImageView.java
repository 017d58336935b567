/*
 * Image view that starts an optional Animator on each click, then runs the normal click handling.
 */
package com.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 标题栏按钮图片。设置了动画（如 "+" 旋转成 "×"）时，每次点击先播放该动画。
 */
public class RotateImageView extends ImageView {

	private Animator anim;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** 点击时播放的动画，null 取消 */
	public void setAnim(Animator anim) {
		this.anim = anim;
	}

	@Override
	public boolean performClick() {
		// A click during a running animation does not restart it, but the click listener still
		// fires either way.
		if (anim != null && !anim.isRunning()) {
			anim.start();
		}
		return super.performClick();
	}
}
