/*
 * ListView whose height can be capped by an optional pixel limit applied during measurement.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度随内容、但不超过 setFixHeight 所设高度的 ListView
 */
public class FixHListView extends ListView {

	private int fixHeight;

	public FixHListView(Context context) {
		super(context);
	}

	public FixHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 最大高度（像素），0 表示不限 */
	public void setFixHeight(int fixHeight) {
		this.fixHeight = fixHeight;
		// Re-measures so that a new cap takes effect at once.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fixHeight > 0) {
			// The parent's height spec is replaced, not combined: with a cap of 300, the list
			// measures up to 300 px whatever limit the parent gave.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
