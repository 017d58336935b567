/*
 * Subclasses XListView, passing each of its three standard view constructors straight through, and
 * adds a boolean scrollbar flag that callers set through setHaveScrollbar.
 */
package com.iflytek.utilities.xListView;

import android.content.Context;
import android.util.AttributeSet;

public class GrowthXListView extends XListView {

	private boolean haveScrollbar = false;
	
	public GrowthXListView(Context context) {
		super(context);
	}
	
	public GrowthXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GrowthXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setHaveScrollbar(boolean status){
		haveScrollbar = status;
	}
}
