package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 学年学期
 */
public class GradeInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String year;
	private String term;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

}
