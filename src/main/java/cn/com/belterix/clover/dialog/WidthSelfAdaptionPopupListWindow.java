/*
 * Sizes the popup to its widest row by measuring every adapter view, unconstrained, each time an
 * adapter is set.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 宽度自适应的列表弹出菜单：宽度取最宽的一项。
 */
public class WidthSelfAdaptionPopupListWindow extends PopupListWindow {

	public WidthSelfAdaptionPopupListWindow(Context context) {
		super(context);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		int maxWidth = 0;
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, mListView);
			item.measure(spec, spec);
			maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
		}
		// An empty adapter or zero-width rows keep the constructor's WRAP_CONTENT width; otherwise
		// list padding is added, e.g. widest 180 + 8 + 8 = 196.
		if (maxWidth > 0) {
			setWidth(maxWidth + mListView.getPaddingLeft() + mListView.getPaddingRight());
		}
	}
}
