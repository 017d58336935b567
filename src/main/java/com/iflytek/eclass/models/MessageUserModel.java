package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 提醒消息中的用户
 */
public class MessageUserModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String userName;
	private AvatarModel avatar;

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

	public AvatarModel getAvatar() {
		return avatar;
	}

	public void setAvatar(AvatarModel avatar) {
		this.avatar = avatar;
	}

}
