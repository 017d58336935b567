/*
 * One requirement row. The counts arrive as strings, so comparing the needed and selected numbers
 * requires parsing, and a missing value stays null.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;

/**
 * 选课-一项选课要求
 */
public class RequireItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title; //课程类别
	private String needNum; //需选门数
	private String selectedNum; //已选门数

	public String getTitle() {
		return title;
	}

	public String getNeedNum() {
		return needNum;
	}

	public String getSelectedNum() {
		return selectedNum;
	}
}
