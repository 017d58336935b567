/*
 * Holds one sub-question of a library question: index, knowledge point, standard and user answer
 * lists, option count, attachments for subjective answers, a type code and a link to its parent
 * question. The user-answer and attachment getters create an empty list when the field is null, so
 * callers can add to them directly. getStandardAnswers does not do this and may return null.
 */
package com.iflytek.eclass.databody;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材库子题数据结构体
 */
public class LibSubQuestionData {

	// 题目编号
	private int mIndex;
	// 题目知识点
	private String mKnowledgePoint;
	// 标准答案
	private List<String> standardAnswers;
	private int optionCount; // 本试题的选项个数
	// 用户答案
	private List<String> myAnswers;
	/**
	 * 附件列表，用于主观题
	 */
	private ArrayList<CardAttachmentData> mAttachList;
	
	/** 父节点 */
	private LibQuestionData myParent;
	
	/**
	 * 小题种类
	 */
	private int type;
	
	public LibSubQuestionData() {
        mAttachList = new ArrayList<CardAttachmentData>();
    
	}
	
	public int getmIndex() {
		return mIndex;
	}

	public void setmIndex(int mIndex) {
		this.mIndex = mIndex;
	}

	public String getmKnowledgePoint() {
		return mKnowledgePoint;
	}

	public void setmKnowledgePoint(String mKnowledgePoint) {
		this.mKnowledgePoint = mKnowledgePoint;
	}

	public List<String> getStandardAnswers() {
		return standardAnswers;
	}

	public void setStandardAnswers(List<String> standardAnswers) {
		this.standardAnswers = standardAnswers;
	}

	public int getOptionCount() {
		return optionCount;
	}

	public void setOptionCount(int optionCount) {
		this.optionCount = optionCount;
	}

	public List<String> getMyAnswers() {
		if (myAnswers == null) {
			myAnswers = new ArrayList<String>();
		}
		return myAnswers;
	}

	public void setMyAnswers(List<String> myAnswers) {
		this.myAnswers = myAnswers;
	}

	public ArrayList<CardAttachmentData> getmAttachList() {
		if (mAttachList == null) {
			mAttachList = new ArrayList<CardAttachmentData>();
		}
		return mAttachList;
	}

	/**
	 * Null may be set; the next getmAttachList call replaces it with a new empty list.
	 */
	public void setmAttachList(ArrayList<CardAttachmentData> mAttachList) {
		this.mAttachList = mAttachList;
	}

	public void setMyParent(LibQuestionData myParent) {
		this.myParent = myParent;
	}

	/**
	 * Null until setMyParent is called; LibQuestionUtil needs it to decide subjectivity.
	 */
	public LibQuestionData getMyParent() {
		return this.myParent;
	}
	public int getType() {
		return this.type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	

}
