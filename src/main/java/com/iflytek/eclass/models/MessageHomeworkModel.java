/*
 * Carries one homework message as a serializable bean: the homework's title and content, a
 * submitted answer with its commit id, a grade and its time, attachments, the teacher and an int
 * type. Each field is set and read through plain accessors, with no checks and no derived values.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageHomeworkModel implements Serializable {
	private String answerContent;
	private int commitId;
	private int appraise; 	//等级
	private String appraiseTime;
	private String homeworkTitle;
	private String homeworkContent;
	/**
	 * This field has no initializer, so the list stays null until setAttachList runs. Code that
	 * iterates it needs a null check.
	 */
	private ArrayList<MessageHomeworkAttachModel> attachList;
	private MessageUserModel teacher;
	/**
	 * A plain int with no constants defined in this class; it is zero until setType is called.
	 */
	private int type;

	public int getCommitId() {
		return commitId;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setCommitId(int commitId) {
		this.commitId = commitId;
	}

	public int getAppraise() {
		return appraise;
	}

	public void setAppraise(int appraise) {
		this.appraise = appraise;
	}

	public String getAppraiseTime() {
		return appraiseTime;
	}

	public void setAppraiseTime(String appraiseTime) {
		this.appraiseTime = appraiseTime;
	}

	public String getHomeworkContent() {
		return homeworkContent;
	}

	public void setHomeworkContent(String homeworkContent) {
		this.homeworkContent = homeworkContent;
	}

	public ArrayList<MessageHomeworkAttachModel> getAttachList() {
		return attachList;
	}

	public void setAttachList(ArrayList<MessageHomeworkAttachModel> attachList) {
		this.attachList = attachList;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHomeworkTitle() {
		return homeworkTitle;
	}

	public void setHomeworkTitle(String homeworkTitle) {
		this.homeworkTitle = homeworkTitle;
	}

	public MessageUserModel getTeacher() {
		return teacher;
	}

	public void setTeacher(MessageUserModel teacher) {
		this.teacher = teacher;
	}

}
