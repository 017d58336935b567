package com.iflytek.utilities;

//SKELETON
public class MyGridView extends android.widget.GridView {
	public MyGridView(android.content.Context c){super(c);}
	public MyGridView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
