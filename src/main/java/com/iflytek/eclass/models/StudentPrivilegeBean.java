/*
 * Holds one class's id and name with an on flag for whether its students may post homework. A new
 * instance has on set to false.
 */
package com.iflytek.eclass.models;

/**
 * 班级的学生发布作业权限
 */
public class StudentPrivilegeBean {

	private String classId;
	private String className;
	private boolean on;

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

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

}
