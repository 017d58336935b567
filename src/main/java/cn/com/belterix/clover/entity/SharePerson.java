/*
 * Wraps a single user id that is set only through the constructor; no no-argument constructor is
 * declared.
 */
package cn.com.belterix.clover.entity;

import java.io.Serializable;

/**
 * 分享对象
 */
public class SharePerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;

	public String getUserId() {
		return userId;
	}

	public SharePerson(String userId) {
		this.userId = userId;
	}
}
