/*
 * Read-only school record; open_reg is kept as text, so the "0" check is a string comparison using
 * equals.
 */
package cn.com.belterix.clover.entity;

import java.io.Serializable;

/**
 * 学校：/school/search 的返回项
 */
public class SchoolBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	/** "0" 表示不开放注册 */
	private String open_reg;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOpen_reg() {
		return open_reg;
	}
}
