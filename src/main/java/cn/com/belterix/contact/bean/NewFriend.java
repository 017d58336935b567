/*
 * Friend request row in the new-friends list, with both of its flags kept as strings rather than
 * booleans.
 */
package cn.com.belterix.contact.bean;

import java.io.Serializable;

/**
 * 好友申请（新朋友列表）。my 为 "1" 表示我发出的申请，friend_status 为 "true" 表示已同意。
 */
public class NewFriend implements Serializable {

	private static final long serialVersionUID = 1L;

	private String friend_id;
	private String uid;
	private String name;
	private String role;
	/**
	 * A string flag; writing "1".equals(my) compares it and also handles null.
	 */
	private String my;
	/**
	 * A string flag; writing "true".equals(friend_status) compares it and also handles null.
	 */
	private String friend_status;
	private String post_script;
	private long dateline;

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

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

	public String getMy() {
		return my;
	}

	public void setMy(String my) {
		this.my = my;
	}

	public String getFriend_status() {
		return friend_status;
	}

	public void setFriend_status(String friend_status) {
		this.friend_status = friend_status;
	}

	public String getPost_script() {
		return post_script;
	}

	public void setPost_script(String post_script) {
		this.post_script = post_script;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

}
