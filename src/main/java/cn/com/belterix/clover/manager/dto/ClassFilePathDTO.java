/*
 * Mutable serializable record for one local file queued for upload, typed by the tweet
 * Attachment.Type enum, with plain getters and setters and no checks.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.tweet.entity.Attachment.Type;

import java.io.Serializable;

/**
 * 本地选择的待上传文件
 */
public class ClassFilePathDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String path;
	private String suffix;
	/**
	 * Defaults to 0 until set; nothing ties it to the file at path.
	 */
	private long size;
	/** 文件类型 */
	private Type type;
	/** 上传地址 */
	private String uploadPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * Null until set; as an enum, it serializes by constant name.
	 */
	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * Null until set, and kept separate from the local path.
	 */
	public String getUploadPath() {
		return uploadPath;
	}

	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}
}
