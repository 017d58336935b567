/*
 * Holds the user shown in a reminder message: an id, a display name and the avatar as a single
 * address string, each with a plain getter and setter and no checks.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 提醒消息中的用户
 */
public class MessageUserModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String userName;
	private String avatar;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
