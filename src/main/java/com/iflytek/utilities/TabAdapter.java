/*
 * Contract for the bottom tab bar controller. It acts as the click listener for the tab views, and
 * it also exposes page switching, the current Fragment, and hooks for double-click and extra
 * checked-change listeners.
 */
package com.iflytek.utilities;

import android.support.v4.app.Fragment;
import android.view.View;

import cn.com.belterix.clover.common.OnDoubleClickLister;
import cn.com.belterix.clover.common.OnRgsExtraCheckedChangedListener;

/**
 * 主界面底部标签栏：点击标签切换页面（onClick），也可用 toPage 切换。
 */
public interface TabAdapter extends View.OnClickListener {

	/** 切到第 pos 页 */
	void toPage(int pos);

	/** 作业页的显示状态变化（如全屏） */
	void onChangeHWFragment(boolean flag);

	Fragment getCurrentFragment();

	void setDoubleClickListener(OnDoubleClickLister listener);

	void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener);
}
