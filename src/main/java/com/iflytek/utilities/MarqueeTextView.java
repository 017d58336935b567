/*
 * A single-line TextView that scrolls its text endlessly as a marquee and claims focus at all
 * times, so the scrolling runs without real focus.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯文字：总是按有焦点处理，列表中的文字也能滚动。
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 means repeat forever.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// The marquee only runs on a focused view, so always reporting focus keeps it running even
		// in lists.
		return true;
	}
}
