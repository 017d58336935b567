/*
 * Mutable bean for a question-bank item with id, type code, position, content, analysis and a list
 * of sub-questions, all read and written through plain getters and setters.
 */
package com.iflytek.eclass.databody;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库中的一道题：题型、序号、题干、解析与小题列表
 */
public class LibQuestionData {

	private String id;
	private int type;
	private int mIndex; // 在作业中的序号，从 1 开始
	private String content;
	private String analysis;
	/**
	 * Starts as an empty list, so the getter returns non-null unless the setter was given null.
	 * The getter returns this same list, so callers' additions change the question directly.
	 */
	private List<LibSubQuestionData> subQuestionDataList = new ArrayList<LibSubQuestionData>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getmIndex() {
		return mIndex;
	}

	public void setmIndex(int mIndex) {
		this.mIndex = mIndex;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public List<LibSubQuestionData> getSubQuestionDataList() {
		return subQuestionDataList;
	}

	public void setSubQuestionDataList(List<LibSubQuestionData> subQuestionDataList) {
		this.subQuestionDataList = subQuestionDataList;
	}

}
