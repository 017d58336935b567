/*
 * A flow layout for tag TextViews. addTag builds a padded single-line TextView that carries an
 * integer tag and appends it. onMeasure and onLayout walk the children with the same wrap rule: a
 * child moves to a new row when it would cross the content width. Listeners are told after each
 * add, and after clearTag has removed everything, in registration order.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：每个标签是一个 TextView（tag 为调用者给的整数），一行放不下就换行。
 * 加入 / 移除标签时回调 {@link TagListener}，由调用者设置点击等行为。
 */
public class TagListView extends ViewGroup {

	/** 标签加入 / 移除 */
	public interface TagListener {
		void onAddedTag(TextView tagView);

		void onRemovedTag(TextView tagView);
	}

	/**
	 * Called in insertion order; a listener added twice is called twice.
	 */
	private final List<TagListener> listeners = new ArrayList<TagListener>();
	/**
	 * A resource id of 0 means the tag gets no background.
	 */
	private int tagBackgroundResource = R.drawable.feed_tag_bg;
	private final int spacing;
	private final int tagPadding;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fixed dp values, converted to pixels once at construction.
		spacing = dp(8);
		tagPadding = dp(6);
	}

	private int dp(float v) {
		// Truncates rather than rounds: 8dp at density 1.3 gives 10.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void addTagListener(TagListener listener) {
		listeners.add(listener);
	}

	/** 之后加入的标签用的背景 */
	public void setTagBackgroundResource(int resId) {
		this.tagBackgroundResource = resId;
	}

	/** 加一个标签 */
	public TextView addTag(String text, int tag) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTag(tag);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		// Horizontal padding is twice the vertical padding.
		tv.setPadding(tagPadding * 2, tagPadding, tagPadding * 2, tagPadding);
		if (tagBackgroundResource != 0) {
			tv.setBackgroundResource(tagBackgroundResource);
		}
		// Listeners run after the view is attached, so they can set click handlers on a live
		// child.
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		for (TagListener l : listeners) {
			l.onAddedTag(tv);
		}
		return tv;
	}

	/** 移除全部标签 */
	public void clearTag() {
		// Children are copied before removeAllViews so that each one can still be reported
		// afterwards; only TextViews are reported.
		List<View> removed = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			removed.add(getChildAt(i));
		}
		removeAllViews();
		for (View v : removed) {
			if (v instanceof TextView) {
				for (TagListener l : listeners) {
					l.onRemovedTag((TextView) v);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// An UNSPECIFIED width has no limit, so every tag stays on one row and the width is
		// whatever the tags use.
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children are measured with no constraint, so a tag never shrinks; a tag wider than
			// the row still gets a row to itself when it follows others.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// x > 0 keeps at least one tag on each row. With maxWidth 300, spacing 10 and tags
			// 120, 120 and 80, x is 260 after two tags; 260 + 80 > 300, so the third tag starts
			// row two at y = lineHeight + 10.
			if (!unbounded && x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			// x carries one trailing spacing, which is removed when recording the widest row.
			usedWidth = Math.max(usedWidth, x - spacing);
			lineHeight = Math.max(lineHeight, h);
		}
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		// A bounded width takes the full spec size whatever the tags need; the height is resolved
		// against the parent's spec.
		int width = unbounded ? usedWidth + getPaddingLeft() + getPaddingRight()
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Repeats the measure pass's wrap rule against the laid-out width, using measured sizes,
		// so rows land where onMeasure counted them.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
