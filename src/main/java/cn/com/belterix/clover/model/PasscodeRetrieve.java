/*
 * Lookup result for password recovery: a success flag and message, the recovery type, the bound
 * mobile and email, and the accounts found under that contact.
 */
package cn.com.belterix.clover.model;

import java.io.Serializable;
import java.util.List;

/**
 * 找回密码：按账号查询到的绑定信息
 */
public class PasscodeRetrieve implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	/** 找回方式 */
	private String type;
	private String mobile;
	private String email;
	/** 同一手机号/邮箱下的用户 */
	private List<PasscodeRetrieveUser> nameList;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Returns the stored list itself rather than a copy, so a caller's changes to it show through
	 * this object.
	 */
	public List<PasscodeRetrieveUser> getNameList() {
		return nameList;
	}
}
