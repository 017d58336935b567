/*
 * Read-only holder for the original post that a share or reply quotes, offering getters only, with
 * no setters or constructor logic.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 动态中被分享/回复的原动态
 */
public class ShareDTO implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances compatible for as long as the fields stay
	 * the same.
	 */
	private static final long serialVersionUID = 1L;

	/** 原作者 id */
	private String uid;
	/** 原作者姓名 */
	private String name;
	private String title;
	private String content;
	private String role;
	/** 原动态已删除时的提示 */
	private String none;
	/** 是否有更多内容 */
	private boolean sharemore;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getRole() {
		return role;
	}

	public String getNone() {
		return none;
	}

	/**
	 * The is-prefix follows the JavaBean rule for booleans, so bean introspection sees a property
	 * named sharemore.
	 */
	public boolean isSharemore() {
		return sharemore;
	}
}
