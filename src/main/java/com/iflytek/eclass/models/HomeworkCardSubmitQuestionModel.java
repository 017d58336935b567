/*
 * Holds one question's answer for submission: its type and chosen options, plus sub-answers for
 * composite items. The private fields have setters only.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交答题卡时的一道题：题型、所选答案；综合题（type 5）按小题给出答案列表。
 */
public class HomeworkCardSubmitQuestionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public int type; // 题目类型
	/**
	 * Starts empty, and setResponse may replace it with null.
	 */
	public List<String> response = new ArrayList<String>(); // 所选答案
	/**
	 * Stays null until setQuestionsAnswerList is called.
	 */
	private List<SubQuestionAnswer> questionsAnswerList; // 综合题小题答案

	public void setResponse(List<String> response) {
		this.response = response;
	}

	public void setQuestionsAnswerList(List<SubQuestionAnswer> questionsAnswerList) {
		this.questionsAnswerList = questionsAnswerList;
	}

	/**
	 * 综合题中一道小题的答案。
	 */
	public static class SubQuestionAnswer implements Serializable {

		private static final long serialVersionUID = 1L;

		private int type;
		private List<String> response;

		public void setType(int type) {
			this.type = type;
		}

		public void setResponse(List<String> response) {
			this.response = response;
		}
	}
}
