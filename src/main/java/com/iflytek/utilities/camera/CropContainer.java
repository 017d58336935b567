/*
 * A ViewFlipper with one crop page per image, whose current page index is the flipper's displayed
 * child.
 */
package com.iflytek.utilities.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 多张图片裁剪的容器：每张图片一页，showNext 切到下一张。
 */
public class CropContainer extends ViewFlipper {

	public CropContainer(Context context) {
		super(context);
	}

	public CropContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 当前显示的是第几张（从 0 开始） */
	public int getCurIndex() {
		return getDisplayedChild();
	}
}
