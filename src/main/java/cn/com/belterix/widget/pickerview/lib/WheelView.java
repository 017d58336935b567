/*
 * Custom-drawn wheel that keeps one selected index and a pixel offset for the drag in progress.
 * Each touch move adds to the offset and, whenever it passes half a row, steps the index by one
 * and takes a full row off the offset, so drawing centers on currentItem shifted by less than a
 * row. Index changes go through setCurrentItem, which wraps or clamps and notifies change
 * listeners; release resets the offset and reports the final index to the item-selected listener.
 * Row height and measured size derive from the text size.
 */
package cn.com.belterix.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belterix.widget.pickerview.adapter.WheelAdapter;
import cn.com.belterix.widget.pickerview.listener.OnItemSelectedListener;
import cn.com.belterix.widget.pickerview.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示若干行，中间一行为选中项，上下拖动逐行切换，松手后停在最近的一行。
 * 可循环（cyclic），选中项变化时回调 {@link OnWheelChangedListener}，停止滚动时回调
 * {@link OnItemSelectedListener}。
 */
public class WheelView extends View {

	/**
	 * Rows the measured height is sized for; drawing paints one extra row above and below so rows
	 * sliding in during a drag are visible.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private boolean centerLabelOnly = true;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float itemHeight;
	private float offsetY;
	private float lastY;
	private boolean scrolling;
	private OnItemSelectedListener onItemSelectedListener;
	private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint.setColor(0xFFA8A8A8);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(0xFF2A2A2A);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		dividerPaint.setColor(0xFFD5D5D5);
		dividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		// Applies the 18 sp default through the same path as setTextSize, so itemHeight is set
		// before the first measure.
		setTextSizePx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
	}

	/** 文字大小，单位 sp */
	public void setTextSize(float sp) {
		setTextSizePx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
	}

	/** 文字大小，单位像素 */
	public void setTextSizePx(float px) {
		textPaint.setTextSize(px);
		centerPaint.setTextSize(px);
		// Example: 18 sp at a scaled density of 2 is 36 px text and a 79.2 px row, giving a
		// measured height of 396 px for five rows.
		itemHeight = px * 2.2f;
		requestLayout();
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerPaint.setColor(color);
		invalidate();
	}

	public void setCenterTextColor(int color) {
		centerPaint.setColor(color);
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// The index is clamped without notifying listeners, and the drag offset is dropped since
		// it was relative to the old items.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		offsetY = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	/** 每项后面显示的单位，如 "年" */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/** true 时只在选中行显示单位 */
	public void isCenterLabel(boolean centerOnly) {
		this.centerLabelOnly = centerOnly;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 选中第 index 项（超出范围时取最近的一项），选中项改变时回调监听 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			// With no items the index is stored as is, negatives becoming 0, and is clamped later
			// only if setAdapter finds it past the new count.
			currentItem = Math.max(0, index);
			return;
		}
		if (cyclic) {
			// Example with 12 items: -1 wraps to ((-1 % 12) + 12) % 12 = 11 and 13 wraps to 1;
			// non-cyclic, they clamp to 0 and 11.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChanged(old, index);
		}
		invalidate();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changedListeners.remove(listener);
	}

	/** 选中项改变 */
	protected void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener l : changedListeners) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	/** 开始拖动 */
	protected void onScrollingStarted() {
	}

	/** 停止拖动，停在 currentItem */
	protected void onScrollingFinished() {
		if (onItemSelectedListener != null) {
			onItemSelectedListener.onItemSelected(currentItem);
		}
	}

	/** 第 index 项的显示文字 */
	protected String getItemText(int index) {
		Object item = adapter.getItem(index);
		return item == null ? "" : item.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (itemHeight * VISIBLE_ITEMS);
		int width = (int) (textPaint.getTextSize() * 4);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float top = centerY - itemHeight / 2;
		float bottom = centerY + itemHeight / 2;
		canvas.drawLine(0, top, getWidth(), top, dividerPaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, dividerPaint);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// 5 / 2 + 1 = 3 rows each side of the center, seven in all.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + offsetY;
			String text = getItemText(index);
			boolean center = i == 0;
			if (label != null && (center || !centerLabelOnly)) {
				text = text + label;
			}
			Paint paint = center ? centerPaint : textPaint;
			// Shifts the baseline by half of ascent plus descent so the glyphs center vertically
			// on y.
			float baseline = y - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items every event is declined, so the parent handles the gesture.
		if (getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag away while the wheel follows the
				// finger.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				onScrollingStarted();
			}
			offsetY += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down selects earlier items. Example: itemHeight 40 and offsetY 50 step back
			// once, leaving offsetY 10; on a non-cyclic wheel at either end the loop stops and the
			// offset keeps growing, shifting the drawing until release.
			while (offsetY > itemHeight / 2 && (cyclic || currentItem > 0)) {
				offsetY -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (offsetY < -itemHeight / 2 && (cyclic || currentItem < getItemsCount() - 1)) {
				offsetY += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (event.getAction() == MotionEvent.ACTION_UP && !scrolling) {
				// 点击上下的行直接选中该行
				int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				if (rows != 0) {
					scrolling = true;
					onScrollingStarted();
					setCurrentItem(currentItem + rows);
				}
			}
			offsetY = 0;
			invalidate();
			// Fires once per gesture that dragged or tapped another row, with whatever index was
			// reached.
			if (scrolling) {
				scrolling = false;
				onScrollingFinished();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
