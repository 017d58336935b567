/*
 * Upload response holding only the ID of the attached file.
 */
package cn.com.belterix.question_suggest.bean;

import java.io.Serializable;

/**
 * 问题反馈和意见建议  - 上传附件后返回的文件id
 */
@SuppressWarnings("serial")
public class QSUploadBean implements Serializable {

	private String fileId;

	public String getFileId() {
		return fileId;
	}
}
