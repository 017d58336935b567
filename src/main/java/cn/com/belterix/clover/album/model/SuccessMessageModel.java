/*
 * Generic success-and-message response; success reads false when the response omits it.
 */
package cn.com.belterix.clover.album.model;

import java.io.Serializable;

/**
 * 通用返回：{success, msg}
 */
public class SuccessMessageModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
