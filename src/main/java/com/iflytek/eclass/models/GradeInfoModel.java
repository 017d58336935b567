/*
 * Holds a school year and a term as two plain ints that default to 0, with getters and setters
 * that do no checks.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 学年学期
 */
public class GradeInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int year;
	private int term;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

}
