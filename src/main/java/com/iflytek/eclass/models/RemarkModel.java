/*
 * Holds one teacher remark on a student profile: the remark, the author's name, the author's
 * avatar as an AvatarModel and a creation time as a java.sql.Timestamp. All four are plain getters
 * and setters with no checks.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 学生档案中的教师寄语
 */
public class RemarkModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String remarkName;
	private String ownerName;
	private AvatarModel avatar;
	private Timestamp createTime;

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public AvatarModel getAvatar() {
		return avatar;
	}

	public void setAvatar(AvatarModel avatar) {
		this.avatar = avatar;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

}
