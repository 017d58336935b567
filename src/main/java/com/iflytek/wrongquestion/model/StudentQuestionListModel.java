/*
 * Holds one student's question list as plain beans: a status code and message, and a data object
 * with a total and a list of QuestionModel. The list is named collections rather than data. total
 * and the list size are stored separately, and nothing here keeps them equal.
 */
package com.iflytek.wrongquestion.model;

import java.util.List;

/**
 * 学生错题列表的返回
 */
public class StudentQuestionListModel {

	private int code;
	private String message;
	private DataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {

		private int total;
		private List<QuestionModel> collections;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<QuestionModel> getCollections() {
			return collections;
		}

		public void setCollections(List<QuestionModel> collections) {
			this.collections = collections;
		}

	}

}
