package com.iflytek.utilities;

//SKELETON
public class HackyViewPager extends android.support.v4.view.ViewPager {
	public HackyViewPager(android.content.Context c){super(c);}
	public HackyViewPager(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
