/*
 * A class on a third-party platform as listed under ChildThirdBean: the class id and name, its
 * school id, and the enrolment year kept as a string.
 */
package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 第三方（讯飞）平台的班级
 */
public class ClassThirdModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classId;
	private String className;
	private String schoolId;
	/** 入学年份 */
	private String year;

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getYear() {
		return year;
	}
}
