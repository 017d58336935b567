/*
 * A node in a tree of knowledge points: code identifies it and parentCode refers to another node's
 * code. level is a string, so any numeric comparison needs parsing by the caller. Being
 * Serializable, it can travel as an Intent extra.
 */
package com.iflytek.wrongquestion.model;

import java.io.Serializable;

/**
 * 知识点（按 level 分级，parentCode 指向上级）
 */
public class KnowledgeInfo implements Serializable {

	/**
	 * Keep at 1L; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String level;
	private String parentCode;
	private boolean hasChild; // 仅本地使用
	private boolean selected; // 仅本地使用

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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
