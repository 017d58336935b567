/*
 * Holds one class's identity and details plus a local selection flag. It is Serializable, so an
 * instance can be passed or persisted whole.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 班级信息
 */
public class ClazzModel implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String classId;
	private String className;
	private String phase; // 学段
	/**
	 * A primitive count that defaults to 0.
	 */
	private int studentCount;
	private String schoolId;
	private String classCode; // 班级码
	private String year; // 入学年份
	/**
	 * A nullable Boolean starting at false; setSelected accepts null, which is why isSelected
	 * guards against it.
	 */
	private Boolean selected = false; // 列表选择状态，仅本地使用

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public int getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}


	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public boolean isSelected() {
		// Treats null as false, so a null flag cannot cause an unboxing NullPointerException here.
		return selected != null && selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
}
