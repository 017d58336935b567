/*
 * Holds a subject code and name and is comparable, so lists of subjects can be sorted by code.
 */
package com.iflytek.eclass.models;

/**
 * 学科项
 */
public class SubjectItemModel implements Comparable<SubjectItemModel> {

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	/**
	 * 按学科代码排序，代码为空的排在最后。
	 */
	@Override
	public int compareTo(SubjectItemModel another) {
		if (code == null) {
			// Two null codes compare equal, and a null code sorts after any present code.
			return another.code == null ? 0 : 1;
		}
		if (another.code == null) {
			return -1;
		}
		// With both codes present the order is plain String order, so "02" comes before "10" but
		// "2" comes after "10".
		return code.compareTo(another.code);
	}
}
