/*
 * Extends PopupListWindow and, after super(context) returns, tints mListView half-transparent
 * black; setSelector forwards a drawable resource id to the same list.
 */
package cn.com.belterix.homework;

import android.content.Context;
import android.graphics.Color;

import cn.com.belterix.clover.dialog.PopupListWindow;

/**
 * 列表页顶部的筛选弹窗：列表下方为半透明黑色遮罩，调用方设置宽高与列表选中背景。
 */
public class HomeworkFilterPopupListWindow extends PopupListWindow {

	public HomeworkFilterPopupListWindow(Context context) {
		super(context);
		mListView.setBackgroundColor(Color.parseColor("#80000000"));
	}

	/** 列表项按下时的背景 */
	public void setSelector(int resId) {
		mListView.setSelector(resId);
	}
}
