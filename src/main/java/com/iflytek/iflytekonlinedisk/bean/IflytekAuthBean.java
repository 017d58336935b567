/*
 * Plain holder of an app id, open id and access token, with one getter and setter per field and no
 * checks or derived values on any of them.
 */
package com.iflytek.iflytekonlinedisk.bean;

/**
 * 网盘鉴权信息（getXunfeiAuth 返回）
 */
public class IflytekAuthBean {

	private String appId;
	private String openId;
	private String accessToken;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

}
