/*
 * Holds one attachment from a homework's extra info: an id, a name, type codes, a size, download,
 * preview and thumbnail addresses, a duration, a view count, a separate file id and an ordering
 * index. It is a Serializable set of independent fields with no logic. Keeping the type codes
 * consistent with which addresses are filled is up to whoever sets them.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 作业扩展信息中的附件
 */
public class ExtInfoAttachmentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int id, while cycoreFileId below is a String; neither is derived from the other.
	 */
	private int attachId;
	private String attachName;
	/**
	 * Two separate int codes, type and homeworkAttachType, neither defined here; both setters
	 * accept any int.
	 */
	private int type;
	private int homeworkAttachType;
	/**
	 * An int, so values above 2147483647 cannot be held; this class fixes no unit.
	 */
	private int size;
	private String downloadUrl;
	private String previewUrl;
	private String thumbUrl;
	/**
	 * A primitive that defaults to 0 when it is never set.
	 */
	private int duration;
	private int viewCount;
	private String cycoreFileId;
	/**
	 * Defaults to 0, so an unset index reads the same as a first position of 0.
	 */
	private int index;

	public int getAttachId() {
		return attachId;
	}

	public void setAttachId(int attachId) {
		this.attachId = attachId;
	}

	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getHomeworkAttachType() {
		return homeworkAttachType;
	}

	public void setHomeworkAttachType(int homeworkAttachType) {
		this.homeworkAttachType = homeworkAttachType;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getCycoreFileId() {
		return cycoreFileId;
	}

	public void setCycoreFileId(String cycoreFileId) {
		this.cycoreFileId = cycoreFileId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
