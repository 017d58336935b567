/*
 * Candidate for the next approval step: id, name and the stage name it belongs to. selected is the
 * only writable field and marks the chosen approver.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;

/**
 * 公文-下一步审批人
 */
public class NextApprovalModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String hjmc; //环节名称
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHjmc() {
		return hjmc;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
