package cn.com.belterix.widget.groupview;

//SKELETON
public abstract class GroupedRecyclerViewAdapter extends android.support.v7.widget.RecyclerView.Adapter<BaseViewHolder> {
	public GroupedRecyclerViewAdapter(android.content.Context c){super(c);}
	public GroupedRecyclerViewAdapter(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
