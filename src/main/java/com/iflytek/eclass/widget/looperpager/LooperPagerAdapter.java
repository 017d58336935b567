/*
 * Feeds a ViewPager with ImageViews for a list of items. With more than one item it reports 1000
 * pages and maps each page to an item by modulo, so swiping appears to cycle. The constructor
 * builds a small fixed pool of ImageViews. instantiateItem takes a view from that pool, lets the
 * subclass's display fill it, and attaches it to the pager.
 */
package com.iflytek.eclass.widget.looperpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public abstract class LooperPagerAdapter<T> extends PagerAdapter{

	SparseArray<ImageView> activeArray;
	List<T> data;
	int realCount;
	
	public LooperPagerAdapter(Context context,List<T> data) {
		this.data = data;
		realCount = data.size();
		// Pool size: more than one item gives 4 or 5 views (2, 3 or 4 items give 4; 5 or more give
		// 5), one item gives 1, and none gives 0.
		int cacheSize = realCount > 1 ? Math.max(4, Math.min(5, realCount)) : realCount;
		activeArray = new SparseArray<ImageView>(cacheSize);
		for (int i = 0; i < cacheSize; i++) {
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			activeArray.put(i, view);
		}
	}
	@Override
	public int getCount() {
		return realCount > 1 ? 1000 : realCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return o == view;
	}

	public Object getItem(int position) {
		int realPosition = getRealPosition(position);
		return data.get(realPosition);
	} 
	
	public int getRealPosition(int position) {
		// With zero or one item the page count equals the item count, so the position is already a
		// valid index.
		if(realCount <= 1) return position;
		return position % realCount;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: position 7 with a pool of 5 reuses view 2, and with 3 items it shows item 1. A
		// view still attached elsewhere is detached first, because a View can have only one
		// parent.
		ImageView view = activeArray.get(position % activeArray.size());
		int realPosition = getRealPosition(position);
		display(data.get(realPosition),view);
		if (view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	public abstract void display(T t, ImageView view);
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view leaves the container but stays in the pool for later positions.
		container.removeView((View) object); 
	}
	
	
	
}
