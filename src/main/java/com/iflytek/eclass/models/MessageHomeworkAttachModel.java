/*
 * Holds one attachment of a homework reminder, a type code and a thumbnail address, through plain
 * getters and setters.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 作业提醒中的附件
 */
public class MessageHomeworkAttachModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Other type values are stored unchanged.
	 */
	private int type; // 1 为图片
	private String thumbUrl;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

}
