/*
 * Holds one section of a report chart, a block label string, a count and a level code, through
 * plain getters and setters.
 */
package com.iflytek.eclass.models;

/**
 * 报告图表中的一段（分数段、人数与等级）
 */
public class ReportSectionModel {

	private String block;
	private int num;
	private int level;

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
