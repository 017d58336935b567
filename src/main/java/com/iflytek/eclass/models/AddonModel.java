/*
 * Serializable holder for one add-on account's user id, user name and class name, with plain
 * accessors and no validation.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 附加账号（家长名下的孩子）信息
 */
public class AddonModel implements Serializable {

	/**
	 * Kept at 1 so serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String className;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
