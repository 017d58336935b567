/*
 * Supplies tags to a flow layout. The data comes from a list or an array, each tag view comes from
 * the subclass, and a set holds the preselected positions. Changes reach the layout through a
 * single OnDataChangedListener fired by notifyDataChanged, which setSelectedList also calls.
 */
package cn.com.belterix.clover.adapter;

import android.view.View;

import cn.com.belterix.clover.widget.FlowLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的标签适配器：getView 生成每个标签，setSelectedList 设置初始选中项。
 */
public abstract class TagAdapter<T> {

	/** 数据变化的监听（TagFlowLayout 重新生成标签） */
	public interface OnDataChangedListener {
		void onChanged();
	}

	private final List<T> mTagDatas;
	private final Set<Integer> mCheckedPosList = new HashSet<Integer>();
	private OnDataChangedListener mOnDataChangedListener;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public TagAdapter(T[] datas) {
		// Arrays.asList wraps the array without copying, so later writes to the array show
		// through; a null array gives zero tags.
		mTagDatas = datas == null ? null : Arrays.asList(datas);
	}

	public void setOnDataChangedListener(OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
	}

	/** 设置选中的位置 */
	public void setSelectedList(int... positions) {
		// This replaces the previous selection rather than merging with it. Duplicate positions
		// collapse in the set, and calling with no arguments clears the selection.
		mCheckedPosList.clear();
		if (positions != null) {
			for (int pos : positions) {
				mCheckedPosList.add(pos);
			}
		}
		notifyDataChanged();
	}

	/** 选中的位置（可修改） */
	public Set<Integer> getPreCheckedList() {
		return mCheckedPosList;
	}

	public int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public void notifyDataChanged() {
		// Nothing is notified until a listener has been set.
		if (mOnDataChangedListener != null) {
			mOnDataChangedListener.onChanged();
		}
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
