/*
 * Adds the subject id and name, the school name and a local selected flag for teacher views to the
 * fields of ClazzModel. All fields are plain getters and setters, and selectedWhileIsTeacher is
 * false on a new instance until set.
 */
package com.iflytek.eclass.models;

/**
 * 当前用户所在（或所教）的班级及对应学科，由 Gson 按 JSON 字段名解析
 */
public class UserClazzModel extends ClazzModel {

	private static final long serialVersionUID = 1L;

	private String subject; // 学科 id
	private String subjectName;
	private String schoolName;
	private boolean selectedWhileIsTeacher; // 教师当前选中的班级，仅本地使用

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public boolean isSelectedWhileIsTeacher() {
		return selectedWhileIsTeacher;
	}

	public void setSelectedWhileIsTeacher(boolean selectedWhileIsTeacher) {
		this.selectedWhileIsTeacher = selectedWhileIsTeacher;
	}

}
