/*
 * Holds a local path or a remote url for one picture. Because from is an int field, a new bean
 * starts at 0, the local case.
 */
package com.iflytek.wrongquestion.model;

/**
 * 错题图片：from 为 0 时为本地文件（filePath），上传后 url 为网络地址
 */
public class PicFileBean {

	private String filePath;
	private String url;
	private int from;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

}
