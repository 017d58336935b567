package cn.com.belterix.widget;

//SKELETON
public class ViewPagerIndicator extends android.widget.LinearLayout {
	public ViewPagerIndicator(android.content.Context c){super(c);}
	public ViewPagerIndicator(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
