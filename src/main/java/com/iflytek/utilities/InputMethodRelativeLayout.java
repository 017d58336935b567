package com.iflytek.utilities;

//SKELETON
public class InputMethodRelativeLayout extends android.widget.RelativeLayout {
	public InputMethodRelativeLayout(android.content.Context c){super(c);}
	public InputMethodRelativeLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
