package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 学科
 */
public class SubjectDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String subjectId;
	private String subjectName;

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
}
