/*
 * Serializable holder for a single sms permission flag, false until set.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 登录返回的权限信息
 */
public class AuthInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean sms;

	public boolean isSms() {
		return sms;
	}

	public void setSms(boolean sms) {
		this.sms = sms;
	}

}
