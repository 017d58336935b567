/*
 * Generic response wrapper whose payload type T is chosen by the caller; code, message, status and
 * data are plain fields with a getter and setter each and no checks.
 */
package com.iflytek.iflytekonlinedisk.bean;

/**
 * 网盘、资源接口的通用返回：code 为 0 表示成功，data 为业务数据
 */
public class IflytekBaseResultBean<T> {

	private int code;
	private String message;
	private T data;
	private String status;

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

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
