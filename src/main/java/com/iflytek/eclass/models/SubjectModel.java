/*
 * Serializable holder for one subject filter entry: its id, its display name, and the class id the
 * field comment ties it to. Plain getters and setters, with no validation.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 学科筛选项
 */
public class SubjectModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String subjectId;
	private String subjectName;
	private String classId; // 该学科首次出现时所在的班级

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

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

}
