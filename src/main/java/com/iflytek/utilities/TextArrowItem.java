package com.iflytek.utilities;

//SKELETON
public class TextArrowItem extends android.widget.RelativeLayout {
	public TextArrowItem(android.content.Context c){super(c);}
	public TextArrowItem(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
