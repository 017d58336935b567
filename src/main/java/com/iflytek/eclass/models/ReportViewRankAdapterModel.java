/*
 * Holds one row of a report ranking list, a display name, an avatar address and a free-form object
 * string, each with a plain getter and setter.
 */
package com.iflytek.eclass.models;

/**
 * 报告排行列表中的一项
 */
public class ReportViewRankAdapterModel {

	private String name;
	private String avatar;
	private String object;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

}
