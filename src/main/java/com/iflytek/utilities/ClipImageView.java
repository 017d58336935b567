package com.iflytek.utilities;

//SKELETON
public class ClipImageView extends android.widget.ImageView {
	public ClipImageView(android.content.Context c){super(c);}
	public ClipImageView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
