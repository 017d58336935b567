/*
 * Acts as a ListView except that drag moves are consumed here and not passed on, so the list does
 * not scroll by dragging.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ArchiveListView extends ListView {

	public ArchiveListView(Context context) {
		super(context);
	}
	
	public ArchiveListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ArchiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE: // 不让 ListView 响应滑动手势
			return true;
		}
		// Down, up and other actions keep ListView's own handling.
		return super.onTouchEvent(ev);
	}
	
}
