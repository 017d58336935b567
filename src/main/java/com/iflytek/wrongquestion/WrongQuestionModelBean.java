/*
 * Holds a query result as nested plain beans: a status code and message, and a data object
 * wrapping a list of items. Each item pairs an id and a user id with a QuestionModel. Fields start
 * as 0 or null, and getters return the stored list itself rather than a copy.
 */
package com.iflytek.wrongquestion;

import com.iflytek.wrongquestion.model.QuestionModel;

import java.util.List;

/**
 * 按 id 查询错题的返回
 */
public class WrongQuestionModelBean {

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

	/**
	 * Adds one level of nesting, so the item list is reached as getData().getData(), and either
	 * level may be null.
	 */
	public static class DataBean {

		private List<ItemBean> data;

		public List<ItemBean> getData() {
			return data;
		}

		public void setData(List<ItemBean> data) {
			this.data = data;
		}

		public static class ItemBean {

			private String id;
			private String userId;
			private QuestionModel questionModel;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getUserId() {
				return userId;
			}

			public void setUserId(String userId) {
				this.userId = userId;
			}

			public QuestionModel getQuestionModel() {
				return questionModel;
			}

			public void setQuestionModel(QuestionModel questionModel) {
				this.questionModel = questionModel;
			}

		}

	}

}
