/*
 * Carries appraisal results: three long totals and three lists, two of AppraiseStatisticModel and
 * one of AppraiseItemGetModel, behind getters and setters.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppraiseGetModel implements Serializable{
	
	/**
	 * total is not checked against appraiseNum plus citicizeNum.
	 */
	private long total;
    private long appraiseNum;
    private long citicizeNum;
    
    /**
     * The lists start as empty ArrayLists, so a fresh model returns non-null lists; setters
     * replace the reference without copying and may store null. Any List stored, and its elements,
     * must be Serializable for the model to serialize.
     */
    private List<AppraiseStatisticModel> appraiseTop = new ArrayList<AppraiseStatisticModel>();
    private List<AppraiseStatisticModel> criticizeTop = new ArrayList<AppraiseStatisticModel>();
    private List<AppraiseItemGetModel> appraiseList = new ArrayList<AppraiseItemGetModel>();
    
	public long getTotal() {
		return total;
	}
	public void setTotal(long total) {
		this.total = total;
	}
	public long getAppraiseNum() {
		return appraiseNum;
	}
	public void setAppraiseNum(long appraiseNum) {
		this.appraiseNum = appraiseNum;
	}
	public long getCiticizeNum() {
		return citicizeNum;
	}
	public void setCiticizeNum(long citicizeNum) {
		this.citicizeNum = citicizeNum;
	}
	public List<AppraiseStatisticModel> getAppraiseTop() {
		return appraiseTop;
	}
	public void setAppraiseTop(List<AppraiseStatisticModel> appraiseTop) {
		this.appraiseTop = appraiseTop;
	}
	public List<AppraiseStatisticModel> getCriticizeTop() {
		return criticizeTop;
	}
	public void setCriticizeTop(List<AppraiseStatisticModel> criticizeTop) {
		this.criticizeTop = criticizeTop;
	}
	public List<AppraiseItemGetModel> getAppraiseList() {
		return appraiseList;
	}
	public void setAppraiseList(List<AppraiseItemGetModel> appraiseList) {
		this.appraiseList = appraiseList;
	}  
}
