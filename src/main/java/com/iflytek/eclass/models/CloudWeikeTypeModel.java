/*
 * Mirrors a micro-lesson type list response whose data is directly a list of typeId/typeName
 * pairs.
 */
package com.iflytek.eclass.models;

import java.util.List;

/**
 * 微课类型列表（weike.type.list）的返回
 */
public class CloudWeikeTypeModel {

	private int code;
	private String message;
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
		 * An int here but a String in WeikeListBean.weikeTypeId, so typeId 3 must be compared as
		 * "3".
		 */
		private int typeId;
		private String typeName;

		public int getTypeId() {
			return typeId;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

	}

}
