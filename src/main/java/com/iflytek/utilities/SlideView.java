package com.iflytek.utilities;

//SKELETON
public class SlideView extends android.widget.LinearLayout {
	public SlideView(android.content.Context c){super(c);}
	public SlideView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
