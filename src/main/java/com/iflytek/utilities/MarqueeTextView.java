package com.iflytek.utilities;

//SKELETON
public class MarqueeTextView extends android.widget.TextView {
	public MarqueeTextView(android.content.Context c){super(c);}
	public MarqueeTextView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
