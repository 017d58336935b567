package com.iflytek.utilities;

//SKELETON
public class MyListView extends android.widget.ListView {
	public MyListView(android.content.Context c){super(c);}
	public MyListView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
