/*
 * One class period option. Its id and name are read-only, and selected is the only field callers
 * can change, used to mark the chosen period.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;

/**
 * 选课-节次
 */
public class KontInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String classTimeId;
	private String classTimeName;
	private boolean selected;

	public String getClassTimeId() {
		return classTimeId;
	}

	public String getClassTimeName() {
		return classTimeName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
