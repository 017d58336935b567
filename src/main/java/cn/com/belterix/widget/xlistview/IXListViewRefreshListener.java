/*
 * Callback with one no-argument method, onRefresh, that returns nothing.
 */
package cn.com.belterix.widget.xlistview;

/**
 * 下拉刷新监听
 */
public interface IXListViewRefreshListener {

	void onRefresh();
}
