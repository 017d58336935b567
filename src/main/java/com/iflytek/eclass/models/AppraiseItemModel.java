/*
 * Serializable appraisal item with an id, name and type, plus a selected flag that starts false.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 评价项
 */
public class AppraiseItemModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int appraiseId;
	private String appraiseName;
	private int appraiseType;
	private boolean selected; // 仅本地使用

	public int getAppraiseId() {
		return appraiseId;
	}

	public void setAppraiseId(int appraiseId) {
		this.appraiseId = appraiseId;
	}

	public String getAppraiseName() {
		return appraiseName;
	}

	public void setAppraiseName(String appraiseName) {
		this.appraiseName = appraiseName;
	}

	public int getAppraiseType() {
		return appraiseType;
	}

	public void setAppraiseType(int appraiseType) {
		this.appraiseType = appraiseType;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Only toggles this object; nothing here keeps other items' flags in step, so any
	 * single-selection rule is up to the caller.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
