package cn.com.belterix.commonlibrary.treeview;

//SKELETON
public interface LayoutItemType  {
}
