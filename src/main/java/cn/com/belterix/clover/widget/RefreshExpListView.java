package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可刷新分组列表
 */
public class RefreshExpListView extends ExpandableListView {

	public RefreshExpListView(Context context) {
		super(context);
	}

	public RefreshExpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
