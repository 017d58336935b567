/*
 * Mutable pair of an upload file name and its local path, set and read only through plain setters
 * and getters with no checks.
 */
package com.iflytek.eclass.models.upload;

/**
 * 上传文件名与本地路径
 */
public class UploadFileMapBO {

	private String fileName;
	private String filePath;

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

}
