/*
 * Serializable pair of an app key and its short name, with plain getters and setters and no lookup
 * logic of its own.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 应用来源（按 appKey 取应用简称）
 */
public class AppSourceModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appKey;
	private String shortName;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

}
