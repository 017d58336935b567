/*
 * Serializable record that pairs remote file metadata with local download and list-selection
 * state. Every value is a plain field with a getter and setter, and the class does no checks,
 * conversions or derived values, so keeping related fields consistent is left to the code that
 * sets them.
 */
package com.iflytek.iflytekonlinedisk.bean;

import java.io.Serializable;

/**
 * 网盘、资源文件在列表与详情中的统一记录（含本地下载状态）
 */
public class IflytekFileRecordWraper implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the stream id stable instead of one computed from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	private String fileId;
	private String fileName;
	private String extension;
	/**
	 * dir and sys are independent flags; nothing here ties one to the other.
	 */
	private boolean dir;
	private long fileLength;
	/**
	 * Remote download and preview addresses, distinct from filepath, which holds the local copy.
	 */
	private String downLoadUrl;
	private String previewUrl;
	private String thumbPath;
	private String userId;
	/**
	 * Times are raw longs; nothing in this class converts or compares them.
	 */
	private long createTime;
	private long updateTime;
	private String circleId;
	private String receiveId;
	private String shareId;
	private String fileInfo;
	private boolean sys; // 系统文件夹
	private String filepath; // 本地文件路径
	private int status; // 本地下载状态：0 未下载，1 下载中，2 已下载
	private int progress; // 本地下载进度
	private boolean down; // 是否已下载到本地
	private boolean selected; // 列表选择状态

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public boolean isDir() {
		return dir;
	}

	public void setDir(boolean dir) {
		this.dir = dir;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(String fileInfo) {
		this.fileInfo = fileInfo;
	}

	public boolean isSys() {
		return sys;
	}

	public void setSys(boolean sys) {
		this.sys = sys;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Any int is accepted; the field comment describes only 0, 1 and 2.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * No range check is made on progress.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isDown() {
		return down;
	}

	/**
	 * Set independently of status; nothing here keeps down and status in step.
	 */
	public void setDown(boolean down) {
		this.down = down;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
