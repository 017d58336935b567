/*
 * Gathers the data for one assignment request into a plain bean of getters and setters, with no
 * checks between fields. Times such as deadLine and answerPubTime are held as strings, target
 * classes as a list of strings, and attachments as AttachInfoModel entries. Only isAssign,
 * assignType and attachInfoList start with non-default values; the rest begin as null, 0 or false.
 */
package com.iflytek.eclass.models.requestModel;

import java.util.ArrayList;
import java.util.List;

public class RequestAssignModel {
	
	private String title;
	private int type;
	private String content;
	private String deadLine;
	private String answerPubTime;
	private String creator;
	private int    pubLevel;
	private String subjectCode;
	/**
	 * The boolean accessors are isSubstitue and setSubstitue, following the field's spelling.
	 */
	private boolean isSubstitue;
	private String  substitueUid;
	private int   commitType;
	/**
	 * Held as one String, not a list, unlike classes.
	 */
	private String hangupIds;
	/**
	 * Has no initializer, so getClasses returns null until setClasses is called.
	 */
	private ArrayList<String> classes;
	/**
	 * Starts as an empty list, so entries can be added through getAttachInfoList without calling
	 * the setter first. The getter returns this same list, so changes made through it reach this
	 * object. setAttachInfoList replaces the whole list.
	 */
	private List<AttachInfoModel> attachInfoList= new ArrayList<AttachInfoModel>();
	private int fromApp;
	/**
	 * Both flags default to 1 rather than 0, so an untouched request reports isAssign 1 and
	 * assignType 1.
	 */
	private int isAssign=1;
	private int assignType=1;//1,2
	private String collector;
	private String evaluateContent;// 作业点评内容
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getPubLevel() {
		return pubLevel;
	}
	public void setPubLevel(int pubLevel) {
		this.pubLevel = pubLevel;
	}
	public String getSubjectCode() {
		return subjectCode;
	}
	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}
	public boolean isSubstitue() {
		return isSubstitue;
	}
	public void setSubstitue(boolean isSubstitue) {
		this.isSubstitue = isSubstitue;
	}
	public String getSubstitueUid() {
		return substitueUid;
	}
	public void setSubstitueUid(String substitueUid) {
		this.substitueUid = substitueUid;
	}
	public int getCommitType() {
		return commitType;
	}
	public void setCommitType(int commitType) {
		this.commitType = commitType;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDeadLine() {
		return deadLine;
	}
	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}
	public String getAnswerPubTime() {
		return answerPubTime;
	}
	public void setAnswerPubTime(String answerPubTime) {
		this.answerPubTime = answerPubTime;
	}
	public String getHangupIds() {
		return hangupIds;
	}
	public void setHangupIds(String hangupIds) {
		this.hangupIds = hangupIds;
	}
	public ArrayList<String> getClasses() {
		return classes;
	}
	public void setClasses(ArrayList<String> classes) {
		this.classes = classes;
	}
	public List<AttachInfoModel> getAttachInfoList() {
		return attachInfoList;
	}
	public void setAttachInfoList(List<AttachInfoModel> attachInfoList) {
		this.attachInfoList = attachInfoList;
	}
	public int getFromApp() {
		return fromApp;
	}
	public void setFromApp(int fromApp) {
		this.fromApp = fromApp;
	}
	public int getIsAssign() {
		return isAssign;
	}
	public void setIsAssign(int isAssign) {
		this.isAssign = isAssign;
	}
	public int getAssignType() {
		return assignType;
	}
	public void setAssignType(int assignType) {
		this.assignType = assignType;
	}
	public String getCollector() {
		return collector;
	}
	public void setCollector(String collector) {
		this.collector = collector;
	}
	public String getEvaluateContent() {
		return evaluateContent;
	}
	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}
	
	
}
