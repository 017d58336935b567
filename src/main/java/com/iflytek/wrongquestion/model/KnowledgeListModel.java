/*
 * Wraps a list of KnowledgeInfo in a code, message and data envelope. The list is reached as
 * getData().getData(), and either level may be null.
 */
package com.iflytek.wrongquestion.model;

import java.util.List;

/**
 * 知识点列表的返回
 */
public class KnowledgeListModel {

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

		/**
		 * Returned by reference, not copied.
		 */
		private List<KnowledgeInfo> data;

		public List<KnowledgeInfo> getData() {
			return data;
		}

		public void setData(List<KnowledgeInfo> data) {
			this.data = data;
		}

	}

}
