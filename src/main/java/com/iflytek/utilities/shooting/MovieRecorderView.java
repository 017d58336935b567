package com.iflytek.utilities.shooting;

//SKELETON
public class MovieRecorderView extends android.widget.LinearLayout {
	public MovieRecorderView(android.content.Context c){super(c);}
	public MovieRecorderView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
