/*
 * Serializable metadata for one announcement attachment. There is no validation, and fileSize is a
 * long stored as received.
 */
package cn.com.belterix.announ.bean;

import java.io.Serializable;

/**
 * 公告附件。
 */
public class AnnouncementAttachFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String fileName;
	private String filePath;
	private String fileType;
	private long fileSize;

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

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

}
