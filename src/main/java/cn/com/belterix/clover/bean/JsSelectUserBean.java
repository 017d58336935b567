/*
 * Select-user request from a web page's script: a type, the ids already chosen and a callback
 * name. Only callback has a setter, so it is the one field that can change after parsing.
 */
package cn.com.belterix.clover.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 网页 JS 选人请求：{type, data, callback}
 */
public class JsSelectUserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** school / district */
	private String type;
	/** 已选用户 id */
	private List<String> data;
	/** 回调方法名 */
	private String callback;

	public String getType() {
		return type;
	}

	public List<String> getData() {
		return data;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}
}
