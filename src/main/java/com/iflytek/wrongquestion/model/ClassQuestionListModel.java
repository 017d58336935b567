/*
 * Holds a page of a class's question list as plain beans: a status code and message, and a data
 * object with a total count and a list of entries. Each entry carries an id, a user id, a creation
 * time string and a QuestionModel. total is stored apart from the list, and nothing here ties it
 * to the list's size.
 */
package com.iflytek.wrongquestion.model;

import java.util.List;

/**
 * 班级错题列表的返回
 */
public class ClassQuestionListModel {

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
		private List<DataModel> data;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<DataModel> getData() {
			return data;
		}

		public void setData(List<DataModel> data) {
			this.data = data;
		}

		public static class DataModel {

			private String id;
			private String userId;
			/**
			 * Kept as the string received; nothing here parses or validates it.
			 */
			private String createTime;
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

			public String getCreateTime() {
				return createTime;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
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
