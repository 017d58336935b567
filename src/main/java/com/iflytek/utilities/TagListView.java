package com.iflytek.utilities;

//SKELETON
public class TagListView extends android.view.ViewGroup {
	public TagListView(android.content.Context c){super(c);}
	public TagListView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
	protected void onLayout(boolean b,int l,int t,int r,int bb){}
}
