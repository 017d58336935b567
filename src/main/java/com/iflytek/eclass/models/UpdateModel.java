/*
 * Stores a local and a web version, each as a name and an integer code, along with a web minimum
 * version code, a download URL, content text and an MD5 value. It is a serializable bean of plain
 * accessors, and no comparison of versions happens here.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

public class UpdateModel implements Serializable {

	/**
	 * Public counters that start at 0 and have no accessors, so callers write them directly.
	 */
	public int maxSize =0;
	public int nowSize =0;
	private String localVersionName = "";
	private String webVersionName = "";
	private int localVersionCode = 0;
	private int webVersionCode = 0;
	private int webMinVersionCode = 0;
	/**
	 * Unlike the version names, which start as empty strings, url, content and apkMd5 start as
	 * null.
	 */
	private String url;
	
	private String content;
	
	/**
	 * Exposed through getMd5Value and setMd5Value rather than under the field name.
	 */
	private String apkMd5;
	
	public String getLocalVersionName() {
		return localVersionName;
	}

	public void setLocalVersionName(String localVersionName) {
		this.localVersionName = localVersionName;
	}

	public String getWebVersionName() {
		return webVersionName;
	}

	public void setWebVersionName(String webVersionName) {
		this.webVersionName = webVersionName;
	}


	public int getLocalVersionCode() {
		return localVersionCode;
	}

	public void setLocalVersionCode(int localVersionCode) {
		this.localVersionCode = localVersionCode;
	}

	public int getWebVersionCode() {
		return webVersionCode;
	}

	public void setWebVersionCode(int webVersionCode) {
		this.webVersionCode = webVersionCode;
	}

	
	
	public int getWebMinVersionCode() {
		return webMinVersionCode;
	}

	public void setWebMinVersionCode(int webMinVersionCode) {
		this.webMinVersionCode = webMinVersionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMd5Value(){
		return apkMd5;
	}
	
	public void setMd5Value(String md5Value){
		this.apkMd5 = md5Value;
	}
}
