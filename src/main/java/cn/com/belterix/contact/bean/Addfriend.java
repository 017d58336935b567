/*
 * Serializable user-search result that carries the found user's id, name, role, class and school,
 * plus a nullable friend_status.
 */
package cn.com.belterix.contact.bean;

import java.io.Serializable;

/**
 * 搜索用户的结果。friend_status：null 不是好友也未申请，true 已是好友，false 已申请。
 */
public class Addfriend implements Serializable {

	private static final long serialVersionUID = 1L;

	private long uid;
	private String name;
	private String role;
	private String className;
	private String school_name;
	/**
	 * Declared as Boolean rather than boolean, so all three states survive, null included; callers
	 * must check for null before unboxing.
	 */
	private Boolean friend_status;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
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

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public Boolean isFriend_status() {
		return friend_status;
	}

	public void setFriend_status(Boolean friend_status) {
		this.friend_status = friend_status;
	}

}
