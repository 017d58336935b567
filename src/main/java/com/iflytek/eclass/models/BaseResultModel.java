/*
 * Holds an int status code, a status message and a boolean result through plain getters and
 * setters.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

public class BaseResultModel implements Serializable{

	private int statusCode;
	//错误码
	private String statusMsg;
	//详细错误信息
	private boolean result;
	//结果
	public BaseResultModel() {
		// Defaults are 0, an empty message rather than null, and false, so a model no setter
		// touched reads result as false.
		statusCode = 0;
		statusMsg = "";
		result = false;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public String getStatusMsg() {
		return statusMsg;
	}
	public boolean getResult() {
		return result;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	
}
