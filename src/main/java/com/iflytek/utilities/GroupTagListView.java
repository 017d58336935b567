/*
 * Adds a three-argument addTag that creates a tag through the inherited two-argument version and
 * then sets whether that tag's TextView takes clicks.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 班级圈动态下方的标签行（{@link TagListView}），标签可设为不可点击。
 */
public class GroupTagListView extends TagListView {

	/** 标签加入 / 移除 */
	public interface TagListener extends TagListView.TagListener {
	}

	public GroupTagListView(Context context) {
		super(context);
	}

	public GroupTagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param clickable 标签是否可点击
	 */
	public TextView addTag(String text, int tag, boolean clickable) {
		TextView tv = addTag(text, tag);
		// A tag made non-clickable does not take clicks, so they reach its parent instead.
		tv.setClickable(clickable);
		return tv;
	}
}
