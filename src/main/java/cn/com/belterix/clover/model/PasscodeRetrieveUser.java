/*
 * One account found during password recovery, identified by user id and shown by name; it is
 * read-only.
 */
package cn.com.belterix.clover.model;

import java.io.Serializable;

/**
 * 找回密码时按手机号/邮箱查到的用户
 */
public class PasscodeRetrieveUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}
}
