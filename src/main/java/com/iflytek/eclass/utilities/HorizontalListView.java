/*
 * Horizontal, scrollable AdapterView that creates a view for every adapter item at once and
 * positions them by an offset instead of recycling views. Touches pass through dispatchTouchEvent
 * to a GestureDetector: drags move mScrollX directly, flings drive a Scroller that computeScroll
 * polls each frame, and taps are mapped to the child under the finger. Each scroll change only
 * clamps mScrollX and requests layout; onLayout then places the children shifted by it and
 * recomputes mMaxScrollX, which the next clamp uses. Adapter changes reach rebuild through the
 * registered observer, which recreates all children.
 */
package com.iflytek.eclass.utilities;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向排列、可左右滑动的列表（用于少量条目，例如应用、分享目标）。条目由适配器全部生成，
 * 点击条目回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Own offset in pixels, separate from View's scroll state; scrollToX keeps it within
	 * 0..mMaxScrollX.
	 */
	private int mScrollX;
	/**
	 * Content width minus visible width, set in onLayout; it is 0 before the first layout, so
	 * every scroll clamps to 0 until then.
	 */
	private int mMaxScrollX;
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stopping any fling on touch-down lets a finger catch a moving list.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging to the left gives a
				// positive value and increases the offset.
				scrollToX(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because content moves opposite to the finger; the fling
				// is bounded to 0..mMaxScrollX, and invalidate starts the computeScroll frames.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				// Child bounds are in this view's coordinates and already include the scroll shift
				// from onLayout, so they compare directly with the touch point.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index equals the adapter position because rebuild adds exactly
						// one child per item, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Detaching the observer from the old adapter stops its changes from rebuilding this
			// view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// New data always starts at the left edge.
		mScrollX = 0;
		rebuild();
	}

	private void rebuild() {
		// Every child is discarded and recreated through getView with no convertView, so the cost
		// grows with the item count.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Items without layout params get wrap-content width and full height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// getLeft is already shifted by -mScrollX, so adding mScrollX gives the child's
			// unshifted position; example with no padding: a child at left 40 with offset 100
			// scrolls to 140.
			scrollToX(getChildAt(position).getLeft() + mScrollX);
		}
	}

	/**
	 * 横向滚动到距起点 x 像素的位置。
	 */
	public void scrollTo(int x) {
		scrollToX(x);
	}

	private void scrollToX(int x) {
		// Clamp example: with mMaxScrollX 300, x = -20 becomes 0 and x = 500 becomes 300.
		mScrollX = Math.max(0, Math.min(x, mMaxScrollX));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children may be at most the inner height; when that size is 0, an UNSPECIFIED spec is
		// used below instead.
		int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
				MeasureSpec.AT_MOST);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A positive fixed width is used exactly; wrap-content or match-parent widths are
			// measured unconstrained, so each child takes its natural width.
			int childWidthSpec = params != null && params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, MeasureSpec.getSize(heightSpec) > 0 ? heightSpec
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// Unless the height is exact, the view wraps to the tallest child plus the vertical
		// padding.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), maxChildHeight + getPaddingTop() + getPaddingBottom());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children sit side by side from the left padding, all shifted left by the offset.
		int x = getPaddingLeft() - mScrollX;
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + width, getPaddingTop() + child.getMeasuredHeight());
			x += width;
			totalWidth += width;
		}
		// Example: children totaling 800 px in a 480 px view with no padding give mMaxScrollX 320;
		// content narrower than the view gives 0.
		mMaxScrollX = Math.max(0, totalWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each fling frame goes through the same clamp, and invalidate keeps frames coming
			// until the Scroller finishes.
			scrollToX(mScroller.getCurrX());
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, and the detector always sees it too, so scrolling still
		// works over clickable children.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev) || handled;
	}
}
