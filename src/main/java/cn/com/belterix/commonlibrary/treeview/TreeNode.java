package cn.com.belterix.commonlibrary.treeview;

//SKELETON
public class TreeNode<T extends LayoutItemType>  {
}
