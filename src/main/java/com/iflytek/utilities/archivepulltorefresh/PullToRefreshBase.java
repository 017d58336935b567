package com.iflytek.utilities.archivepulltorefresh;

//SKELETON
public abstract class PullToRefreshBase<T extends android.view.View> extends android.widget.LinearLayout {
	public PullToRefreshBase(android.content.Context c){super(c);}
	public PullToRefreshBase(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
