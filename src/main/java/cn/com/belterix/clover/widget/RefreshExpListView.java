/*
 * ExpandableListView with a pull-to-refresh header, added as a non-selectable list header and
 * hidden by a negative top padding equal to its measured height. onTouchEvent follows a downward
 * drag made while the first visible position is 0, slides the header by half the finger distance,
 * and moves between PULL and RELEASE. Lifting the finger in RELEASE enters REFRESHING and calls
 * refreshingData. changeState applies each state's text, animation and, for REFRESHING and DONE,
 * padding. Every touch is still passed on to ExpandableListView, so scrolling keeps working.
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
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * 可下拉刷新的分组列表（头布局同 RefreshListView）：在顶部下拉超过头布局高度后松开，
 * 回调 OnTaskDoingListener.refreshingData；数据加载完调用 refreshingDataComplete 收起头布局。
 */
public class RefreshExpListView extends ExpandableListView {

	/**
	 * 刷新/加载更多回调
	 */
	public interface OnTaskDoingListener {
		void loadMoreData(RefreshExpListView listView);

		void refreshingData(RefreshExpListView listView);
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private LinearLayout headerView;
	private TextView tvState;
	private ImageView ivLoading;
	private int headerHeight;
	/**
	 * Always one of the STATE_ constants above.
	 */
	private int state = STATE_DONE;
	/**
	 * -1 means no drag origin has been recorded.
	 */
	private int startY = -1;
	private boolean mEnablePullRefresh = true;
	private OnTaskDoingListener onTaskDoingListener;

	public RefreshExpListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshExpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_view, null);
		tvState = (TextView) headerView.findViewById(R.id.pull_to_refresh_header_view_state);
		ivLoading = (ImageView) headerView.findViewById(R.id.pull_to_refresh_header_view_icon);
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setHeaderPadding(-headerHeight);
		// Passing false for isSelectable keeps the header from acting as a clickable list item.
		addHeaderView(headerView, null, false);
	}

	private void setHeaderPadding(int top) {
		headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}

	public void setOnTaskDoingListener(OnTaskDoingListener listener) {
		this.onTaskDoingListener = listener;
	}

	/** 是否允许下拉刷新 */
	public void setmEnablePullRefresh(boolean enable) {
		this.mEnablePullRefresh = enable;
		// Disabling collapses the header unless a refresh is running; a running refresh stays
		// until refreshingDataComplete.
		if (!enable && state != STATE_REFRESHING) {
			changeState(STATE_DONE);
		}
	}

	/** 本列表没有底部“加载更多”布局，调用无效果 */
	public void removeFooterView() {
	}

	/** 显示头布局并进入刷新状态（不回调） */
	public void showHeaderView() {
		// No callback is made, so the caller starts its own loading.
		changeState(STATE_REFRESHING);
	}

	/** 刷新完成，收起头布局 */
	public void refreshingDataComplete() {
		changeState(STATE_DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When pull is disabled or a refresh is running, touches go straight to the list.
		if (!mEnablePullRefresh || state == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// An origin is recorded only if the list is at its top; otherwise -1.
			startY = getFirstVisiblePosition() == 0 ? (int) ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that started lower down gets its origin once the list reaches the top.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = (int) ev.getY();
			}
			if (startY >= 0) {
				// For example, with headerHeight 80, a 200 px drag gives distance 100, a padding
				// of 20 and the RELEASE state.
				int distance = ((int) ev.getY() - startY) / 2;
				if (distance > 0) {
					setHeaderPadding(distance - headerHeight);
					changeState(distance >= headerHeight ? STATE_RELEASE : STATE_PULL);
				} else if (state != STATE_DONE) {
					changeState(STATE_DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// RELEASE starts a refresh, PULL collapses the header, and DONE needs nothing; the
			// origin is cleared in every case.
			if (state == STATE_RELEASE) {
				changeState(STATE_REFRESHING);
				if (onTaskDoingListener != null) {
					onTaskDoingListener.refreshingData(this);
				}
			} else if (state == STATE_PULL) {
				changeState(STATE_DONE);
			}
			startY = -1;
			break;
		default:
			break;
		}
		// The event always reaches ExpandableListView as well, so the list scrolls during the
		// pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * PULL and RELEASE change only the text, since onTouchEvent sets the padding while dragging.
	 * REFRESHING shows the full header and starts the animation; DONE, or any other value, hides
	 * the header and stops it.
	 */
	private void changeState(int newState) {
		state = newState;
		Drawable background = ivLoading.getBackground();
		switch (newState) {
		case STATE_PULL:
			tvState.setText(R.string.pull_to_refresh);
			break;
		case STATE_RELEASE:
			tvState.setText(R.string.release_to_refresh);
			break;
		case STATE_REFRESHING:
			setHeaderPadding(0);
			tvState.setText(R.string.loading);
			if (background instanceof AnimationDrawable) {
				((AnimationDrawable) background).start();
			}
			break;
		default:
			setHeaderPadding(-headerHeight);
			tvState.setText(R.string.pull_to_refresh);
			if (background instanceof AnimationDrawable) {
				((AnimationDrawable) background).stop();
			}
			break;
		}
	}
}
