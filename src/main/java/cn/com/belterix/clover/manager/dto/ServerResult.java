/*
 * Mutable success and message pair; unlike Result, the flag getter is getSuccess rather than
 * isSuccess, and it has no msg or confirm fields.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 服务器通用返回：{success, message}。
 */
public class ServerResult implements Serializable {

	private static final long serialVersionUID = -8116029581623413937L;

	private boolean success;
	private String message;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
