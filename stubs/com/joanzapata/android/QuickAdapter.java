/*
 * Stand-in for QuickAdapter of the app's own fork of base-adapter-helper (com.joanzapata.android;
 * the fork, which adds the MultiItemTypeSupport constructor, is not served by any registry; the
 * published 1.1.11 lacks the fork's members). Working replacement: a BaseAdapter over a list that
 * inflates one layout (or one per item type) and hands a BaseAdapterHelper to convert().
 */
package com.joanzapata.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器，子类在 convert 中填充条目视图。
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

	protected final Context context;
	private final int layoutResId;
	protected final List<T> data;
	private final MultiItemTypeSupport<T> multiItemTypeSupport;

	public QuickAdapter(Context context, int layoutResId) {
		this(context, layoutResId, null);
	}

	/** data 为 null 时使用一个新的空列表；否则直接使用传入的列表。 */
	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : data;
		this.multiItemTypeSupport = null;
	}

	/** 多布局：每个条目的布局与视图类型由 multiItemTypeSupport 决定。 */
	public QuickAdapter(Context context, List<T> data, MultiItemTypeSupport<T> multiItemTypeSupport) {
		this.context = context;
		this.layoutResId = 0;
		this.data = data == null ? new ArrayList<T>() : data;
		this.multiItemTypeSupport = multiItemTypeSupport;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return position >= data.size() ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 多布局时比调用方给出的类型数多一个，调用方的类型编号可从 1 开始。 */
	@Override
	public int getViewTypeCount() {
		return multiItemTypeSupport != null ? multiItemTypeSupport.getViewTypeCount() + 1 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		return multiItemTypeSupport != null ? multiItemTypeSupport.getItemViewType(position, data.get(position)) : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		int layoutId = multiItemTypeSupport != null ? multiItemTypeSupport.getLayoutId(position, item) : layoutResId;
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutId, position);
		helper.setAssociatedObject(item);
		convert(helper, item);
		return helper.getView();
	}

	/** 追加条目并刷新。 */
	public void addAll(List<T> elements) {
		data.addAll(elements);
		notifyDataSetChanged();
	}

	/** 用 item 填充 helper 所持的条目视图。 */
	protected abstract void convert(BaseAdapterHelper helper, T item);
}
