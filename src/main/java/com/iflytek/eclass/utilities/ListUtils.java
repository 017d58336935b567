/*
 * Sizes a ListView to fit its rows so it can sit inside a scrolling parent. Each public overload
 * picks how many rows to count, measureRows inflates and measures those rows through
 * adapter.getView, and applyHeight writes the summed height plus dividers and padding into the
 * list's layout params.
 */
package com.iflytek.eclass.utilities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按子项实际高度设置 ListView 的高度（用于嵌在 ScrollView 中的列表）。
 */
public class ListUtils {

	/**
	 * 高度设为全部子项之和。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		applyHeight(listView, measureRows(listView, 0, adapter.getCount()), adapter.getCount());
	}

	/**
	 * 高度最多显示 maxRows 行，行数不足时显示全部。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int maxRows) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Example: maxRows 3 sizes for 3 rows when there are 5 items, and for 2 rows when there
		// are only 2.
		int rows = Math.min(maxRows, adapter.getCount());
		applyHeight(listView, measureRows(listView, 0, rows), rows);
	}

	/**
	 * collapse 为 true 时只显示前 rows 行（收起），为 false 时显示全部（展开）。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, boolean collapse, int rows) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = collapse ? Math.min(rows, adapter.getCount()) : adapter.getCount();
		applyHeight(listView, measureRows(listView, 0, count), count);
	}

	/**
	 * 分页追加时使用：前 loadedCount 行的高度已由 oldHeight 给出，只测量其后的行。loadedCount 为 0
	 * 时全部重新测量。返回新的总高度（不含分隔线），供下次调用传回。
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView, int oldHeight, int loadedCount) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return oldHeight;
		}
		int count = adapter.getCount();
		// Example: 10 items, loadedCount 6 and oldHeight 600 measure only rows 6..9 and add them
		// to 600; loadedCount is capped at count, so a list that shrank measures nothing new.
		int height = (loadedCount > 0 ? oldHeight : 0) + measureRows(listView, Math.min(loadedCount, count), count);
		applyHeight(listView, height, count);
		return height;
	}

	private static int measureRows(ListView listView, int from, int to) {
		ListAdapter adapter = listView.getAdapter();
		int total = 0;
		// Before the list has a width, rows are measured unconstrained, which can differ from
		// their height once text wraps at the real width.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : 0,
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		for (int i = from; i < to; i++) {
			// No convertView is passed, so every call inflates a fresh row.
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// The height is unconstrained so each row reports its natural height.
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		return total;
	}

	private static void applyHeight(ListView listView, int rowsHeight, int rows) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// A list without layout params, such as one not yet added to a parent, is left unchanged.
		if (params == null) {
			return;
		}
		// Dividers sit only between rows: 4 rows of 50 px with 1 px dividers and no padding give
		// 203.
		params.height = rowsHeight + listView.getDividerHeight() * Math.max(rows - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
