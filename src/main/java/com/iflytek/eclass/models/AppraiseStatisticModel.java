/*
 * Holds one appraisal item's id, name, int type and a long count, stored as given with no checks.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

public class AppraiseStatisticModel implements Serializable{
	
	private int appraiseItemId;
	private String appraiseName;
	private int appraiseType;
	/**
	 * A long while id and type are int, so counts above Integer.MAX_VALUE fit.
	 */
	private long totalItem;
	
	public long getTotalItem() {
		return totalItem;
	}
	public void setTotalItem(long totalItem) {
		this.totalItem = totalItem;
	}
	public int getAppraiseItemId() {
		return appraiseItemId;
	}
	public void setAppraiseItemId(int appraiseItemId) {
		this.appraiseItemId = appraiseItemId;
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
	
}
