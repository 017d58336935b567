/*
 * Serializable holder for pre-upload data: host, url, method, a params string, a context id and
 * two int codes; it only stores what the setters put in.
 */
package com.iflytek.eclass.models.upload;

import java.io.Serializable;

/**
 * 上传前预处理信息（homeworkex.upload.before / jx.attach.reupload 返回）：上传地址、参数与上下文 id
 */
public class UploadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contextId;
	private String host;
	/**
	 * Held as one raw string; this class does not split it into key-value pairs.
	 */
	private String params;
	private String url;
	private String method;
	private int status;
	/**
	 * The int fields default to 0 until set, so an unset status or storgeType reads as 0.
	 */
	private int storgeType;

	public String getContextId() {
		return contextId;
	}

	public void setContextId(String contextId) {
		this.contextId = contextId;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStorgeType() {
		return storgeType;
	}

	public void setStorgeType(int storgeType) {
		this.storgeType = storgeType;
	}

}
