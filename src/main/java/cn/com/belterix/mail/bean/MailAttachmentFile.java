/*
 * Serializable bean for one mail attachment, used both for a file already on the server and for a
 * file picked locally for sending. Every method is a plain accessor.
 */
package cn.com.belterix.mail.bean;

import java.io.Serializable;

/**
 * 邮件附件
 */
public class MailAttachmentFile implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String fileName; //文件名
	private String fileType; //文件后缀
	private String filePath; //服务器上的文件路径
	private long fileSize;
	private String absoluteFilePath; //下载地址或本地路径
	/**
	 * uri is a String, not an android.net.Uri, so it must be parsed before use.
	 */
	private String uri; //本地选择文件的uri
	private boolean newFile; //是否本次新添加的本地文件

	public String getId() {
		return id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getAbsoluteFilePath() {
		return absoluteFilePath;
	}

	public void setAbsoluteFilePath(String absoluteFilePath) {
		this.absoluteFilePath = absoluteFilePath;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setNewFile(boolean newFile) {
		this.newFile = newFile;
	}

	public void setId(String id) {
		this.id = id;
	}
}
