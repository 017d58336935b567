package com.widget;

//SKELETON
public class QuickAlphabeticBar extends android.view.View {
	public QuickAlphabeticBar(android.content.Context c){super(c);}
	public QuickAlphabeticBar(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
