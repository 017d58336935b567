/*
 * Wraps a list of banned-student entries with statusCode and statusMsg. These names differ from
 * the code and message used by the other response classes here, so code reading both must use the
 * matching getters.
 */
package com.iflytek.wrongquestion.model;

import java.util.List;

/**
 * 禁言学生列表的返回
 */
public class SpeechBannedStudentData {

	private int statusCode;
	private String statusMsg;
	private List<SpeechBannedStudentBean> result;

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

	public List<SpeechBannedStudentBean> getResult() {
		return result;
	}

	public void setResult(List<SpeechBannedStudentBean> result) {
		this.result = result;
	}

}
