/*
 * Reads a user's uid, name and avatar from JSON in toModel and exposes them through getters only.
 * With no setters, toModel is the only way to fill them.
 */
package com.iflytek.eclass.models;

import org.json.JSONObject;

/**
 * 作业相关的用户（提交作业的学生、批改作业的老师）。
 */
public class HomeworkCommitedStuModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String userName;
	private String avatar;

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * 头像可以是地址字符串，或带 small/middle/large 的对象（取 middle）。
	 */
	@Override
	public BaseModel toModel(JSONObject jsonObject) {
		uid = jsonObject.optString("uid");
		userName = jsonObject.optString("userName");
		// optJSONObject gives null when avatar is a string or missing, so the else branch reads it
		// as text, and a missing key yields an empty string.
		JSONObject avatarObject = jsonObject.optJSONObject("avatar");
		if (avatarObject != null) {
			avatar = avatarObject.optString("middle");
		} else {
			avatar = jsonObject.optString("avatar");
		}
		return this;
	}
}
