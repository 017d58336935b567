/*
 * Same wrapping as FlowLayout under another name; it adds no behavior, only the two constructors.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自动换行的布局（填空题中文字与输入框混排）
 */
public class LineBreakLayout extends FlowLayout {

	public LineBreakLayout(Context context) {
		super(context);
	}

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
