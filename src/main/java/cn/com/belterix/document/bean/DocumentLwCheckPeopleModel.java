/*
 * Approver candidate for an incoming document. Unlike most beans here it also has setters for id
 * and name, so instances can be built client-side; selected marks the chosen approver.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;

/**
 * 公文-来文审批人
 */
public class DocumentLwCheckPeopleModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
