/*
 * Read-only reply holding the download address in src; read src only after checking isSuccess.
 */
package cn.com.belterix.educlouddisk.bean;

/**
 * 教育云盘-文件下载信息
 */
public class EduFileDownloadInfoResult {
	private boolean success;
	private String src; //下载地址

	public boolean isSuccess() {
		return success;
	}

	public String getSrc() {
		return src;
	}
}
