/*
 * Holds the details of one homework assignment: who owns it, its title, subject, deadline,
 * content, submission counts, error rate, substitute submitter and a map of commit states. Its
 * toModel returns null and ignores the JSON, so it is filled only through setters. It keeps two
 * separate submission counters, commitCout and commitCount, each with its own accessors;
 * FeedModel.getHomeworkAssign reads the first from one instance and writes it into the second on
 * another.
 */
package com.iflytek.eclass.models;

import java.util.HashMap;

import org.json.JSONObject;

public class HomeworkAssignGetModel extends BaseModel {

	@Override
	public BaseModel toModel(JSONObject jsonObject) {
		return null;
	}
	private String substituteUserName;
	private String content;
	private String ownerId;
	private String deadline;
	/**
	 * A separate field from commitCount below; setting one never updates the other, and only this
	 * one is read by FeedModel.getHomeworkAssign.
	 */
	private int commitCout;
	private int isAssign;
	private int isSubstitute;
	private String substituteUserId;
	private int homeworkAssignId;
	private int commitCount;
	private String title;
	private String subject;
	private int pubLevel;
	private int type;
	private int commitType;
	/**
	 * Starts at 0.0; no range check is applied by the setter.
	 */
	private float errorRate;
	private int assignType;
	/**
	 * Defaults to an empty string, while the other String fields here start null.
	 */
	private String subjectName="";
	private String evaluateContent;
	/**
	 * Starts as an empty map, and the getter returns this map itself, so entries a caller puts
	 * into it land in the model; setCommitState replaces the whole map.
	 */
	private HashMap<String, Integer> commitState = new HashMap<String, Integer>();
	
	public String getSubstituteUserName() {
		return substituteUserName;
	}
	public void setSubstituteUserName(String substituteUserName) {
		this.substituteUserName = substituteUserName;
	}
	
	public int getHomeworkAssignId() {
		return homeworkAssignId;
	}
	
	public String getTitle() {
		return title;
	}
	
	public float getErrorRate() {
		return errorRate;
	}

	public void setErrorRate(float errorRate) {
		this.errorRate = errorRate;
	}
	
	public int getPubLevel() {
		return pubLevel;
	}

	public String getSubject() {
		return subject;
	}
	
	public int getIsSubstitute() {
		return isSubstitute;
	}
	
	
	public String getSubstituteUserId() {
		return substituteUserId;
	}
	
	public int getCommitCount() {
		return commitCount;
	}
	public void setHomeworkAssignId(int homeworkAssignId) {
		this.homeworkAssignId = homeworkAssignId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPubLevel(int pubLevel) {
		this.pubLevel = pubLevel;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setIsSubstitute(int isSubstitute) {
		this.isSubstitute = isSubstitute;
	}
	

	public void setSubstituteUserId(String substituteUserId) {
		this.substituteUserId = substituteUserId;
	}

	/**
	 * FeedModel.getHomeworkAssign calls this with another instance's commitCout, so a value set
	 * here can be overwritten at that point.
	 */
	public void setCommitCount(int commitCount) {
		this.commitCount = commitCount;
	}
	
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	
	public String getSubjectName() {
		return subjectName;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * The accessor pair for commitCout, separate from getCommitCount above.
	 */
	public int getCommitCout() {
		return commitCout;
	}
	public void setCommitCout(int commitCout) {
		this.commitCout = commitCout;
	}
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public int getCommitType() {
		return commitType;
	}
	public void setCommitType(int commitType) {
		this.commitType = commitType;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public HashMap<String, Integer> getCommitState() {
		return commitState;
	}
	public void setCommitState(HashMap<String, Integer> commitState) {
		this.commitState = commitState;
	}
	public int getIsAssign() {
		return isAssign;
	}
	public void setIsAssign(int isAssign) {
		this.isAssign = isAssign;
	}
	public String getEvaluateContent() {
		return evaluateContent;
	}
	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}
	public int getAssignType() {
		return assignType;
	}
	public void setAssignType(int assignType) {
		this.assignType = assignType;
	}
}
