/*
 * Supplies the consecutive integers from minValue to maxValue as strings, formatted when a format
 * is given, and maps such a string back to its index.
 */
package cn.com.belterix.widget.wheelview;

import cn.com.belterix.widget.pickerview.adapter.WheelAdapter;

/**
 * 数字滚轮的数据：min 到 max 的整数，可带格式（如 "%02d"）
 */
public class NumericWheelAdapter implements WheelAdapter<Object> {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Example: 1 to 12 gives 12 items; a min above max gives 0 or fewer.
		return maxValue - minValue + 1;
	}

	@Override
	public Object getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int indexOf(Object o) {
		try {
			// Any numeric text maps by subtraction, so for 1 to 12 the text "13" gives 12, one
			// past the end; only unparsable text gives -1.
			return Integer.parseInt(o.toString()) - minValue;
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
