package cn.com.belterix.commonlibrary.treeview;

//SKELETON
public abstract class TreeViewBinder<VH extends android.support.v7.widget.RecyclerView.ViewHolder>  {
}
