/*
 * Binds an existing RelativeLayout row. The constructor writes the title into the first TextView
 * found depth-first and installs the click listener. showRightIv toggles the first ImageView found
 * the same way. setRightTv adds one right-aligned TextView on its first call and reuses it
 * afterwards. Setters return this, so calls can be chained.
 */
package com.iflytek.utilities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 设置页的一行（标题 + 右侧文字 / 箭头）：给布局中已有的行设置标题和点击，
 * 标题写入行中的第一个 TextView，右侧文字放在靠右的 TextView 中（没有时加一个）。
 */
public class TextArrowItem {

	private final RelativeLayout layout;
	private TextView rightTv;

	/**
	 * If no TextView is found, or the listener is null, that part is left untouched.
	 */
	public TextArrowItem(RelativeLayout layout, String title, View.OnClickListener listener) {
		this.layout = layout;
		TextView titleTv = findFirstTextView(layout);
		if (titleTv != null) {
			titleTv.setText(title);
		}
		if (listener != null) {
			layout.setOnClickListener(listener);
		}
	}

	/**
	 * Depth-first in child order: a TextView nested inside an earlier child group wins over a
	 * direct TextView that comes later. Subclasses such as Button also match.
	 */
	private static TextView findFirstTextView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				return (TextView) child;
			}
			if (child instanceof ViewGroup) {
				TextView tv = findFirstTextView((ViewGroup) child);
				if (tv != null) {
					return tv;
				}
			}
		}
		return null;
	}

	/** 显示 / 隐藏行右侧的箭头图标（行中的 ImageView） */
	public TextArrowItem showRightIv(boolean show) {
		// Searched again on every call; with no ImageView in the row, nothing happens.
		android.widget.ImageView arrow = findFirstImageView(layout);
		if (arrow != null) {
			arrow.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	private static android.widget.ImageView findFirstImageView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof android.widget.ImageView) {
				return (android.widget.ImageView) child;
			}
			if (child instanceof ViewGroup) {
				android.widget.ImageView iv = findFirstImageView((ViewGroup) child);
				if (iv != null) {
					return iv;
				}
			}
		}
		return null;
	}

	/** 显示 / 隐藏右侧文字 */
	public TextArrowItem setRightTv(boolean show, String text) {
		// Created only once; later calls just update the text and visibility, so repeated calls
		// never stack extra views.
		if (rightTv == null) {
			rightTv = new TextView(layout.getContext());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			// A 16dp right margin, truncated to pixels.
			lp.rightMargin = (int) (16 * layout.getResources().getDisplayMetrics().density);
			layout.addView(rightTv, lp);
		}
		rightTv.setText(text);
		rightTv.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}
}
