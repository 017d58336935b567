/*
 * Response holder for the application list: a code and a message plus a list of AppBean entries,
 * each with a key and a short name. AppBean is Serializable while the outer response is not, so
 * single entries can be passed on with Java serialization.
 */
package com.iflytek.clouddisk.bean.netbean;

import java.util.List;

/**
 * 应用列表（jx.app.source.list 等）的返回
 */
public class AppListResponse {

	private int code;
	private String message;
	private List<AppBean> data;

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

	public List<AppBean> getData() {
		return data;
	}

	public void setData(List<AppBean> data) {
		this.data = data;
	}

	public static class AppBean implements java.io.Serializable {

		/**
		 * The fixed version id keeps serialized entries readable as long as the fields stay
		 * compatible.
		 */
		private static final long serialVersionUID = 1L;

		private String appKey;
		private String shortName;

		public String getAppKey() {
			return appKey;
		}

		public void setAppKey(String appKey) {
			this.appKey = appKey;
		}

		public String getShortName() {
			return shortName;
		}

		public void setShortName(String shortName) {
			this.shortName = shortName;
		}

	}

}
