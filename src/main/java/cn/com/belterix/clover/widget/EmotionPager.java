/*
 * Pairs one emotion page's GridView with its adapter; the total page count is read from the
 * adapter on each call rather than stored.
 */
package cn.com.belterix.clover.widget;

import android.widget.GridView;

import cn.com.belterix.clover.adapter.EmotionPagerAdapter;

/**
 * 表情面板的一页：网格及其适配器
 */
public class EmotionPager {

	private final GridView gridView;
	private final EmotionPagerAdapter adapter;

	public EmotionPager(GridView gridView, EmotionPagerAdapter adapter) {
		this.gridView = gridView;
		this.adapter = adapter;
	}

	public GridView getGridView() {
		return gridView;
	}

	/** 表情总页数 */
	public int getTotalPage() {
		return adapter.getTotalPage();
	}
}
