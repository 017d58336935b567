/*
 * Serializable bean holding two privacy choices plus a role. Each is stored and returned as given.
 */
package cn.com.belterix.tweet.entity;

import java.io.Serializable;

/**
 * 隐私设置（本地取值）：谁可以给我发消息、谁可以访问我的空间。
 */
public class PrivacySetting implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both privacy values are plain ints that default to 0; nothing here limits their range.
	 */
	private int messagePrivacy;
	private int spacePrivacy;
	private String role;

	public int getMessagePrivacy() {
		return messagePrivacy;
	}

	public void setMessagePrivacy(int messagePrivacy) {
		this.messagePrivacy = messagePrivacy;
	}

	public int getSpacePrivacy() {
		return spacePrivacy;
	}

	public void setSpacePrivacy(int spacePrivacy) {
		this.spacePrivacy = spacePrivacy;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
