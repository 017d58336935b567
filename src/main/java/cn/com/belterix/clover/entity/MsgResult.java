/*
 * Plain success and msg pair with setters; unlike Result, it has no message or confirm fields.
 */
package cn.com.belterix.clover.entity;

import java.io.Serializable;

/**
 * 服务器通用返回：{success, msg}，各模块的返回类继承它。
 */
public class MsgResult implements Serializable {

	/**
	 * Fixed serialization id; changing it breaks reading of previously serialized instances.
	 */
	private static final long serialVersionUID = 6203577380195851172L;

	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
