/*
 * Mirrors a resource-type list response whose data is a list directly, not an object wrapping a
 * list, so callers iterate getData() without an extra level.
 */
package com.iflytek.eclass.models;

import java.util.List;

/**
 * 备课资源类型列表的返回
 */
public class CloudBeikeFilterTypeItemModel {

	private int code;
	private String message;
	/**
	 * Null if it was never set.
	 */
	private List<DataBean> data;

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

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean {

		/**
		 * A String id here, whereas CloudWeikeTypeModel uses an int typeId.
		 */
		private String id;
		private String typeName;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

	}

}
