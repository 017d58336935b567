package cn.com.belterix.widget.xlistview;

import android.view.View;

/**
 * 加载更多的底部
 */
public interface ListViewFooter {

	/** 0 普通，1 松开加载，2 加载中（IXListViewFooter 另有 3 加载失败） */
	void setState(int state);

	void hide();

	void show();

	View getView();
}
