/*
 * Stand-in for MultiItemTypeSupport of the app's own fork of base-adapter-helper
 * (com.joanzapata.android; the fork is not served by any registry). Working replacement: tells
 * QuickAdapter which layout and view type each item uses; written from its callers.
 */
package com.joanzapata.android;

/**
 * 多布局支持：按条目给出布局与视图类型。
 */
public interface MultiItemTypeSupport<T> {

	int getLayoutId(int position, T item);

	int getViewTypeCount();

	int getItemViewType(int position, T item);
}
