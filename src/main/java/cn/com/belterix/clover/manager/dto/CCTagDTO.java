/*
 * Serializable class record with a plain getter and setter for each of its five fields and no
 * validation.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 老师任教的课程班级
 */
public class CCTagDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/** 年级 */
	private String level;
	/** 新作业数 */
	private int isNew;
	/** 是否有新通知 */
	private boolean newNotice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Returns the int count as stored, not a boolean; it is zero when unset.
	 */
	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	/**
	 * False when the field was never set.
	 */
	public boolean isNewNotice() {
		return newNotice;
	}

	public void setNewNotice(boolean newNotice) {
		this.newNotice = newNotice;
	}
}
