/*
 * Serializable bean for one filter option with a code, a display name and a select flag marking
 * the chosen option; select defaults to false.
 */
package cn.com.belterix.homework.bean;

import java.io.Serializable;

/**
 * 选教材时的筛选项（年级、册别、版本）。
 */
public class BookFilterBean implements Serializable {

	private static final long serialVersionUID = 1L;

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
