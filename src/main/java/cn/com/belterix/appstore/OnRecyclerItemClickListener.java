/*
 * Turns raw touches on a RecyclerView into item taps, long presses and taps on empty space. Every
 * event passes through a GestureDetector whose callbacks map the touch point to the child view
 * under it and that child's ViewHolder. Subclasses receive the holder in onItemClick or
 * onItemLongClick, and a single tap that hits no child goes to onEmptyClick.
 */
package cn.com.belterix.appstore;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 的条目点击/长按监听：用手势识别找出按下位置的条目，点在条目之外时回调 onEmptyClick。
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	protected final RecyclerView recyclerView;
	private final GestureDetector gestureDetector;

	public OnRecyclerItemClickListener(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				RecyclerView.ViewHolder holder = findHolder(e);
				if (holder != null) {
					onItemClick(holder);
				} else {
					onEmptyClick();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// A long press on empty space finds no holder and triggers nothing.
				RecyclerView.ViewHolder holder = findHolder(e);
				if (holder != null) {
					onItemLongClick(holder);
				}
			}
		});
	}

	/**
	 * Returns null when no child lies under the point, for example a tap below the last row.
	 */
	private RecyclerView.ViewHolder findHolder(MotionEvent e) {
		View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
		if (child == null) {
			return null;
		}
		return recyclerView.getChildViewHolder(child);
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		// Returning false lets the RecyclerView and its children keep handling the same events, so
		// scrolling and child clicks still work while the detector watches.
		gestureDetector.onTouchEvent(e);
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		gestureDetector.onTouchEvent(e);
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	/** 点击了条目 */
	public abstract void onItemClick(RecyclerView.ViewHolder selectedView);

	/** 长按了条目 */
	public abstract void onItemLongClick(RecyclerView.ViewHolder selectedView);

	/** 点在条目以外的空白处 */
	public void onEmptyClick() {
	}
}
