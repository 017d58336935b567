/*
 * Puts each adapter view into one horizontal LinearLayout inside a HorizontalScrollView.
 * setAdapter moves the data observer to the new adapter and rebuilds. Each rebuild reuses the
 * child at each index as the convert view, replaces it if the adapter returns another view, drops
 * extra children, and sets fresh click listeners.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：adapter 的各项从左到右排成一行，可横向滚动；点击某项回调 OnItemClickListener
 * （parent 参数为 null）。数据变化时重新生成各项。
 */
public class HorizontalListView extends HorizontalScrollView {

	private final LinearLayout container;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Detaches from the old adapter so its changes no longer rebuild this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		rebuild();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/** 滚动到横向位置 x（像素） */
	public void scrollTo(int x) {
		// An int-only overload: smooth-scrolls horizontally and leaves the vertical scroll at 0.
		smoothScrollTo(x, 0);
	}

	private void rebuild() {
		// A null adapter gives 0 items, so the trim loop below removes all children.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < container.getChildCount() ? container.getChildAt(i) : null;
			View view = adapter.getView(i, old, container);
			// A different returned view replaces the old one at the same index, keeping order.
			if (view != old) {
				if (old != null) {
					container.removeViewAt(i);
				}
				container.addView(view, i);
			}
			final int position = i;
			// The listener is replaced on every rebuild, so the position it reports matches the
			// current data.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// Passes null as the parent because there is no AdapterView; the id comes
						// from the adapter.
						onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
					}
				}
			});
		}
		// When the data shrinks, children are removed from the end: 5 children and 3 items leave
		// 3.
		while (container.getChildCount() > count) {
			container.removeViewAt(container.getChildCount() - 1);
		}
	}
}
