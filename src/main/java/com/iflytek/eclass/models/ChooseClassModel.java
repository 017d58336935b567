/*
 * Holds one class entry for a selection list: its id, name and headcount plus a selected flag, all
 * plain fields read and written only through their getters and setters.
 */
package com.iflytek.eclass.models;

/**
 * 可选择的班级项
 */
public class ChooseClassModel {

	private String classId;
	private String className;
	/**
	 * A primitive, so a new instance starts unselected (false) until setSelected is called.
	 */
	private boolean selected;
	private int numberOfPerson; // 班级人数

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	public int getNumberOfPerson() {
		return numberOfPerson;
	}

	public void setNumberOfPerson(int numberOfPerson) {
		this.numberOfPerson = numberOfPerson;
	}
}
