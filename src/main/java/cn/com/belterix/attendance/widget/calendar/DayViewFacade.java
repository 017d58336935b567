/*
 * Collects the styling a decorator gives a day: text spans in the order they were added, and one
 * background drawable.
 */
package cn.com.belterix.attendance.widget.calendar;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 装饰器设置到日期上的样式：文字span和背景
 */
public class DayViewFacade {
	private Drawable backgroundDrawable;
	private List<Object> spans = new ArrayList<>();

	/**
	 * 给日期文字加上span（如ForegroundColorSpan）
	 */
	public void addSpan(Object span) {
		// Null spans are dropped, so the list never holds null.
		if (span != null) {
			spans.add(span);
		}
	}

	/**
	 * 设置日期背景
	 */
	public void setBackgroundDrawable(Drawable drawable) {
		// Replaces any earlier background; null clears it.
		this.backgroundDrawable = drawable;
	}
}
