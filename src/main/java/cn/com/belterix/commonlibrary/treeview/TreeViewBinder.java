/*
 * Couples one row layout with the code that creates its ViewHolder and fills it from a TreeNode;
 * the adapter matches binders to rows by getLayoutId.
 */
package cn.com.belterix.commonlibrary.treeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 一种节点内容的行视图：布局、ViewHolder 和数据绑定。getLayoutId 与内容的 LayoutItemType 一致。
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

	public abstract VH provideViewHolder(View itemView);

	public abstract void bindView(VH holder, int position, TreeNode node);

	/** 行视图的 ViewHolder */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public ViewHolder(View rootView) {
			super(rootView);
		}

		protected <T extends View> T findViewById(int id) {
			// Unchecked cast to the type the caller expects; a mismatch raises ClassCastException
			// where the result is used.
			return (T) itemView.findViewById(id);
		}
	}
}
