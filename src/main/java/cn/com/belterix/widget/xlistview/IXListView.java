/*
 * Grows a header above the list as the user pulls down at the top and, if released past full
 * height, switches to refreshing and calls the refresh listener; a footer shows loading when the
 * list rests on its last row or the footer is tapped. The flags mPullRefreshing and mPullLoading
 * keep each operation from starting again until the caller ends it, and a load never starts during
 * a refresh. A Scroller stepped in computeScroll animates the header height. The list is its own
 * scroll listener and forwards events to the caller's.
 */
package cn.com.belterix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 支持下拉刷新和上拉（滑到底部）加载更多的 ListView。
 * <p>
 * 下拉刷新：{@link #setPullRefreshEnable(IXListViewRefreshListener)} 启用，下拉超过头部高度松开即刷新，
 * 数据回来后调用 {@link #stopRefresh()}；{@link #startRefresh()} 以代码方式开始刷新。<br>
 * 加载更多：{@link #setPullLoadEnable(IXListViewLoadMore)} 启用，滑到底部或点击底部即加载，
 * 完成后调用 {@link #stopLoadMore()}，失败调用 {@link #setLoadFailed()}，没有更多数据时
 * {@link #disablePullLoad()}。
 */
public class IXListView extends ListView implements AbsListView.OnScrollListener {

	private static final int SCROLL_DURATION = 400;
	/** 拖动距离与头部增加高度之比 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 marks no gesture in progress; onTouchEvent replaces it with the first raw y it sees.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;

	protected ListViewHeader mHeaderView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh;
	private boolean mPullRefreshing;
	private IXListViewRefreshListener mRefreshListener;

	protected ListViewFooter mFooterView;
	private boolean mIsFooterReady;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private IXListViewLoadMore mLoadMoreListener;

	private int mTotalItemCount;

	public IXListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public IXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public IXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Registered on the superclass directly because the override below only stores the
		// caller's listener.
		super.setOnScrollListener(this);

		mHeaderView = createHeaderView(context);
		final View header = mHeaderView.getView();
		// 头部完全展开的高度：先量出展开后的高度，再收起
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// A measure yielding 0 or less falls back to 60 dp.
		mHeaderViewHeight = header.getMeasuredHeight();
		if (mHeaderViewHeight <= 0) {
			mHeaderViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
					getResources().getDisplayMetrics());
		}
		mHeaderView.setVisiableHeight(0);
		addHeaderView(header);
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Runs once after the first layout and only ever raises the full height, when the
				// laid-out header is taller than measured.
				if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mHeaderViewHeight = mHeaderView.getVisiableHeight();
				}
			}
		});

		mFooterView = createFooterView(context);
		// Hidden until setPullLoadEnable; it is attached to the list on the first setAdapter.
		mFooterView.hide();
	}

	/** 头部，子类可替换 */
	protected ListViewHeader createHeaderView(Context context) {
		return new IXListViewHeader(context);
	}

	/** 底部，子类可替换 */
	protected ListViewFooter createFooterView(Context context) {
		return new IXListViewFooter(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且在所有 footer 的最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView.getView());
		}
		super.setAdapter(adapter);
	}

	// ------------------------------------------------------------ 下拉刷新

	/** 启用下拉刷新 */
	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		mEnablePullRefresh = true;
		mRefreshListener = listener;
	}

	/** 禁用下拉刷新 */
	public void disablePullRefreash() {
		mEnablePullRefresh = false;
		// A refresh in progress keeps its header until stopRefresh collapses it.
		if (!mPullRefreshing) {
			mHeaderView.setVisiableHeight(0);
		}
	}

	public boolean isEnablePullRefresh() {
		return mEnablePullRefresh;
	}

	/** 显示刷新中的头部并回调 onRefresh */
	public void startRefresh() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderView.setState(IXListViewHeader.STATE_REFRESHING);
		mHeaderView.setVisiableHeight(mHeaderViewHeight);
		// Scrolls to the top so the refreshing header is on screen; the listener runs before this
		// method returns.
		setSelection(0);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	/** 进入时不刷新：头部保持收起 */
	public void NotRefreshAtBegin() {
		// Collapses at once without animation and clears the refreshing flag without calling any
		// listener.
		mPullRefreshing = false;
		mHeaderView.setState(IXListViewHeader.STATE_NORMAL);
		mHeaderView.setVisiableHeight(0);
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(IXListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public boolean isRefreashing() {
		return mPullRefreshing;
	}

	/** 头部完全展开的高度 */
	public int getHeaderHeight() {
		return mHeaderViewHeight;
	}

	/** 头部当前显示的高度 */
	public int getHeaderVisHeight() {
		return mHeaderView.getVisiableHeight();
	}

	/** 头部回到应有高度：刷新中为完整高度，否则收起 */
	public void resetHeaderHeight() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// Jumps straight to the target; a running spring-back is cancelled first so computeScroll
		// cannot overwrite the height.
		mHeaderView.setVisiableHeight(mPullRefreshing ? mHeaderViewHeight : 0);
	}

	/** 松手后头部弹回应有高度（动画） */
	private void springBackHeader() {
		int height = mHeaderView.getVisiableHeight();
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		// While refreshing, a header at or below full height snaps to full; otherwise it animates.
		// Example: refreshing with height 250 and full 150 animates by -100 over 400 ms; not
		// refreshing with height 80 animates to 0.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			mHeaderView.setVisiableHeight(mHeaderViewHeight);
			return;
		}
		if (height == finalHeight) {
			return;
		}
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateHeaderHeight(float delta) {
		// The int cast drops fractions of deltaY / OFFSET_RADIO; e.g. a 1.5 px move gives 0.83 and
		// adds nothing.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(IXListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(IXListViewHeader.STATE_NORMAL);
			}
		}
		// Pins the list to its first row so the header stays in view while it grows.
		setSelection(0);
	}

	// ------------------------------------------------------------ 加载更多

	/** 启用加载更多 */
	public void setPullLoadEnable(IXListViewLoadMore listener) {
		mEnablePullLoad = true;
		mLoadMoreListener = listener;
		mPullLoading = false;
		mFooterView.show();
		mFooterView.setState(IXListViewFooter.STATE_NORMAL);
		// A footer tap goes through the same guards as reaching the bottom, which is how a failed
		// load is retried.
		mFooterView.getView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/** 禁用加载更多（没有更多数据），隐藏底部 */
	public void disablePullLoad() {
		mEnablePullLoad = false;
		mPullLoading = false;
		mFooterView.hide();
		mFooterView.getView().setOnClickListener(null);
	}

	public boolean isEnablePullLoad() {
		return mEnablePullLoad;
	}

	/** 加载完成 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(IXListViewFooter.STATE_NORMAL);
		}
	}

	/** 加载失败，点击底部可重试 */
	public void setLoadFailed() {
		if (mPullLoading) {
			mPullLoading = false;
			// Clearing the loading flag lets the next footer tap or bottom arrival try again.
			mFooterView.setState(IXListViewFooter.STATE_FAILED);
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			mFooterView.setState(IXListViewFooter.STATE_LOADING);
			if (mLoadMoreListener != null) {
				mLoadMoreListener.onLoadMore();
			}
		}
	}

	// ------------------------------------------------------------ 触摸与滚动

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, a move goes to the header while it is visible or when the finger moves
			// down; returning true skips the list's own scrolling, and an upward move shrinks a
			// visible header first.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		default:
			// Any action other than down and move ends the gesture here, including up and cancel.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(IXListViewHeader.STATE_REFRESHING);
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
				}
				springBackHeader();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// postInvalidate keeps this running each frame until the Scroller finishes.
			mHeaderView.setVisiableHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// mTotalItemCount comes from onScroll and counts header and footer views, so the check
		// holds once the footer row is on screen when scrolling stops.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mTotalItemCount > 0
				&& getLastVisiblePosition() == mTotalItemCount - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
