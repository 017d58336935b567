/*
 * Extends BaseExtra with the id and file name carried by a group file message; both are strings
 * and stay null until set.
 */
package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.bean.BaseExtra;

/**
 * 群文件系统消息的 extras：上传人与文件。
 */
public class GroupFileExtra extends BaseExtra {

	private static final long serialVersionUID = 1L;

	private String id;
	private String fileName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
