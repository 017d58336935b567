package com.iflytek.utilities;

//SKELETON
public class ClipView extends android.view.View {
	public ClipView(android.content.Context c){super(c);}
	public ClipView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
