/*
 * Holds a status code, a message and a data object carrying a single collection id string. Both
 * data and the id stay null when absent, so callers must null-check before use.
 */
package com.iflytek.wrongquestion.model;

/**
 * 分享前生成错题集合的返回
 */
public class CollectionArrayModel {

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

		private String collectionArrayId;

		public String getCollectionArrayId() {
			return collectionArrayId;
		}

		public void setCollectionArrayId(String collectionArrayId) {
			this.collectionArrayId = collectionArrayId;
		}

	}

}
