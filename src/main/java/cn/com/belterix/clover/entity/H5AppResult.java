/*
 * Carries one result made of an app order, a text field of apps, a token, school and district host
 * strings, and a list of class apps. It has only getters and setters, with no logic of its own.
 */
package cn.com.belterix.clover.entity;

import cn.com.belterix.appstore.bean.AppOrder;
import cn.com.belterix.appstore.bean.ClassApp;

import java.util.ArrayList;

public class H5AppResult {
	
	private AppOrder appOrder;
	private String apps;
	private String token;
	private String schoolhost;
	private String districthost;
	private ArrayList<ClassApp> list;
	
	public AppOrder getAppOrder() {
		return appOrder;
	}
	public void setAppOrder(AppOrder appOrder) {
		this.appOrder = appOrder;
	}
	
	public String getApps() {
		return apps;
	}
	public void setApps(String apps) {
		this.apps = apps;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSchoolhost() {
		return schoolhost;
	}
	public void setSchoolhost(String schoolhost) {
		this.schoolhost = schoolhost;
	}
	public String getDistricthost() {
		return districthost;
	}
	public void setDistricthost(String districthost) {
		this.districthost = districthost;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object. The
	 * value is null until a list has been assigned.
	 */
	public ArrayList<ClassApp> getList() {
		return list;
	}
	public void setList(ArrayList<ClassApp> list) {
		this.list = list;
	}

}
