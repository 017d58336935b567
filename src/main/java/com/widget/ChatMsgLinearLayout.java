/*
 * Root layout that passes size changes straight to a resize listener and infers soft keyboard
 * state from its bottom edge during layout. The largest bottom seen so far counts as the
 * keyboard-hidden position, and any smaller bottom counts as the keyboard being shown.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 聊天、登录等页面的根布局：大小变化时回调 {@link OnResizeListener}；
 * 软键盘弹出 / 收起（布局底边上移 / 复原）时回调 {@link onKybdsChangeListener}。
 */
public class ChatMsgLinearLayout extends LinearLayout {

	/** 布局大小变化 */
	public interface OnResizeListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	/** 软键盘状态变化：show 为 true 表示键盘弹出；后四个参数为新的左、上边，原来的底边和新的底边 */
	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(boolean show, int l, int t, int oldb, int b);
	}

	private OnResizeListener resizeListener;
	private onKybdsChangeListener kybdsChangeListener;
	private int maxBottom;
	private int lastBottom;
	private boolean keyboardShown;

	public ChatMsgLinearLayout(Context context) {
		super(context);
	}

	public ChatMsgLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.resizeListener = listener;
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.kybdsChangeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (resizeListener != null) {
			resizeListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// maxBottom only ever grows, so after one keyboard-hidden layout any lower bottom reads as
		// the keyboard being shown.
		if (b > maxBottom) {
			maxBottom = b;
		}
		// A lastBottom of 0 means there was no earlier layout, so the first pass only records the
		// bottom. A layout with an unchanged bottom reports nothing.
		if (lastBottom != 0 && b != lastBottom && kybdsChangeListener != null) {
			boolean show = b < maxBottom;
			// A hide is reported once, but every bottom change while the keyboard is shown is
			// reported. For example, bottoms 1800 -> 1000 -> 900 report show twice (with oldb
			// 1800, then 1000), and 900 -> 1800 then reports one hide.
			if (show != keyboardShown || show) {
				keyboardShown = show;
				kybdsChangeListener.onKeyBoardStateChange(show, l, t, lastBottom, b);
			}
		}
		lastBottom = b;
	}
}
