/*
 * A ListView that measures itself tall enough to show every row, by swapping the height constraint
 * it hands to ListView's own measuring.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自动拉伸高度的
 *
 */
public class StretchedListView extends ListView {

	public StretchedListView(Context context) {
		super(context);
	}
	
	public StretchedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StretchedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec keeps for size, and
		// AT_MOST lets ListView add up all row heights.
		final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
