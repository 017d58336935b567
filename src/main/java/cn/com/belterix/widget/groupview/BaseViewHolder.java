/*
 * Wraps one list row's root view, caches its child views by id, and offers chainable setters that
 * each fetch a child through get() and change one property, so a bind call can set several views
 * in one expression.
 */
package cn.com.belterix.widget.groupview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 分组列表的 ViewHolder，按 id 缓存子 View，并提供常用的设置方法。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Lookup cache keyed by view id, filled lazily by get() so each id that resolves to a view is
	 * searched in the row only once.
	 */
	private final SparseArray<View> views = new SparseArray<View>();

	public BaseViewHolder(View itemView) {
		super(itemView);
	}

	/** 行中 id 对应的 View */
	@SuppressWarnings("unchecked")
	public <T extends View> T get(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong view class fails with ClassCastException
		// where the caller assigns the result, and an id not in the row gives null.
		return (T) view;
	}

	public BaseViewHolder setText(int viewId, CharSequence text) {
		TextView view = get(viewId);
		view.setText(text);
		return this;
	}

	public BaseViewHolder setTextColor(int viewId, int color) {
		TextView view = get(viewId);
		view.setTextColor(color);
		return this;
	}

	public BaseViewHolder setImageResource(int viewId, int resId) {
		ImageView view = get(viewId);
		view.setImageResource(resId);
		return this;
	}

	/** visibility 为 View.VISIBLE / INVISIBLE / GONE */
	public BaseViewHolder setVisible(int viewId, int visibility) {
		get(viewId).setVisibility(visibility);
		return this;
	}

	/** true 显示，false 隐藏（GONE） */
	public BaseViewHolder setVisible(int viewId, boolean visible) {
		get(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		get(viewId).setOnClickListener(listener);
		return this;
	}
}
