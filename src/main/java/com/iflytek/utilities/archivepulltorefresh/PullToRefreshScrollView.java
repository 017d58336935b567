package com.iflytek.utilities.archivepulltorefresh;

//SKELETON
public class PullToRefreshScrollView extends PullToRefreshBase<android.widget.ScrollView> {
	public PullToRefreshScrollView(android.content.Context c){super(c);}
	public PullToRefreshScrollView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
