/*
 * Vertical LinearLayout that places an adapter view (the grid) between a header it adds first and
 * a footer it appends after inflation. The header is hidden by a negative top margin equal to its
 * measured height. A downward drag is intercepted only when the grid is at its top; the header
 * then follows at half the finger distance, and a refresh starts on release if the whole header
 * was shown. headerRefreshing blocks touch handling until onHeaderRefreshComplete.
 * footerLoadingMore blocks repeated showFootView calls until stopLoadMore, onLoadMoreFailed or
 * disPullLoad clears it.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * 下拉刷新、上拉加载的网格：包在布局中的 GridView 外（纵向 LinearLayout）。
 * 网格在顶部时下拉超过头布局高度后松开、或调用 headerRefreshing，回调 OnHeaderRefreshListener；
 * showFootView 显示底部“加载中”并回调 OnFooterRefreshListener（没有设置时不显示）。
 */
public class PullToRefreshGridView extends LinearLayout {

	/** 下拉刷新 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshGridView view);
	}

	/** 加载更多 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshGridView view);
	}

	private View headerView;
	private TextView headerState;
	private ImageView headerIcon;
	/**
	 * Measured once in init; it serves as both the hiding offset and the release threshold.
	 */
	private int headerHeight;
	private View footerView;
	private TextView footerState;
	private View footerLoading;

	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterRefreshListener footerRefreshListener;
	private boolean headerRefreshing;
	private boolean footerLoadingMore;
	/**
	 * -1 means no drag origin has been recorded.
	 */
	private float startY = -1;
	/**
	 * Header offset in pixels, half of the finger's travel since startY.
	 */
	private int pullDistance;

	public PullToRefreshGridView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.pull_to_refresh_header_view, this, false);
		headerState = (TextView) headerView.findViewById(R.id.pull_to_refresh_header_view_state);
		headerIcon = (ImageView) headerView.findViewById(R.id.pull_to_refresh_header_view_icon);
		// Measured before layout with unspecified specs, so the header's natural height is known
		// up front.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		setHeaderTopMargin(-headerHeight);
		// Index 0 puts the header above the grid. The footer is added in onFinishInflate so it
		// comes after the children inflated from XML.
		addView(headerView, 0);
		footerView = inflater.inflate(R.layout.pull_to_refresh_footer_view, this, false);
		footerState = (TextView) footerView.findViewById(R.id.pull_to_refresh_footer_state);
		footerLoading = footerView.findViewById(R.id.pull_to_refresh_footer_loading);
		footerView.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(footerView);
	}

	private void setHeaderTopMargin(int topMargin) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		// Reuses the header's LinearLayout params if it has them; otherwise creates MATCH_PARENT
		// by WRAP_CONTENT params.
		LayoutParams params = lp instanceof LayoutParams ? (LayoutParams) lp
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.headerRefreshListener = listener;
	}

	/** 设置后才能加载更多；disPullLoad 会清除 */
	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.footerRefreshListener = listener;
	}

	/** 显示刷新状态并回调刷新 */
	public void headerRefreshing() {
		headerRefreshing = true;
		// A margin of 0 shows the whole header.
		setHeaderTopMargin(0);
		headerState.setText(R.string.loading);
		startIconAnimation(true);
		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh(this);
		}
	}

	/** 刷新完成，收起头布局 */
	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		setHeaderTopMargin(-headerHeight);
		headerState.setText(R.string.pull_to_refresh);
		startIconAnimation(false);
	}

	/** 滑到底部时调用：显示“加载中”并回调加载更多 */
	public void showFootView() {
		// Does nothing when there is no listener (never set, or cleared by disPullLoad) or when a
		// load is already running, so repeated calls while scrolling at the bottom fire only once.
		if (footerRefreshListener == null || footerLoadingMore) {
			return;
		}
		footerLoadingMore = true;
		footerView.setVisibility(VISIBLE);
		footerLoading.setVisibility(VISIBLE);
		footerState.setText(R.string.pull_to_refresh_state_loading_more);
		footerRefreshListener.onFooterRefresh(this);
	}

	/** 加载更多完成，收起底部 */
	public void stopLoadMore() {
		footerLoadingMore = false;
		footerView.setVisibility(GONE);
	}

	/** 加载更多失败 */
	public void onLoadMoreFailed() {
		footerLoadingMore = false;
		// The footer stays visible with the failure text. The flag is cleared, so the next
		// showFootView retries.
		footerLoading.setVisibility(GONE);
		footerState.setText(R.string.view_tweet_publish_load_fail);
	}

	/** 没有更多数据：不再加载更多 */
	public void disPullLoad() {
		// With the listener cleared, showFootView returns at once until a new listener is set.
		footerRefreshListener = null;
		footerLoadingMore = false;
		footerView.setVisibility(GONE);
	}

	private void startIconAnimation(boolean start) {
		Drawable background = headerIcon.getBackground();
		// Only an AnimationDrawable background is animated; any other background is left alone.
		if (background instanceof AnimationDrawable) {
			if (start) {
				((AnimationDrawable) background).start();
			} else {
				((AnimationDrawable) background).stop();
			}
		}
	}

	/** 内容（网格）是否已在顶部 */
	private boolean isContentAtTop() {
		// Checks only the first AdapterView child. With no such child, or an empty grid, this
		// counts as at top; otherwise the first item must be position 0 and not scrolled above the
		// grid's top padding.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				AdapterView<?> grid = (AdapterView<?>) child;
				if (grid.getChildCount() == 0) {
					return true;
				}
				return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without a header listener this never intercepts, which turns pull-to-refresh off.
		if (headerRefreshing || headerRefreshListener == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN is recorded here because after interception onTouchEvent receives only the
			// following events.
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over the gesture once the finger has moved more than 10 px downward while the
			// grid is at its top; later events go to onTouchEvent.
			return startY >= 0 && ev.getY() - startY > 10 && isContentAtTop();
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Falls back to the first MOVE as the origin when no DOWN position was recorded.
			if (startY < 0) {
				startY = ev.getY();
			}
			// Halving adds resistance. For example, with headerHeight 100, a 300 px drag gives
			// pullDistance 150, a top margin of 50 and the release_to_refresh text.
			pullDistance = (int) ((ev.getY() - startY) / 2);
			if (pullDistance > 0) {
				setHeaderTopMargin(pullDistance - headerHeight);
				int stateText = pullDistance >= headerHeight ? R.string.release_to_refresh : R.string.pull_to_refresh;
				headerState.setText(stateText);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// On release, a full reveal starts the refresh and anything less hides the header
			// again; then startY and pullDistance are reset for the next gesture.
			if (pullDistance >= headerHeight) {
				headerRefreshing();
			} else {
				setHeaderTopMargin(-headerHeight);
			}
			pullDistance = 0;
			return true;
		default:
			return true;
		}
	}
}
