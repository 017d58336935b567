package com.iflytek.utilities.superEdit;

//SKELETON
public class ScrollLayout extends android.view.ViewGroup {
	public ScrollLayout(android.content.Context c){super(c);}
	public ScrollLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);}
	protected void onLayout(boolean b,int l,int t,int r,int bb){}
}
