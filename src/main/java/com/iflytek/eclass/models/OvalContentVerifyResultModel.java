/*
 * Response wrapper for an oral homework text check: a status code and message, plus result, a list
 * of message strings that stays null until set.
 */
package com.iflytek.eclass.models;

import java.util.List;

/**
 * 口语作业文本校验的返回：result 为提示信息
 */
public class OvalContentVerifyResultModel {

	private int statusCode;
	private String statusMsg;
	private List<String> result;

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

	public List<String> getResult() {
		return result;
	}

	public void setResult(List<String> result) {
		this.result = result;
	}

}
