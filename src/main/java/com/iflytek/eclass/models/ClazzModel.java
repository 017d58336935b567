package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 班级信息
 */
public class ClazzModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classId;
	private String className;
	private String phase; // 学段
	private int studentCount;
	private String schoolId;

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
}
