/*
 * Holds one queued tweet upload row whose plain fields mirror the TWEET_INFO columns that
 * TweetInfoDao binds and reads. The encrypt and decrypt pairs let callers store uid and params as
 * AesUtils ciphertext and read them back as plain text. The raw getters and setters pass the
 * stored ciphertext through untouched, and those are the ones the DAO uses.
 */
package com.iflytek.eclass.db.upload;

import com.iflytek.eclass.utilities.AesUtils;

/**
 * 待上传或上传失败的动态：uid 与 params 加密保存；status 2 为上传中，3 为上传失败。
 */
public class TweetInfo {

	/**
	 * Null until the DAO inserts the row and writes back the generated row id.
	 */
	private Long id;
	private int taskid;
	private String uid;
	private String params;
	private int type;
	private int status;
	private long date;

	public TweetInfo() {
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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
	public void setEncryptParams(String params) {
		this.params = AesUtils.encrypt(params);
	}

	public String getDecryptParams() {
		return AesUtils.decrypt(params);
	}

}
