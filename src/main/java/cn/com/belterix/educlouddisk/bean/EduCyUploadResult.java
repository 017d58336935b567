/*
 * Exposes the reply after a file is stored as read-only fields. length is a string, so callers
 * must parse it before doing arithmetic.
 */
package cn.com.belterix.educlouddisk.bean;

/**
 * 教育云盘-文件上传到存储后的返回
 */
public class EduCyUploadResult {
	private String url;
	private String length; //文件大小
	private String md5;
	private String filename;

	public String getUrl() {
		return url;
	}

	public String getLength() {
		return length;
	}

	public String getMd5() {
		return md5;
	}

	public String getFilename() {
		return filename;
	}
}
