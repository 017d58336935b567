/*
 * Response holder for the exam report request: a code and a message, with the report address
 * nested as url inside DataBean.
 */
package com.iflytek.clouddisk.bean.netbean;

/**
 * 考试报告地址的返回
 */
public class ExamReportBean {

	private int code;
	private String message;
	/**
	 * Null until set, so reading the url needs a null check on data first.
	 */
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

		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

}
