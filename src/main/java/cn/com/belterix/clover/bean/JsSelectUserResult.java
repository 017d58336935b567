/*
 * One user picked for a web page's script select-user request, given as a userId and a name; both
 * fields have setters, so it can be built in code rather than only parsed.
 */
package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 网页 JS 选人结果：{userId, name}
 */
public class JsSelectUserResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
