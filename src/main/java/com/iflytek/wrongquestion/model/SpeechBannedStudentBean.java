/*
 * Pairs a user id with an int status; an absent status reads as 0, which is not the banned value.
 */
package com.iflytek.wrongquestion.model;

/**
 * 被禁言的学生：status 为 1 表示禁言
 */
public class SpeechBannedStudentBean {

	private String userId;
	private int status;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
