/*
 * A selectable option with a code and a display name. selected starts false and changes only
 * through its setter, never by this class itself.
 */
package com.iflytek.wrongquestion.model;

/**
 * 筛选项（学科、班级、难度等）
 */
public class FilterBean {

	private String code;
	private String name;
	private boolean selected;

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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
