/*
 * Holds one person in a post's viewer list: user id, name, avatar address and viewType, which
 * marks whether that person has viewed the post. A new instance has viewType 0, and any value is
 * stored unchanged.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 浏览（或未浏览）动态的人
 */
public class ScanPersonModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String userAvatar;
	private int viewType; // 1 为已浏览

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

}
