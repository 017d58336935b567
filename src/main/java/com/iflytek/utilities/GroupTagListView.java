package com.iflytek.utilities;

//SKELETON
public class GroupTagListView extends android.view.ViewGroup {
	public GroupTagListView(android.content.Context c){super(c);}
	public GroupTagListView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
	protected void onLayout(boolean b,int l,int t,int r,int bb){}
}
