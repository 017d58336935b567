/*
 * Holds one question-bank filter option: a code, a display name, a select flag and a SelectEnum
 * value. All four are plain fields with getters and setters and no checks.
 */
package com.iflytek.eclass.models;

import com.iflytek.eclass.utilities.SelectEnum;

/**
 * 题库筛选项（年级、学科、教材等）
 */
public class HomeworkCategoryValueModel {

	private String code;
	private String name;
	private boolean select;
	private SelectEnum selectEnum;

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

	public SelectEnum getSelectEnum() {
		return selectEnum;
	}

	public void setSelectEnum(SelectEnum selectEnum) {
		this.selectEnum = selectEnum;
	}

}
