/*
 * Immutable pair of a file name and an absolute path, both set once by the constructor and only
 * read afterwards; null values are not rejected.
 */
package com.iflytek.eclass.models.upload;

/**
 * 本地附件：文件名与绝对路径
 */
public class LocalFileInfo {

	private String fileName;
	private String fileAbsolutePath;

	public String getFileName() {
		return fileName;
	}

	public String getFileAbsolutePath() {
		return fileAbsolutePath;
	}

	public LocalFileInfo(String fileName, String fileAbsolutePath) {
		this.fileName = fileName;
		this.fileAbsolutePath = fileAbsolutePath;
	}
}
