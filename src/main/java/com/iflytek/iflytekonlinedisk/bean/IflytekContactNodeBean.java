/*
 * Serializable tree node in which type user marks a person and any other type a grouping node.
 * Children form the tree, getLayoutId picks the row layout by type, and forceRefreshCheckCount
 * walks the subtree to rebuild group check flags from their members. The TreeNode link is
 * transient, so it is lost on serialization and has to be set again with setNodeRef.
 */
package com.iflytek.iflytekonlinedisk.bean;

import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import java.io.Serializable;
import java.util.List;

/**
 * 分享对象树（组织、分组、用户）中的节点
 */
public class IflytekContactNodeBean implements Serializable, LayoutItemType {

	private static final long serialVersionUID = 1L;

	private String id;
	private String text;
	private String type; // 节点类型，"user" 为用户
	private String pinyin;
	private boolean leaf;
	private boolean checked;
	/**
	 * May be null; forceRefreshCheckCount treats null as no children and returns 0.
	 */
	private List<IflytekContactNodeBean> children;
	private AttributesBean attributes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public List<IflytekContactNodeBean> getChildren() {
		return children;
	}

	public void setChildren(List<IflytekContactNodeBean> children) {
		this.children = children;
	}

	/** 用户一行用联系人布局，其余（部门、分组）用分组布局 */
	@Override
	public int getLayoutId() {
		// Putting the constant first means a null type picks the group layout.
		return "user".equals(type) ? R.layout.item_conversation_contact_child : R.layout.item_conversation_contact_group;
	}

	public AttributesBean getAttributes() {
		return attributes;
	}

	public void setAttributes(AttributesBean attributes) {
		this.attributes = attributes;
	}

	/** 该节点在树视图中的节点，仅本地使用 */
	private transient TreeNode nodeRef;

	/**
	 * Pairs with setNodeRef; returns null until that has been called, and after deserialization.
	 */
	public TreeNode getTreeNode() {
		return nodeRef;
	}

	public void setNodeRef(TreeNode nodeRef) {
		this.nodeRef = nodeRef;
	}

	/**
	 * 重新统计直接子节点中已选中的个数（分组节点先按其子节点重新统计）。
	 */
	public int forceRefreshCheckCount() {
		// Recurses into each non-user child first and, when that child has at least one child,
		// marks it checked only if all of its direct children are checked; users and childless
		// groups keep their own flag. Example: a group with three users, two checked, becomes
		// unchecked and does not count; with all three checked it becomes checked and adds 1.
		int count = 0;
		if (children == null) {
			return 0;
		}
		for (IflytekContactNodeBean child : children) {
			if (!"user".equals(child.getType())) {
				int childCount = child.forceRefreshCheckCount();
				List<IflytekContactNodeBean> grandChildren = child.getChildren();
				if (grandChildren != null && !grandChildren.isEmpty()) {
					child.setChecked(childCount == grandChildren.size());
				}
			}
			if (child.isChecked()) {
				count++;
			}
		}
		return count;
	}

	public static class AttributesBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String openId;
		private String openUserId;

		public String getOpenId() {
			return openId;
		}

		public void setOpenId(String openId) {
			this.openId = openId;
		}

		public String getOpenUserId() {
			return openUserId;
		}

		public void setOpenUserId(String openUserId) {
			this.openUserId = openUserId;
		}

	}

}
