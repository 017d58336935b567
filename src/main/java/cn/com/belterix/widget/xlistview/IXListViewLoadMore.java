/*
 * Callback with one no-argument method, onLoadMore, that returns nothing.
 */
package cn.com.belterix.widget.xlistview;

/**
 * 加载更多监听
 */
public interface IXListViewLoadMore {

	void onLoadMore();
}
