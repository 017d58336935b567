/*
 * Flattens a forest of TreeNodes into displayNodes, the rows a RecyclerView shows. Each root comes
 * first, followed depth-first by the children of every expanded node. View types are layout ids:
 * onCreateViewHolder inflates that layout and asks the matching binder for a holder, and
 * onBindViewHolder hands binding to the same binder. Clicking a row expands or collapses it in
 * place, splicing its visible descendants into or out of displayNodes and sending range
 * notifications, so the list and the nodes' flags must stay in step. refresh rebuilds everything
 * from the roots.
 */
package cn.com.belterix.commonlibrary.treeview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的 RecyclerView 适配器：显示根节点及所有已展开节点的子孙。
 * 每行的布局取节点内容的 {@link LayoutItemType#getLayoutId()}，内容不是 LayoutItemType 时用最后一个 binder。
 * 点击一行时先回调 {@link OnTreeNodeListener#onClick}，返回 false 且该节点有子节点时切换展开状态，
 * 再回调 {@link OnTreeNodeListener#onToggle}。
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** 节点点击和展开 / 收起的监听 */
	public interface OnTreeNodeListener {
		/**
		 * @return true 表示已处理，不再切换展开状态
		 */
		boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

		void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
	}

	/**
	 * Order matters, because the last binder serves content that does not give its own layout.
	 */
	private final List<? extends TreeViewBinder> viewBinders;
	/**
	 * Rows in display order; an index in this list equals the adapter position.
	 */
	private final List<TreeNode> displayNodes = new ArrayList<TreeNode>();
	private OnTreeNodeListener onTreeNodeListener;

	public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
		this.viewBinders = viewBinders;
		if (nodes != null) {
			findDisplayNodes(nodes);
		}
	}

	public void setOnTreeNodeListener(OnTreeNodeListener listener) {
		this.onTreeNodeListener = listener;
	}

	/** 把 nodes 及其已展开的子孙按顺序加入显示列表 */
	private void findDisplayNodes(List<TreeNode> nodes) {
		for (TreeNode node : nodes) {
			// Pre-order traversal, parent before children; for example, roots [A expanded with a1
			// and a2, B] give A, a1, a2, B.
			displayNodes.add(node);
			if (!node.isLeaf() && node.isExpand()) {
				findDisplayNodes(node.getChildList());
			}
		}
	}

	/** 用新的根节点列表重建显示 */
	public void refresh(List<TreeNode> nodes) {
		displayNodes.clear();
		if (nodes != null) {
			findDisplayNodes(nodes);
		}
		notifyDataSetChanged();
	}

	/** 节点在当前显示列表中的位置，不在时为 -1 */
	public int getLayoutPosition(TreeNode node) {
		// TreeNode does not override equals, so this lookup is by identity.
		return displayNodes.indexOf(node);
	}

	public List<TreeNode> getDisplayNodes() {
		// Returns the live list; changing it without a notify call leaves the RecyclerView out of
		// step.
		return displayNodes;
	}

	@Override
	public int getItemViewType(int position) {
		// If content is not a LayoutItemType, the fallback below reads the last binder, so an
		// empty binder list throws for such rows.
		Object content = displayNodes.get(position).getContent();
		if (content instanceof LayoutItemType) {
			return ((LayoutItemType) content).getLayoutId();
		}
		// 内容没有给出布局时用最后一个 binder（如通讯录树中的联系人行）
		return viewBinders.get(viewBinders.size() - 1).getLayoutId();
	}

	private TreeViewBinder binderFor(int layoutId) {
		for (TreeViewBinder binder : viewBinders) {
			if (binder.getLayoutId() == layoutId) {
				return binder;
			}
		}
		// A layout id with no binder fails here, during view creation or binding.
		throw new IllegalStateException("no TreeViewBinder for layout " + layoutId);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view type is itself the layout resource id, so it is inflated directly.
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return binderFor(viewType).provideViewHolder(view);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final TreeNode node = displayNodes.get(position);
		// The listener is set again on every bind and reads the position at click time, because
		// expanding or collapsing rows above shifts positions after binding.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getLayoutPosition();
				// NO_POSITION (-1), or an index left stale by a removal, is ignored.
				if (pos < 0 || pos >= displayNodes.size()) {
					return;
				}
				TreeNode clicked = displayNodes.get(pos);
				// A true return from onClick consumes the click, so there is no toggle and no
				// onToggle.
				if (onTreeNodeListener != null && onTreeNodeListener.onClick(clicked, holder)) {
					return;
				}
				if (clicked.isLeaf()) {
					return;
				}
				boolean expanded = clicked.isExpand();
				if (expanded) {
					// For example, collapsing A at position 0, with rows a1, a1's child and a2
					// visible below it, removes 3 rows starting at position 1.
					int removed = removeChildren(clicked, pos + 1);
					clicked.collapse();
					notifyItemRangeRemoved(pos + 1, removed);
				} else {
					// Expanding brings back descendants that were expanded before, because
					// collapsing a parent leaves their own isExpand flags unchanged.
					clicked.expand();
					int added = addChildren(clicked, pos + 1);
					notifyItemRangeInserted(pos + 1, added);
				}
				// Rebinds the clicked row so its binder sees the new isExpand state.
				notifyItemChanged(pos);
				if (onTreeNodeListener != null) {
					// Reports the new state: !expanded is true after an expand.
					onTreeNodeListener.onToggle(!expanded, holder);
				}
			}
		});
		// The binder is chosen by the holder's view type, the same one that created the holder.
		binderFor(holder.getItemViewType()).bindView(holder, position, node);
	}

	/** 把展开节点的可见子孙插入到 index 处，返回插入的行数 */
	private int addChildren(TreeNode parent, int index) {
		int count = 0;
		for (Object o : parent.getChildList()) {
			TreeNode child = (TreeNode) o;
			// count also serves as the insert offset, so nested children land right after their
			// parent. For example, a parent at 0 with children c1 (expanded, child g1) and c2 puts
			// c1 at 1, g1 at 2 and c2 at 3, and returns 3.
			displayNodes.add(index + count, child);
			count++;
			if (!child.isLeaf() && child.isExpand()) {
				count += addChildren(child, index + count);
			}
		}
		return count;
	}

	/** 从 index 处移除节点当前显示的子孙，返回移除的行数 */
	private int removeChildren(TreeNode parent, int index) {
		int count = 0;
		for (Object o : parent.getChildList()) {
			TreeNode child = (TreeNode) o;
			// A child is removed only if it is exactly the row at index, compared by identity;
			// removed rows shift later rows up, so index stays fixed while the walk continues.
			if (index < displayNodes.size() && displayNodes.get(index) == child) {
				displayNodes.remove(index);
				count++;
				if (!child.isLeaf() && child.isExpand()) {
					count += removeChildren(child, index);
				}
			}
		}
		return count;
	}

	@Override
	public int getItemCount() {
		return displayNodes.size();
	}
}
