/*
 * Response wrapper for the subjects a student may post homework in: code and message as strings,
 * and data as a list of subject strings that stays null until set.
 */
package com.iflytek.eclass.models;

import java.util.List;

/**
 * 学生可代发作业的学科列表的返回：code 为 "0" 表示成功
 */
public class StudentHWSubjectResp {

	private String code;
	private String message;
	private List<String> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<String> getData() {
		return data;
	}

	public void setData(List<String> data) {
		this.data = data;
	}

}
