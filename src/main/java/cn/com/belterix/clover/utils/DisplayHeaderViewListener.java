/*
 * Callback a scrolling list uses to ask its host to show or hide a header.
 */
package cn.com.belterix.clover.utils;

/**
 * 列表滚动时通知宿主显示或隐藏头部
 */
public interface DisplayHeaderViewListener {

	void display(boolean display);
}
