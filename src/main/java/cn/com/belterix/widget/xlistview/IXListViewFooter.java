package cn.com.belterix.widget.xlistview;

//SKELETON
public class IXListViewFooter extends android.widget.LinearLayout {
	public IXListViewFooter(android.content.Context c){super(c);}
	public IXListViewFooter(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
