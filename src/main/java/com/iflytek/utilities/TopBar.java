package com.iflytek.utilities;

//SKELETON
public class TopBar extends android.widget.RelativeLayout {
	public TopBar(android.content.Context c){super(c);}
	public TopBar(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
