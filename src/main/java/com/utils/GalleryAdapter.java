package com.utils;

import android.view.View;

/**
 * 图片墙（GoogleGallery / FleafGallery）的数据适配器：data 为一条动态等，按位置给出图片 View。
 */
public interface GalleryAdapter<T> {

	void setData(T data);

	T getData();

	int getCount();

	View getView(int position);

	/** 移除前回收 View */
	void recycle(View view);
}
