/*
 * Response holder for the homework report request: a numeric code, a message, and the report
 * address as a string in data, all filled through setters.
 */
package com.iflytek.clouddisk.bean;

/**
 * 作业报告地址的返回：data 为地址
 */
public class HomeWorkReportUrlGet {

	private int code;
	private String message;
	private String data;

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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
