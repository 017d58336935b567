package com.iflytek.utilities;

//SKELETON
public class SlipButton extends android.view.View {
	public SlipButton(android.content.Context c){super(c);}
	public SlipButton(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
