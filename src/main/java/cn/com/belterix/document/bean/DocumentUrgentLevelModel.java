/*
 * Shared option type for urgency, secrecy level and disclosure mode. It carries both mc and name
 * as labels, and selected marks the chosen option.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;

/**
 * 公文-紧急程度/密级/公开方式
 */
public class DocumentUrgentLevelModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String mc; //名称
	private String name;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getMc() {
		return mc;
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
}
