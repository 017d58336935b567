/*
 * Holds one subject a teacher teaches, with its classes kept both as a raw comma-separated id
 * string and as a list of UserClazzModel. getClassIds reads only the string, and nothing here
 * keeps the string and the list in step.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师所教学科及其班级；classIds 为逗号分隔的班级 id
 */
public class TeacherSubjectBean {

	private String subjectId;
	private String subjectName;
	private String classIdsString;
	private List<UserClazzModel> classes = new ArrayList<UserClazzModel>();

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getClassIdsString() {
		return classIdsString;
	}

	public void setClassIdsString(String classIdsString) {
		this.classIdsString = classIdsString;
	}

	public List<UserClazzModel> getClasses() {
		return classes;
	}

	public void setClasses(List<UserClazzModel> classes) {
		this.classes = classes;
	}

	/**
	 * Splits on commas, trims each id and drops blanks, so " 3, ,5" gives ["3","5"]. A null string
	 * gives an empty list, and a new list is built on each call.
	 */
	public List<String> getClassIds() {
		List<String> ids = new ArrayList<String>();
		if (classIdsString != null) {
			for (String id : classIdsString.split(",")) {
				if (id.trim().length() > 0) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}
}
