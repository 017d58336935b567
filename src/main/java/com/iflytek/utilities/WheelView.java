/*
 * Shows a list of strings on a scrolling wheel. setItems copies the list, installs an adapter that
 * reads the copy, and then selects iPos, so iPos must already hold the wanted position when the
 * list is set. Each time scrolling stops, the registered listener gets the selected index and
 * text.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.belterix.widget.pickerview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮（提醒时间等）：setItems 设置各项，iPos 为设置各项后选中的位置，
 * 停止滚动时回调 {@link OnWheelViewListener}。
 */
public class WheelView extends cn.com.belterix.widget.pickerview.lib.WheelView {

	/** 选中的位置，setItems 时使用 */
	public int iPos;

	private List<String> items = new ArrayList<String>();
	private OnWheelViewListener onWheelViewListener;

	/** 选中项回调，默认不做事 */
	public class OnWheelViewListener {
		/**
		 * Does nothing by default; subclasses override it to receive the selection. Because this
		 * is an inner class, an instance is created through an existing wheel.
		 */
		public void onSelected(int selectedIndex, String item) {
		}
	}

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(List<String> list) {
		// A null list becomes empty. Because the list is copied, later changes to the caller's
		// list do not reach the wheel, while the adapter below reads this field on every call.
		items = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		setAdapter(new WheelAdapter<String>() {
			@Override
			public int getItemsCount() {
				return items.size();
			}

			@Override
			public String getItem(int index) {
				return items.get(index);
			}

			@Override
			public int indexOf(String s) {
				return items.indexOf(s);
			}
		});
		setCurrentItem(iPos);
	}

	public List<String> getItems() {
		return items;
	}

	/** 选中第 position 项 */
	public void setSeletion(int position) {
		iPos = position;
		setCurrentItem(position);
	}

	public int getSeletedIndex() {
		return getCurrentItem();
	}

	public String getSeletedItem() {
		int index = getCurrentItem();
		// Guards against an index outside the list, for example when the list is empty, and
		// returns an empty string instead of throwing.
		return index >= 0 && index < items.size() ? items.get(index) : "";
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.onWheelViewListener = listener;
	}

	@Override
	protected void onScrollingFinished() {
		super.onScrollingFinished();
		if (onWheelViewListener != null) {
			onWheelViewListener.onSelected(getSeletedIndex(), getSeletedItem());
		}
	}
}
