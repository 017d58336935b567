/*
 * User carried in a message's extra data, as uid and name strings; there are no setters, so only
 * parsing fills it.
 */
package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 消息附加数据中的用户
 */
public class BaseExtra implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}
}
