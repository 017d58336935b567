/*
 * Plain holder for a status code and message; unlike the other models here, it is not
 * Serializable.
 */
package com.iflytek.eclass.models;

/**
 * 绑定手机等操作的返回
 */
public class BindResultModel {

	private int statusCode;
	private String statusMsg;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

}
