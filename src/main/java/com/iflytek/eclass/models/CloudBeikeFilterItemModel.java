/*
 * Holds one filter option as a code/name pair with a select flag that starts false. The flag has
 * no link to any other option, so single-choice behaviour has to come from callers.
 */
package com.iflytek.eclass.models;

/**
 * 备课筛选项（学段、学科、版本、年级等）
 */
public class CloudBeikeFilterItemModel {

	private String code;
	private String name;
	private boolean select;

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

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
