package com.widget;

//SKELETON
public class RotateImageView extends android.widget.ImageView {
	public RotateImageView(android.content.Context c){super(c);}
	public RotateImageView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
