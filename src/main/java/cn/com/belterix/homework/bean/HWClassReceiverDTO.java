/*
 * Serializable bean for one student who can receive homework: a string id, a name and a selected
 * flag that defaults to false and is serialized with the rest.
 */
package cn.com.belterix.homework.bean;

import java.io.Serializable;

/**
 * 布置作业时班级中的学生。
 */
public class HWClassReceiverDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
