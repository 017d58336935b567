/*
 * Extends the base wheel with listener lists typed for this package and a static text size. Each
 * notification runs the base class's listeners first, then the ones registered here.
 */
package cn.com.belterix.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期时间对话框用的数字滚轮。TEXT_SIZE 为文字大小（像素），设置后对之后绘制的滚轮生效。
 */
public class WheelView extends cn.com.belterix.widget.pickerview.lib.WheelView {

	/** 文字大小（像素），0 时用默认大小 */
	public static int TEXT_SIZE = 0;

	/**
	 * Kept apart from the base list because the listener type differs; addChangingListener here is
	 * an overload chosen by argument type.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private int appliedTextSize;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overload limited to numeric adapters; the base setAdapter remains callable with any adapter.
	 */
	public void setAdapter(NumericWheelAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void notifyChanged(int oldValue, int newValue) {
		super.notifyChanged(oldValue, newValue);
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onScrollingStarted() {
		super.onScrollingStarted();
		for (OnWheelScrollListener l : scrollingListeners) {
			l.onScrollingStarted(this);
		}
	}

	@Override
	protected void onScrollingFinished() {
		super.onScrollingFinished();
		for (OnWheelScrollListener l : scrollingListeners) {
			l.onScrollingFinished(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// TEXT_SIZE is static, so one assignment affects every instance at its next measure;
		// appliedTextSize stops each pass from re-applying it, and resetting TEXT_SIZE to 0 keeps
		// the last applied size.
		if (TEXT_SIZE > 0 && TEXT_SIZE != appliedTextSize) {
			appliedTextSize = TEXT_SIZE;
			setTextSizePx(TEXT_SIZE);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
