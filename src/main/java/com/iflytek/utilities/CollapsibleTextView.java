/*
 * Wraps one TextView that starts limited to MAX_LINES lines. A click toggles between that limit
 * and no limit. setDesc sets new text and collapses again. Clicks toggle even when the text is
 * short enough that nothing visibly changes.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的长文字：超过 {@link #MAX_LINES} 行时只显示前几行，点击文字展开 / 折叠。
 */
public class CollapsibleTextView extends LinearLayout {

	public static final int MAX_LINES = 6;

	private final TextView descView;
	private boolean expanded;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		descView = new TextView(context);
		addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		descView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				// Integer.MAX_VALUE lifts the line limit, so all text shows.
				descView.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
			}
		});
	}

	/** 设置文字，重新折叠 */
	public void setDesc(CharSequence text, TextView.BufferType type) {
		expanded = false;
		descView.setMaxLines(MAX_LINES);
		descView.setText(text, type);
	}

	/**
	 * Exposes the inner TextView so callers can style it or handle its links.
	 */
	public TextView getTextView() {
		return descView;
	}
}
