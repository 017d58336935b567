package com.iflytek;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的通用列表适配器：每行由 layoutId 生成，借助 GeneralViewHolder 复用，子类在
 * loadDataForViews 中把 data 中的数据填到行视图上。
 */
public abstract class GeneralAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> data = new ArrayList<T>();
	protected int layoutId;

	public GeneralAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	/**
	 * 替换数据（保留传入列表的引用）并刷新。
	 */
	public void setData(List<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GeneralViewHolder holder = GeneralViewHolder.getViewHolder(context, layoutId, convertView, parent);
		loadDataForViews(holder, position);
		return holder.getConvertView();
	}

	/**
	 * 把第 position 项的数据填到行视图上。
	 */
	public abstract void loadDataForViews(GeneralViewHolder holder, int position);
}
