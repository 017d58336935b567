/*
 * Mirrors a generic operation result with a primitive code and a boolean data flag; unset fields
 * read 0 and false, so a missing data flag looks the same as a false one.
 */
package com.iflytek.eclass.models;

/**
 * 通用返回：code 为 0 且 data 为 true 表示操作成功
 */
public class CommonResp {

	private int code;
	private String message;
	private boolean data;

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

	public boolean isData() {
		return data;
	}

	public void setData(boolean data) {
		this.data = data;
	}

}
