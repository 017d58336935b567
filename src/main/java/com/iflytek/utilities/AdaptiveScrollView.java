/*
 * A ScrollView subclass with two pass-through constructors and no behaviour of its own, so it
 * scrolls and measures exactly like ScrollView.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 高度随内容变化的 ScrollView（布局中使用）。
 */
public class AdaptiveScrollView extends ScrollView {

	public AdaptiveScrollView(Context context) {
		super(context);
	}

	public AdaptiveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
