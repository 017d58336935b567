/*
 * Wraps a scrollable view between a header label and a footer label whose heights follow the
 * finger. onInterceptTouchEvent takes over a vertical drag once it passes the touch slop at the
 * top or bottom edge. onTouchEvent adds the damped drag to pullDistance and resizes the labels. On
 * release, a pull of at least 60dp starts a refresh through the listener, and the refreshing flag
 * then blocks touch handling until onRefreshComplete resets it.
 */
package com.iflytek.utilities.archivepulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * 下拉刷新 / 上拉加载的容器：中间是可滚动的 T（布局中写在本控件里的子 View 放进 T），
 * 顶端继续下拉或底端继续上拉超过一定距离后松手，回调 {@link OnRefreshListener2}，
 * 完成后调用 {@link #onRefreshComplete()}。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 下拉和上拉的回调 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Finger travel is halved; for example, a 30 px move adds 15 to pullDistance.
	 */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final int touchSlop;
	/**
	 * 60dp in pixels, for example 120 px at density 2, so the finger must travel about 240 px to
	 * reach it.
	 */
	private final int triggerDistance;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	private float lastY;
	/** 正数为下拉，负数为上拉 */
	private int pullDistance;
	private boolean pulling;
	/**
	 * False while the constructor adds its own three children, which lets addView tell them apart
	 * from children inflated from XML.
	 */
	private boolean inited;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		headerView = createLabel(context);
		footerView = createLabel(context);
		refreshableView = createRefreshableView(context, attrs);
		// Both labels start at height 0. The middle view has zero height and weight 1, so it takes
		// all the space the labels do not use.
		super.addView(headerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(footerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		inited = true;
	}

	private TextView createLabel(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/** 中间的可滚动 View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 已滚到顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 已滚到底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** 刷新 / 加载完成，收起顶部和底部提示 */
	public void onRefreshComplete() {
		refreshing = false;
		pullDistance = 0;
		updateLabels();
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The other ViewGroup addView overloads end up here, so children declared inside this
		// control in XML are placed in the scrollable view. If that view is not a ViewGroup, they
		// are not added.
		if (!inited) {
			super.addView(child, index, params);
		} else if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Intercepts only when the drag direction matches an edge the subclass reports as
			// reached. Moving lastY here keeps the slop out of pullDistance.
			if ((dy > touchSlop && isReadyForPullDown()) || (dy < -touchSlop && isReadyForPullUp())) {
				pulling = true;
				lastY = ev.getY();
			}
			break;
		default:
			pulling = false;
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			// If neither edge is reached, declining the down event means the rest of this gesture
			// is not delivered here.
			return isReadyForPullDown() || isReadyForPullUp();
		case MotionEvent.ACTION_MOVE:
			pullDistance += (int) ((event.getY() - lastY) / FRICTION);
			lastY = event.getY();
			// Drops the pull back to zero once the edge for its direction is no longer reached.
			if (pullDistance > 0 && !isReadyForPullDown()) {
				pullDistance = 0;
			} else if (pullDistance < 0 && !isReadyForPullUp()) {
				pullDistance = 0;
			}
			updateLabels();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (Math.abs(pullDistance) >= triggerDistance && listener != null) {
				refreshing = true;
				boolean down = pullDistance > 0;
				// Holds the label at exactly the trigger height while refreshing. For example, a
				// released pull of 150 against a trigger of 120 settles at 120, or at -120 for an
				// upward pull. Without a listener, the pull simply collapses.
				pullDistance = down ? triggerDistance : -triggerDistance;
				updateLabels();
				if (down) {
					listener.onPullDownToRefresh(this);
				} else {
					listener.onPullUpToRefresh(this);
				}
			} else {
				pullDistance = 0;
				updateLabels();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void updateLabels() {
		setLabel(headerView, Math.max(0, pullDistance), R.string.xlistview_header_hint_normal,
				R.string.xlistview_header_hint_ready);
		setLabel(footerView, Math.max(0, -pullDistance), R.string.xlistview_footer_hint_normal,
				R.string.xlistview_footer_hint_ready);
	}

	/**
	 * The cast holds because the constructor gave both labels LinearLayout parameters.
	 */
	private void setLabel(TextView label, int height, int normalText, int readyText) {
		LayoutParams lp = (LayoutParams) label.getLayoutParams();
		lp.height = height;
		label.setLayoutParams(lp);
		if (refreshing) {
			label.setText(R.string.loading);
		} else {
			label.setText(height >= triggerDistance ? readyText : normalText);
		}
	}
}
