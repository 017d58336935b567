/*
 * Response base class that carries both message and msg text fields plus a confirm flag, and
 * JoinSchoolResult extends it. Every field has a getter and setter and defaults to false or null.
 */
package cn.com.belterix.clover.entity;

import java.io.Serializable;

/**
 * 服务器通用返回：{success, message, msg, confirm}。
 */
public class Result implements Serializable {

	/**
	 * Fixed serialization id, inherited by serializable subclasses such as JoinSchoolResult.
	 */
	private static final long serialVersionUID = -2370410744335139385L;

	private boolean success;
	private String message;
	private String msg;
	private boolean confirm;

	public boolean isSuccess() {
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

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isConfirm() {
		return confirm;
	}

	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}
}
