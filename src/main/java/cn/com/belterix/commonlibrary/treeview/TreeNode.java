/*
 * Stores one tree node's content, its parent link, its children and an expanded flag. It also
 * keeps two depths: height, which is pushed down the subtree whenever a child is added or a height
 * is set, and rootHeight, the display base copied to the whole subtree. getRelativeHeight
 * subtracts one from the other to give the indent level.
 */
package cn.com.belterix.commonlibrary.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：内容、父节点、子节点和展开状态。
 * <p>
 * height 为节点所在层（根为 0，addChild 时子节点为父节点 + 1），rootHeight 为显示时的起始层，
 * {@link #getRelativeHeight()} 用于缩进。内容一般实现 {@link LayoutItemType}。
 */
public class TreeNode<T> implements Cloneable {

	private T content;
	private TreeNode parent;
	private List<TreeNode> childList;
	private boolean isExpand;
	private int height;
	private int rootHeight;

	public TreeNode(T content) {
		this.content = content;
		// Starts with an empty list, so addChild and isLeaf work on a new node.
		this.childList = new ArrayList<TreeNode>();
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

	public TreeNode getParent() {
		return parent;
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return childList == null || childList.isEmpty();
	}

	public List<TreeNode> getChildList() {
		return childList;
	}

	public void setChildList(List<TreeNode> childList) {
		// Builds a new list through addChild, so every child gets this node as parent and a height
		// one deeper. For example, a node at height 2 given [a, b] sets both to 3 and their
		// children to 4. A null argument leaves the node with no children.
		this.childList = new ArrayList<TreeNode>();
		if (childList != null) {
			for (TreeNode child : childList) {
				addChild(child);
			}
		}
	}

	/** 加一个子节点，返回本节点 */
	public TreeNode<T> addChild(TreeNode node) {
		if (childList == null) {
			childList = new ArrayList<TreeNode>();
		}
		childList.add(node);
		node.parent = this;
		// Recursive, so when a child is added with its own subtree, every descendant is
		// renumbered.
		node.setHeight(height + 1);
		return this;
	}

	public int getHeight() {
		return height;
	}

	/** 设置所在层，子节点随之更新 */
	public void setHeight(int height) {
		this.height = height;
		if (childList != null) {
			for (TreeNode child : childList) {
				child.setHeight(height + 1);
			}
		}
	}

	/** 显示时的起始层，子节点随之更新 */
	public void setRootHeight(int rootHeight) {
		this.rootHeight = rootHeight;
		if (childList != null) {
			for (TreeNode child : childList) {
				child.setRootHeight(rootHeight);
			}
		}
	}

	/** 相对起始层的层数 */
	public int getRelativeHeight() {
		// For example, a subtree root at height 3 displayed with rootHeight 3 has relative height
		// 0, and its children have 1.
		return height - rootHeight;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void expand() {
		isExpand = true;
	}

	public void collapse() {
		isExpand = false;
	}

	/** 切换展开状态，返回切换后的状态 */
	public boolean toggle() {
		isExpand = !isExpand;
		return isExpand;
	}

	@Override
	public String toString() {
		return "TreeNode{content=" + content + ", height=" + height + ", expand=" + isExpand + "}";
	}
}
