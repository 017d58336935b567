package com.iflytek.utilities;

//SKELETON
public class AdaptiveScrollView extends android.widget.ScrollView {
	public AdaptiveScrollView(android.content.Context c){super(c);}
	public AdaptiveScrollView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
