package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度自适应的 ListView
 */
public class FixHListView extends ListView {

	public FixHListView(Context context) {
		super(context);
	}

	public FixHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
