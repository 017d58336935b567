package com.iflytek.utilities.camera;

//SKELETON
public class CropImageView2 extends android.widget.ImageView {
	public CropImageView2(android.content.Context c){super(c);}
	public CropImageView2(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
