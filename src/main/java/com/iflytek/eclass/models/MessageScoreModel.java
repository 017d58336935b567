/*
 * Holds one score reminder: the paper it concerns, the sending user's id, name and avatar address,
 * the message text, a creation time and an authority value. All fields are plain getters and
 * setters.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 成绩提醒
 */
public class MessageScoreModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String paperId;
	private String userId;
	private String userName;
	private String avatar;
	private String content;
	/**
	 * createTime is a raw long, and its unit is not fixed here.
	 */
	private long createTime;
	/**
	 * authority is an int code stored exactly as given.
	 */
	private int authority;

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getAuthority() {
		return authority;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

}
