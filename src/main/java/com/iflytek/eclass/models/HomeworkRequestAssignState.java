/*
 * Response wrapper for an assignment-state query: a status code and message, plus result, a list
 * of homework ids that stays null until set.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;

/**
 * 查询作业布置状态的返回：result 为挂起（尚未布置完成）的作业 id
 */
public class HomeworkRequestAssignState {

	private int statusCode;
	private String statusMsg;
	private ArrayList<String> result;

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

	public ArrayList<String> getResult() {
		return result;
	}

	public void setResult(ArrayList<String> result) {
		this.result = result;
	}

}
