/*
 * LinearLayout whose existing children serve as page indicator dots, up to nine of them,
 * recoloured to mark the selected page.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

public class IndexPoints extends LinearLayout {

	public IndexPoints(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Needs at least min(pageCount, 9) children. initPoints(12, 3) shows nine dots with the fourth
	 * one focused, and a count of 1 returns without touching any dot.
	 */
	public void initPoints(int pageCount,int selected){
		if(pageCount>9){
			pageCount = 9;
		}
		if (pageCount == 1) {
			return;
		}
		for (int i = 0; i < pageCount; i++) {
			View dot = getChildAt(i);
			dot.setVisibility(View.VISIBLE);
			if (i == selected) {
				dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}
	
	public void changeSelectedPoint(int oldPage,int newPage){
		// Indexes of 9 and above are skipped, which matches the nine-dot cap in initPoints.
		if(newPage>=9 || oldPage>= 9){
			return;
		}
		getChildAt(oldPage).setBackgroundResource(R.drawable.dot_normal);
		getChildAt(newPage).setBackgroundResource(R.drawable.dot_focused);
	}
	
}
