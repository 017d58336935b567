/*
 * Response wrapper that pairs a status code and message with data, a list of filter options each
 * holding a code, a name and a selection state. data stays null until set.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;

/**
 * 题库筛选项（年级、册别等）列表的返回
 */
public class HomeworkSelectModel {

	private int statusCode;
	private String statusMsg;
	private ArrayList<HomeworkCategoryValueModel> data;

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

	public ArrayList<HomeworkCategoryValueModel> getData() {
		return data;
	}

	public void setData(ArrayList<HomeworkCategoryValueModel> data) {
		this.data = data;
	}

}
