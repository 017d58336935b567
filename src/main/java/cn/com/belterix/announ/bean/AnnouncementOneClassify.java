/*
 * Serializable pair of a first-level category code and its display name, with plain getters and
 * setters and no checks on either value.
 */
package cn.com.belterix.announ.bean;

import java.io.Serializable;

/**
 * 公告的一级分类（如学校公告、区县公告），code 用于查询其下的栏目与公告。
 */
public class AnnouncementOneClassify implements Serializable {

	private static final long serialVersionUID = 1L;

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

}
