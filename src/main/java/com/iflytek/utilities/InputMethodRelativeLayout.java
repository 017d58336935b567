/*
 * A RelativeLayout that reports height changes at an unchanged width to a listener, taking a
 * smaller height to mean the keyboard is shown.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：高度变化（软键盘弹出 / 收起）时回调 {@link OnSizeChangedListenner}。
 */
public class InputMethodRelativeLayout extends RelativeLayout {

	/**
	 * 高度变化：shown 为 true 表示高度变小（键盘弹出）；oldHeight、newHeight 为变化前后的高度
	 */
	public interface OnSizeChangedListenner {
		void onSizeChange(boolean shown, int oldHeight, int newHeight);
	}

	private OnSizeChangedListenner listener;

	public InputMethodRelativeLayout(Context context) {
		super(context);
	}

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips the first size (old height 0), width changes such as rotation, and unchanged
		// heights. Going from 1800 to 1000 calls back with shown true.
		if (listener != null && oldh != 0 && oldw == w && h != oldh) {
			listener.onSizeChange(h < oldh, oldh, h);
		}
	}
}
