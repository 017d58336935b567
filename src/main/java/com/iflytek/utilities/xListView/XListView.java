/*
 * Adapts the base list view's two separate callback interfaces to one listener. Two fixed
 * forwarder objects pass refresh and load-more events to whichever listener is currently set, and
 * drop them while none is set. Every constructor turns pull-to-refresh on. Each setter switches
 * its gesture by handing the base class a forwarder or by calling the base disable method. The
 * footer is replaced with this package's own footer view.
 */
package com.iflytek.utilities.xListView;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;
import cn.com.belterix.widget.xlistview.ListViewFooter;

/**
 * 下拉刷新、上拉加载更多的 ListView（班级圈等页面用），默认可下拉刷新、不加载更多；刷新和加载共用一个 {@link IXListViewListener}，
 * 用 {@link #setPullRefreshEnable(boolean)} / {@link #setPullLoadEnable(boolean)} 开关。
 */
public class XListView extends IXListView {

	/** 刷新和加载更多的监听 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;

	/**
	 * Field initializers run after super() returns, so this forwarder already exists when the
	 * constructor body enables refresh.
	 */
	private final IXListViewRefreshListener refreshListener = new IXListViewRefreshListener() {
		@Override
		public void onRefresh() {
			if (mListViewListener != null) {
				mListViewListener.onRefresh();
			}
		}
	};

	private final IXListViewLoadMore loadMoreListener = new IXListViewLoadMore() {
		@Override
		public void onLoadMore() {
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	};

	public XListView(Context context) {
		super(context);
		setPullRefreshEnable(true);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullRefreshEnable(true);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPullRefreshEnable(true);
	}

	@Override
	protected ListViewFooter createFooterView(Context context) {
		return new XListViewFooter(context);
	}

	/**
	 * Can be called before or after enabling gestures, since the forwarders read the field on each
	 * event; passing null silences both.
	 */
	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		if (enable) {
			setPullRefreshEnable(refreshListener);
		} else {
			disablePullRefreash();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable) {
			setPullLoadEnable(loadMoreListener);
		} else {
			disablePullLoad();
		}
	}
}
