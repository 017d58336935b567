/*
 * Base bean for downloadable attachments. It stores server-side identity and location, local file
 * location, descriptive resource fields, size, duration and a download state drawn from four int
 * constants. obj, suffix and what1 are public fields. suffix also has a getter and setter, and
 * both paths change the same value.
 */
package com.media;

import java.io.Serializable;

/**
 * 媒体附件（图片、语音、文件）的公共部分：服务器上的资源和本地文件。
 * <p>
 * obj 是发布时提交给服务器的资源描述（通常是 JSON 文本或资源 id），suffix 是扩展名，
 * what1 是下载完成后要发送的消息号。
 */
public class FoxMedia implements Serializable {

	/**
	 * Subclasses declare their own serialVersionUID; keep each one unchanged so stored instances
	 * still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 未下载 */
	public static final int DOWNLOAD_STATE_NONE = 0;
	/** 下载中 */
	public static final int DOWNLOAD_STATE_DOWNLOADING = 1;
	/** 已下载 */
	public static final int DOWNLOAD_STATE_DONE = 2;
	/** 下载失败 */
	public static final int DOWNLOAD_STATE_FAILED = 3;

	/**
	 * Written out with the object during Java serialization, so it must hold null or a
	 * Serializable value; otherwise writing throws NotSerializableException.
	 */
	public Object obj;
	public String suffix;
	public int what1;

	private String id;
	/** 服务器地址 */
	private String url;
	/** 本地文件完整路径 */
	private String uri;
	/** 本地目录（以 "/" 结尾） */
	private String filePath;
	private String fileName;
	/**
	 * Starts at 0, which equals DOWNLOAD_STATE_NONE, so a new object reads as not downloaded. The
	 * setter does not check that a value is one of the four constants.
	 */
	private int downloadState;
	/** 类型，如 "image" */
	private String type;
	private String name;
	private String resPath;
	private String resName;
	private String resSuffix;
	private String thumbSuffix;
	private String resModuleId;
	/**
	 * size is a float while duration is a long; this class does not fix the unit of size.
	 */
	private float size;
	private long duration;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResPath() {
		return resPath;
	}

	public void setResPath(String resPath) {
		this.resPath = resPath;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getResSuffix() {
		return resSuffix;
	}

	public void setResSuffix(String resSuffix) {
		this.resSuffix = resSuffix;
	}

	public String getThumbSuffix() {
		return thumbSuffix;
	}

	public void setThumbSuffix(String thumbSuffix) {
		this.thumbSuffix = thumbSuffix;
	}

	public String getResModuleId() {
		return resModuleId;
	}

	public void setResModuleId(String resModuleId) {
		this.resModuleId = resModuleId;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
