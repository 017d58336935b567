/*
 * Serializable pair of school ID and school name for the current platform user, read-only through
 * getters.
 */
package cn.com.belterix.platcontacts.bean;

import java.io.Serializable;

/**
 * 当前用户在学校平台上的信息（authentication/who.do）
 */
public class PlatUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String schoolId;
	private String schoolName;

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}
}
