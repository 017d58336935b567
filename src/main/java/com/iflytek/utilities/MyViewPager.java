package com.iflytek.utilities;

//SKELETON
public class MyViewPager extends android.support.v4.view.ViewPager {
	public MyViewPager(android.content.Context c){super(c);}
	public MyViewPager(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
