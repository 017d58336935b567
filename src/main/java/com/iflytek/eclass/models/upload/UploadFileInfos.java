/*
 * Serializable pair of an attachment file name and its UploadInfo; the pair serializes only
 * because UploadInfo is Serializable too.
 */
package com.iflytek.eclass.models.upload;

import java.io.Serializable;

/**
 * 附件文件名与其上传前信息
 */
public class UploadFileInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;
	private UploadInfo beforeInfo;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public UploadInfo getBeforeInfo() {
		return beforeInfo;
	}

	public void setBeforeInfo(UploadInfo beforeInfo) {
		this.beforeInfo = beforeInfo;
	}

}
