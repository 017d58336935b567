/*
 * Holds one submission record as a serializable bean whose getters and setters only read and write
 * fields. The constructor seeds uid and userName with empty strings and appraiseLevel and
 * homeworkFeed with -1, so until they are set these read as -1 or empty rather than 0 or null.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

public class TaskSubmitModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private int commitId;
	private String uid;
	private String userName;
	private int appraiseLevel;
	/**
	 * Set to -1 by its initializer, not by the constructor; commitId, homeworkCommitId and
	 * timeCost keep the int default of 0.
	 */
	private int readState = -1;
	private int homeworkCommitId;
	private int homeworkFeed;
	private int timeCost;
	
	public int getHomeworkCommitId() {
		return homeworkCommitId;
	}
	public void setHomeworkCommitId(int homeworkCommitId) {
		this.homeworkCommitId = homeworkCommitId;
	}
	private String avatar = "";
	public TaskSubmitModel(){
		uid = "";
		userName = "";
		appraiseLevel = -1;
		homeworkFeed = -1;
	}
	public int getReadState() {
		return readState;
	}
	public int getCommitId() {
		return commitId;
	}
	public void setCommitId(int commitId) {
		this.commitId = commitId;
	}
	/**
	 * uid is read and written through getUserId and setUserId, and appraiseLevel through
	 * getAppraise and setAppraise.
	 */
	public String getUserId() {
		return uid;
	}
	public String getUserName() {
		return userName;
	}
	public int getAppraise() {
		return appraiseLevel;
	}
	public void setReadState(int readState) {
		this.readState = readState;
	}
	public void setUserId(String userId) {
		this.uid = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setAppraise(int appraiseLevel) {
		this.appraiseLevel = appraiseLevel;
	}
	public int getHomeworkFeed() {
		return homeworkFeed;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setHomeworkFeed(int homeworkFeed) {
		this.homeworkFeed = homeworkFeed;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getTimeCost() {
		return timeCost;
	}
	public void setTimeCost(int timeCost) {
		this.timeCost = timeCost;
	}
}
