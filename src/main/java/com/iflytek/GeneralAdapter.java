/*
 * Base adapter for a list with a single row layout: getView gets a row through GeneralViewHolder,
 * then the subclass fills it for that position. The data list is held by reference and replaced
 * through setData, which refreshes the list.
 */
package com.iflytek;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一布局的列表适配器：每行用 layoutResId 布局，数据放在 data 中，子类在
 * {@link #loadDataForViews} 中把第 position 项填到行上。
 */
public abstract class GeneralAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> data;
	protected int layoutResId;

	public GeneralAdapter(Context context, int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
	}

	/** 设置数据并刷新 */
	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached to a list before setData is
		// called.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		// Unlike getCount, this has no guard for null data.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is passed along so that recycled rows can be reused; the view shown is the
		// holder's convert view after the subclass has filled it.
		GeneralViewHolder holder = GeneralViewHolder.getViewHolder(context, layoutResId, convertView, parent);
		loadDataForViews(holder, position);
		return holder.getConvertView();
	}

	/** 把第 position 项填到行上 */
	public abstract void loadDataForViews(GeneralViewHolder holder, int position);
}
