/*
 * Supplies the layout resource id that selects a tree row's view type and binder.
 */
package cn.com.belterix.commonlibrary.treeview;

/**
 * 树中节点内容的布局：TreeViewAdapter 用它选择布局相同的 TreeViewBinder
 */
public interface LayoutItemType {

	int getLayoutId();
}
