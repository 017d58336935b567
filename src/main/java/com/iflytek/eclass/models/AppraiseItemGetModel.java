/*
 * Serializable record of one appraisal: the item name, its type code, the user and subject names,
 * and a creation Timestamp, all with plain accessors.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 学生档案中的一条评价记录
 */
public class AppraiseItemGetModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appraiseItemName;
	private int appraiseItemType; // 评价类型：1 表扬，2 批评，3、4 为自定义的表扬/批评
	private String userName;
	private String subjectName;
	/**
	 * java.sql.Timestamp is a Date subclass and serializable, so it serializes along with the
	 * model.
	 */
	private Timestamp createTime;

	public String getAppraiseItemName() {
		return appraiseItemName;
	}

	public void setAppraiseItemName(String appraiseItemName) {
		this.appraiseItemName = appraiseItemName;
	}

	public int getAppraiseItemType() {
		return appraiseItemType;
	}

	public void setAppraiseItemType(int appraiseItemType) {
		this.appraiseItemType = appraiseItemType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	/**
	 * Returns the stored Timestamp object itself, so a caller that modifies it also modifies the
	 * model.
	 */
	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

}
