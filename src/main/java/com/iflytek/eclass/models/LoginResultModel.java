/*
 * Login result holder extending BaseModel: class list, user, add-ons, status code and message,
 * missing-mobile and missing-subject flags, and auth info. Accessors read or write one field each
 * without checks.
 */
package com.iflytek.eclass.models;

import java.util.List;

import org.json.JSONObject;

public class LoginResultModel extends BaseModel {
	private List<UserClazzModel> classes;
	private UserModel user;
	private List<AddonModel> addon;
	private int statusCode;
	/**
	 * Both missing flags start false, so they read false unless a setter changes them.
	 */
	private boolean missingMobile = false;
	private boolean missingSubject = false;
	private String statusMsg;

	/**
	 * Unlike classes, user and addon, which start null, authInfo starts as a fresh AuthInfoModel,
	 * so getAuthInfo returns non-null until setAuthInfo stores null.
	 */
	private AuthInfoModel authInfo = new AuthInfoModel();
	
	public List<UserClazzModel> getClasses() {
		return classes;
	}

	public void setClasses(List<UserClazzModel> classes) {
		this.classes = classes;
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	public List<AddonModel> getAddon() {
		return addon;
	}

	public void setAddon(List<AddonModel> addon) {
		this.addon = addon;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	public boolean isMissingMobile() {
		return missingMobile;
	}

	public void setMissingMobile(boolean missingMobile) {
		this.missingMobile = missingMobile;
	}
	
	public boolean isMissingSubject() {
		return missingSubject;
	}

	public void setMissingSubject(boolean missingSubject) {
		this.missingSubject = missingSubject;
	}
	
	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public AuthInfoModel getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(AuthInfoModel authInfo) {
		this.authInfo = authInfo;
	}

	@Override
	public BaseModel toModel(JSONObject sourceJson) {
		return null;
	}
}
