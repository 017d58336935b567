/*
 * Contract for a list header whose visible height callers read and set.
 */
package cn.com.belterix.widget.xlistview;

import android.view.View;

/**
 * 下拉刷新的头部
 */
public interface ListViewHeader {

	/** 0 普通，1 松开刷新，2 刷新中 */
	void setState(int state);

	void setVisiableHeight(int height);

	int getVisiableHeight();

	View getView();
}
