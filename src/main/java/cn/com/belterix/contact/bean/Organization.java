/*
 * Teacher organization response that carries either an organization tree of ContactGroups or a
 * flat list of colleagues, along with success and message fields.
 */
package cn.com.belterix.contact.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 教师的组织机构。tree 为 true 时 list 是机构树（isUser 的节点为人员），否则 teacher 为本校同事列表；
 * message 非空表示无法加载。
 */
public class Organization implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	/**
	 * Decides which list is meaningful: list when true, teacher when false.
	 */
	private boolean tree;
	private List<ContactGroup> list;
	private List<User> teacher;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isTree() {
		return tree;
	}

	public void setTree(boolean tree) {
		this.tree = tree;
	}

	public List<ContactGroup> getList() {
		return list;
	}

	public void setList(List<ContactGroup> list) {
		this.list = list;
	}

	public List<User> getTeacher() {
		return teacher;
	}

	public void setTeacher(List<User> teacher) {
		this.teacher = teacher;
	}
}
