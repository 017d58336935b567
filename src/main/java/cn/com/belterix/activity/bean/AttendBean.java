/*
 * Serializable record of one person signed up for an activity. The role here is a String, whereas
 * Account stores role as an int.
 */
package cn.com.belterix.activity.bean;

import java.io.Serializable;

/**
 * 报名参加活动的人。
 */
public class AttendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long uid;
	private String name;
	private String role;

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

}
