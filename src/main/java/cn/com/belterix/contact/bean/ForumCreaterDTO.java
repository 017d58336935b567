/*
 * Serializable holder for the group owner's uid and display name.
 */
package cn.com.belterix.contact.bean;

import java.io.Serializable;

/**
 * 群主。
 */
public class ForumCreaterDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
