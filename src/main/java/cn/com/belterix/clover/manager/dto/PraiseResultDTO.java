/*
 * Read-only like result whose getSuccess uses get rather than is; love is an int where 1 means
 * liked.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 点赞返回：{success, message, love, count}
 */
public class PraiseResultDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	/** 1 已赞 */
	private int love;
	/** 赞数 */
	private int count;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public int getLove() {
		return love;
	}

	/**
	 * An int count that is zero when unset.
	 */
	public int getCount() {
		return count;
	}
}
