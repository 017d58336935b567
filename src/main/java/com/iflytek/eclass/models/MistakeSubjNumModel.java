/*
 * Pairs a subject name with a mistake count. The name starts as an empty string rather than null,
 * and the count starts at zero.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

public class MistakeSubjNumModel implements Serializable{
	private String subjectName ="";
	private int mistakeCount;
	public int getMistakeCount() {
		return mistakeCount;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public void setMistakeCount(int mistakeCount) {
		this.mistakeCount = mistakeCount;
	}
}
