/*
 * Plain holder for the pre-upload reply; it only stores and returns a status code, a status
 * message and a list of per-attachment UploadInfo entries, with no checks.
 */
package com.iflytek.eclass.models.upload;

import java.util.ArrayList;

/**
 * 获取上传前信息的返回：statusCode 为 0 时 result 为每个附件的上传信息
 */
public class HomeworkUploadInfoBO {

	private int statusCode;
	private String statusMsg;
	/**
	 * Stays null until setResult is called; the list is stored as given, not copied.
	 */
	private ArrayList<UploadInfo> result;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public ArrayList<UploadInfo> getResult() {
		return result;
	}

	public void setResult(ArrayList<UploadInfo> result) {
		this.result = result;
	}

}
