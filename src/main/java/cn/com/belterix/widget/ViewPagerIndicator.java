/*
 * Adds no behavior of its own; both constructors pass their arguments unchanged to the parent
 * indicator, whose drawing and paging logic apply as is.
 */
package cn.com.belterix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager 的标题指示条，即 {@link com.iflytek.eclass.widget.ViewPagerIndicator}（布局中以本类名引用）。
 */
public class ViewPagerIndicator extends com.iflytek.eclass.widget.ViewPagerIndicator {

	public ViewPagerIndicator(Context context) {
		super(context);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
