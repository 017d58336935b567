/*
 * Holds one homework upload record: the homework id, user id, title, request parameters, context
 * ids, attachment info, four integer codes, an error rate string and a date. The plain getters and
 * setters move values unchanged, and they are what HomeworkInfoDao uses to read and write the
 * table. The setEncrypt and getDecrypt pairs pass five string fields through AesUtils. A value
 * written with setEncryptX must therefore be read with getDecryptX to recover the plain text.
 */
package com.iflytek.eclass.db.upload;

import com.iflytek.eclass.utilities.AesUtils;

/**
 * 待上传或上传失败的作业：uid、标题、参数、上传上下文与附件信息加密保存。
 */
public class HomeworkInfo {

	/**
	 * Null until inserted; HomeworkInfoDao then sets it to the generated row id.
	 */
	private Long id;
	/**
	 * Primitive, so it defaults to 0 and maps to a NOT NULL column, like the other int and long
	 * fields here.
	 */
	private int homeworkid;
	private String uid;
	private String homeworktitle;
	private String params;
	private String contextids;
	private String attachinfos;
	private int homeworktype;
	private int type;
	private int status;
	private int errorcode;
	private String errorrate;
	private long date;

	public HomeworkInfo() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getHomeworkid() {
		return homeworkid;
	}

	public void setHomeworkid(int homeworkid) {
		this.homeworkid = homeworkid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHomeworktitle() {
		return homeworktitle;
	}

	public void setHomeworktitle(String homeworktitle) {
		this.homeworktitle = homeworktitle;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getContextids() {
		return contextids;
	}

	public void setContextids(String contextids) {
		this.contextids = contextids;
	}

	public String getAttachinfos() {
		return attachinfos;
	}

	public void setAttachinfos(String attachinfos) {
		this.attachinfos = attachinfos;
	}

	public int getHomeworktype() {
		return homeworktype;
	}

	public void setHomeworktype(int homeworktype) {
		this.homeworktype = homeworktype;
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

	public int getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}

	public String getErrorrate() {
		return errorrate;
	}

	public void setErrorrate(String errorrate) {
		this.errorrate = errorrate;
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
		// The field then holds the AesUtils output, so the plain getUid returns that stored form
		// and not the input.
		this.uid = AesUtils.encrypt(uid);
	}

	public String getDecryptUid() {
		// Decrypts whatever uid currently holds, including a value set through plain setUid or
		// loaded from the table.
		return AesUtils.decrypt(uid);
	}

	/**
	 * 加密后保存。
	 */
	public void setEncryptHomeworktitle(String homeworktitle) {
		// After this call, the plain getHomeworktitle returns the encrypted form.
		this.homeworktitle = AesUtils.encrypt(homeworktitle);
	}

	public String getDecryptHomeworktitle() {
		return AesUtils.decrypt(homeworktitle);
	}

	/**
	 * 加密后保存。
	 */
	public void setEncryptParams(String params) {
		// After this call, the plain getParams returns the encrypted form.
		this.params = AesUtils.encrypt(params);
	}

	public String getDecryptParams() {
		return AesUtils.decrypt(params);
	}

	/**
	 * 加密后保存。
	 */
	public void setEncryptContextids(String contextids) {
		// After this call, the plain getContextids returns the encrypted form.
		this.contextids = AesUtils.encrypt(contextids);
	}

	public String getDecryptContextids() {
		return AesUtils.decrypt(contextids);
	}

	/**
	 * 加密后保存。
	 */
	public void setEncryptAttachinfos(String attachinfos) {
		// After this call, the plain getAttachinfos returns the encrypted form.
		this.attachinfos = AesUtils.encrypt(attachinfos);
	}

	public String getDecryptAttachinfos() {
		return AesUtils.decrypt(attachinfos);
	}

}
