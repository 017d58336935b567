/*
 * Holds one failed file upload as stored in UPLOAD_FAIL_INFO. uid, url, filePath and params each
 * have an encrypt-on-set and decrypt-on-get pair around AesUtils. The plain accessors hand the
 * stored ciphertext to UploadFailInfoDao unchanged, so a row written through them keeps whatever
 * form the caller gave.
 */
package com.iflytek.eclass.db.upload;

import com.iflytek.eclass.utilities.AesUtils;

/**
 * 上传失败的单个文件（所属任务 taskid 与序号 index）：uid、地址、路径与参数加密保存。
 */
public class UploadFailInfo {

	/**
	 * Null until inserted; UploadFailInfoDao then fills in the generated row id.
	 */
	private Long id;
	private int taskid;
	private int index;
	private String uid;
	private String url;
	private String filePath;
	private String params;
	private int filetype;
	private long date;

	public UploadFailInfo() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getTaskid() {
		return taskid;
	}

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/**
	 * 加密后保存。
	 */
	public void setEncryptUid(String uid) {
		this.uid = AesUtils.encrypt(uid);
	}

	public String getDecryptUid() {
		return AesUtils.decrypt(uid);
	}

	/**
	 * 加密后保存。
	 */
	public void setEncryptUrl(String url) {
		this.url = AesUtils.encrypt(url);
	}

	public String getDecryptUrl() {
		return AesUtils.decrypt(url);
	}

	/**
	 * 加密后保存。
	 */
	public void setEncryptFilePath(String filePath) {
		this.filePath = AesUtils.encrypt(filePath);
	}

	/**
	 * Returns readable text only if the path was stored through setEncryptFilePath; a plain value
	 * set with setFilePath is still passed to decrypt.
	 */
	public String getDecryptFilePath() {
		return AesUtils.decrypt(filePath);
	}

	/**
	 * 加密后保存。
	 */
	public void setEncryptParams(String params) {
		this.params = AesUtils.encrypt(params);
	}

	public String getDecryptParams() {
		return AesUtils.decrypt(params);
	}

}
