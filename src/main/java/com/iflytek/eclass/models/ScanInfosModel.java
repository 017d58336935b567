/*
 * A serializable bean for view statistics: totals and viewed counts, SMS timing and a flag, and
 * lists of the people who have and have not viewed. The fields are public and also have accessors,
 * so reads and writes can bypass the setters.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ScanInfosModel implements Serializable
{
	public int totalCount;
	public int viewedCount;
	public String smsSetTime;
	public int hasSentSms;
	public String smsSentTime;
	/**
	 * Both lists start empty and non-null. The setters replace them outright, and the getters
	 * return the live lists.
	 */
	public ArrayList<ScanPersonModel> unViewedList=new ArrayList<ScanPersonModel>();
	public ArrayList<ScanPersonModel> viewedList=new  ArrayList<ScanPersonModel>();
	/**
	 * viewCount and stuCount are separate from totalCount and viewedCount. No code here keeps any
	 * of these counts in step with each other or with the list sizes.
	 */
	public int viewCount=0;
	public int stuCount =0;
	public int getTotalCount() {
		return totalCount;
	}
	public int getViewedCount() {
		return viewedCount;
	}
	public String getSmsSetTime() {
		return smsSetTime;
	}
	public int getHasSentSms() {
		return hasSentSms;
	}
	public String getSmsSentTime() {
		return smsSentTime;
	}
	public void setSmsSentTime(String smsSentTime) {
		this.smsSentTime = smsSentTime;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public void setViewedCount(int viewedCount) {
		this.viewedCount = viewedCount;
	}
	public void setSmsSetTime(String smsSetTime) {
		this.smsSetTime = smsSetTime;
	}
	public void setHasSentSms(int hasSentSms) {
		this.hasSentSms = hasSentSms;
	}
	public int getViewCount() {
		return viewCount;
	}
	public int getStuCount() {
		return stuCount;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	public void setStuCount(int stuCount) {
		this.stuCount = stuCount;
	}
	public void setUnViewedList(ArrayList<ScanPersonModel> unViewedList) {
		this.unViewedList = unViewedList;
	}
	public void setViewedList(ArrayList<ScanPersonModel> viewedList) {
		this.viewedList = viewedList;
	}
	public ArrayList<ScanPersonModel> getUnViewedList() {
		return unViewedList;
	}
	public ArrayList<ScanPersonModel> getViewedList() {
		return viewedList;
	}
	
	
}
