/*
 * Node of the platform contact tree, used both for groups such as departments or schools and for
 * people as leaves. Each node picks a person or group row layout through getLayoutId, and counts
 * its leaves and checked leaves by walking its children recursively. Equality and hashing use only
 * id, so the same person listed under several groups counts once in sets.
 */
package cn.com.belterix.platcontacts.bean;

import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import java.io.Serializable;
import java.util.List;

/**
 * 平台通讯录树节点：分组（部门、学校）或人员（叶子）
 */
public class TreeNodeDTO implements LayoutItemType, Serializable {
	private static final long serialVersionUID = 1L;
	private String id; //节点ID，人员节点为教师ID
	private String text; //显示名称
	private String name; //姓名（收件人联想列表）
	private String pinyin; //姓名拼音
	private String userId; //人员的用户ID
	private String schoolId;
	private String schoolName;
	private boolean leaf; //是否人员节点
	private boolean checked;
	private List<TreeNodeDTO> children;
	/**
	 * Starts as an empty Attributes object rather than null.
	 */
	private Attributes attributes = new Attributes(); //扩展属性（区级通讯录的用户ID在这里）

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

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public List<TreeNodeDTO> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNodeDTO> children) {
		this.children = children;
	}

	public boolean isLeaf() {
		return leaf;
	}

	/**
	 * 节点下人员（叶子）总数
	 */
	public int getChildCount() {
		// Each leaf counts 1, each group child adds its own leaf count, and a group with null
		// children adds 0. Example: two leaves plus a subgroup of three leaves gives 5.
		int count = 0;
		if (children != null) {
			for (TreeNodeDTO child : children) {
				count += child.isLeaf() ? 1 : child.getChildCount();
			}
		}
		return count;
	}

	/**
	 * 重新统计节点下已勾选的人员数
	 */
	public int forceRefreshCheckCount() {
		// Counts only checked leaves and ignores the checked flag of groups, so a group's tally is
		// rebuilt from its people. Example: of five leaves, two checked ones give 2.
		int count = 0;
		if (children != null) {
			for (TreeNodeDTO child : children) {
				if (child.isLeaf()) {
					if (child.isChecked()) {
						count++;
					}
				} else {
					count += child.forceRefreshCheckCount();
				}
			}
		}
		return count;
	}

	@Override
	public int getLayoutId() {
		return leaf ? R.layout.item_conversation_contact_child : R.layout.item_conversation_contact_group;
	}

	/**
	 * 同一个人可能出现在多个分组下，按节点ID判断是否相同
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TreeNodeDTO)) {
			return false;
		}
		String otherId = ((TreeNodeDTO) o).id;
		// Two nodes with null ids are equal, which matches hashCode mapping a null id to 0.
		return id != null ? id.equals(otherId) : otherId == null;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	public static class Attributes implements Serializable {
		private static final long serialVersionUID = 1L;
		private String userId;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
}
