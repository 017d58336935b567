/*
 * Carries one homework attachment as a Serializable bean. toFoxMedia turns it into a FoxMedia for
 * download; every other member is a plain field accessor.
 */
package cn.com.belterix.homework.bean;

import java.io.Serializable;

import com.media.FoxMedia;

/**
 * 作业附件（题目资源、学生答案、批注图片等）。fileType 为 image、audio、link 等；
 * resourceId 为资源 id（没有时用 resModuleId），transPath 为 CDN 上的转码路径；edited 表示图片已在本地批注。
 */
public class HomeWorkAttachDTO implements Serializable {

	/**
	 * Fixed version id: a serialized instance only deserializes into a class with the same value.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String resourceId;
	private String resModuleId;
	private String resourceName;
	private String transPath;
	/** 文件大小（字节） */
	private String size;
	private String suffix;
	private String fileType;
	/** 音频时长（秒） */
	private long duration;
	private boolean edited;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResModuleId() {
		return resModuleId;
	}

	public void setResModuleId(String resModuleId) {
		this.resModuleId = resModuleId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getTransPath() {
		return transPath;
	}

	public void setTransPath(String transPath) {
		this.transPath = transPath;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public boolean isEdited() {
		return edited;
	}

	public void setEdited(boolean edited) {
		this.edited = edited;
	}
	/** 转成下载用的媒体对象：obj 为资源 id，调用方据此拼下载地址 */
	public FoxMedia toFoxMedia() {
		FoxMedia media = new FoxMedia();
		// The media id is the attachment's own id, not the resource id that the download uses.
		media.setId(id);
		// Falls back to resModuleId only when resourceId is null; an empty resourceId is still
		// used as it is. Example: resourceId null and resModuleId "m1" give obj "m1".
		media.obj = resourceId != null ? resourceId : resModuleId;
		media.setSuffix(suffix);
		// Every converted media starts with download state 0, whatever the attachment went through
		// before.
		media.setDownloadState(0);
		return media;
	}
}
