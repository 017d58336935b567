package com.widget;

//SKELETON
public class ChatMsgLinearLayout extends android.widget.LinearLayout {
	public ChatMsgLinearLayout(android.content.Context c){super(c);}
	public ChatMsgLinearLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
