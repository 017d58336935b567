package cn.com.belterix.widget.xlistview;

//SKELETON
public class IXListView extends android.widget.ListView {
	public IXListView(android.content.Context c){super(c);}
	public IXListView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
