/*
 * One row of a group member list, which is either a member or a category header, with a checked
 * flag for selection.
 */
package cn.com.belterix.contact.bean;

import java.io.Serializable;

/**
 * 群成员列表中的一行：cateGory 为 true 时是分组标题（name 为分组名）。
 */
public class Members implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String role;
	/**
	 * Header rows and member rows share this class, so list code tells them apart by this flag.
	 */
	private boolean cateGory;
	/**
	 * Selection state of the row.
	 */
	private boolean checked;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public boolean isCateGory() {
		return cateGory;
	}

	public void setCateGory(boolean cateGory) {
		this.cateGory = cateGory;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
