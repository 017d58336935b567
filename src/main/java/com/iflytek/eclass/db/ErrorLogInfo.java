/*
 * Holds one failed-request log row: the user, the request URL and method, a message, two free text
 * fields and a time value. It also holds the database id that ErrorLogInfoDao fills in after
 * insert.
 */
package com.iflytek.eclass.db;

/**
 * 接口错误日志（time 以秒计），批量导出为 JSON 上报。
 */
public class ErrorLogInfo {

	/**
	 * Null until the row is inserted; ErrorLogInfoDao then sets it to the generated row id.
	 */
	private Long id;
	private String uid;
	private String url;
	private String msg;
	private String method;
	private String ct;
	private String info;
	/**
	 * Primitive, so it defaults to 0 and maps to a NOT NULL column.
	 */
	private long time;

	public ErrorLogInfo() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}


}
