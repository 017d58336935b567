/*
 * Describes one application entry: an id, compPKG and compCLS strings, display name, icon and
 * download URLs, version name and code, and three more values, all behind plain getters and
 * setters with no checks. Unlike the other models here, it does not implement Serializable.
 */
package com.iflytek.eclass.models;

/**
 * Application
 *
 */
public class AppInfoModel {
	private String appID;
	
	private String compPKG;
	private String compCLS;
	private String appName;
	private String iconURL;
	private String downloadURL;
	
	private String versionName;
	private int versionCode;
	
	/**
	 * The only field with an explicit initial value, matching the int default; every String field
	 * starts null.
	 */
	private int superscript = 0;
	/**
	 * Kept apart from versionCode; nothing here compares or links the two.
	 */
	private int compareCode;
	private String requestParam;
	
	public String getAppID() {
		return appID;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public String getCompPKG() {
		return compPKG;
	}
	public void setCompPKG(String compPKG) {
		this.compPKG = compPKG;
	}
	public String getCompCLS() {
		return compCLS;
	}
	public void setCompCLS(String compCLS) {
		this.compCLS = compCLS;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getIconURL() {
		return iconURL;
	}
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	public String getDownloadURL() {
		return downloadURL;
	}
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public int getSuperscript() {
		return superscript;
	}
	public void setSuperscript(int superscript) {
		this.superscript = superscript;
	}
	public int getCompareCode() {
		return compareCode;
	}
	public void setCompareCode(int compareCode) {
		this.compareCode = compareCode;
	}
	public String getRequestParam() {
		return requestParam;
	}
	public void setRequestParam(String requestParam) {
		this.requestParam = requestParam;
	}
}
