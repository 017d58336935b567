package com.iflytek.utilities;

//SKELETON
public class CollapsibleTextView extends android.widget.LinearLayout {
	public CollapsibleTextView(android.content.Context c){super(c);}
	public CollapsibleTextView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
