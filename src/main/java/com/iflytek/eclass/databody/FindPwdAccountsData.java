/*
 * Immutable holder for one account offered during password recovery: a photo URL, a display name
 * and an account name, set once in the constructor and exposed only through getters.
 */
package com.iflytek.eclass.databody;

/**
 * 找回密码时可选择的账号
 */
public class FindPwdAccountsData {

	private String photoUrl;
	private String name;
	private String accountName;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getName() {
		return name;
	}

	public String getAccountName() {
		return accountName;
	}

	public FindPwdAccountsData(String photoUrl, String name, String accountName) {
		this.photoUrl = photoUrl;
		this.name = name;
		this.accountName = accountName;
	}
}
