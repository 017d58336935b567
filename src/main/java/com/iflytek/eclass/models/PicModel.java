/*
 * Holds one picture waiting to be posted as a url string plus a from code that tells how url is
 * read.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 待发布的图片：from 为 0 时 url 为网络地址，否则为本地文件路径
 */
public class PicModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private int from;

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
