/*
 * Node in the SMS receiver tree. Setting branch or children also links each contact or subgroup
 * back to this node as its parent, so the tree can be walked upward. getSum and getCheckedNum
 * recurse through children: the first caches its result, and the second recounts on every call.
 */
package cn.com.belterix.sms.bean;

import java.io.Serializable;
import java.util.List;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;

/**
 * 短信接收人树中的一个分组（部门、年级、班级）：branch 为本组直属的人，children 为下级分组。
 * sum 为整棵子树中的人数，lastCheckNum 为其中已选人数。
 */
public class ReceiverGroup implements Serializable, LayoutItemType, NameLabel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String text;
	/** 所属的接收人类别（教师、学生、家长等） */
	private String role;
	private List<Contacts> branch;
	private List<ReceiverGroup> children;
	/**
	 * Transient, so it is null after deserialization until setBranch or setChildren runs again on
	 * the parent.
	 */
	private transient ReceiverGroup parent;
	private boolean checked;
	/**
	 * Nothing here updates it; only setLastCheckNum writes it.
	 */
	private int lastCheckNum;
	/** 首次算出大于 0 后缓存 */
	private int sum;
	/** 整组选中的时间 */
	public long time;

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

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public ReceiverGroup getParent() {
		return parent;
	}

	public void setParent(ReceiverGroup parent) {
		this.parent = parent;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getLastCheckNum() {
		return lastCheckNum;
	}

	public void setLastCheckNum(int lastCheckNum) {
		this.lastCheckNum = lastCheckNum;
	}
	public List<Contacts> getBranch() {
		return branch;
	}

	/** 同时把每个人的上级设为本组 */
	public void setBranch(List<Contacts> branch) {
		this.branch = branch;
		// A null list is stored as null and no parent links are touched.
		if (branch != null) {
			for (Contacts c : branch) {
				c.setParent(this);
			}
		}
	}

	public List<ReceiverGroup> getChildren() {
		return children;
	}

	/** 同时把每个下级分组的上级设为本组 */
	public void setChildren(List<ReceiverGroup> children) {
		this.children = children;
		if (children != null) {
			for (ReceiverGroup child : children) {
				child.setParent(this);
			}
		}
	}

	/** 子树中的总人数 */
	public int getSum() {
		// A cached 0 is never trusted, so an empty subtree is recounted on each call. A cached
		// positive value is not cleared by setBranch or setChildren, so changing the tree after
		// the first count leaves getSum stale.
		if (sum > 0) {
			return sum;
		}
		// Example: 3 direct contacts plus subgroups whose sums are 2 and 4 gives 9.
		int count = branch != null ? branch.size() : 0;
		if (children != null) {
			for (ReceiverGroup child : children) {
				count += child.getSum();
			}
		}
		sum = count;
		return sum;
	}

	/** 子树中已选的人数（逐个统计） */
	public int getCheckedNum() {
		// There is no cache here, so the result always reflects the current checked flags, at the
		// cost of a full subtree walk.
		int count = 0;
		if (branch != null) {
			for (Contacts c : branch) {
				if (c.isChecked()) {
					count++;
				}
			}
		}
		if (children != null) {
			for (ReceiverGroup child : children) {
				count += child.getCheckedNum();
			}
		}
		return count;
	}

	@Override
	public String getName() {
		return text;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public int getLayoutId() {
		// Fixed row layout used for every group when it is shown in the tree list.
		return R.layout.item_conversation_contact_group;
	}
}
