/*
 * greenDAO entity stored by AppsInfoDao in APPS_INFO: a role string and its JSON data. It is keyed
 * by a nullable Long id that stays null until an insert assigns the row id.
 */
package com.iflytek.eclass.db;

/**
 * 按角色缓存的应用列表 JSON。
 */
public class AppsInfo {

	private Long id;
	private String role;
	private String data;

	/**
	 * AppsInfoDao.readEntity uses this no-argument constructor and then fills each field from the
	 * cursor.
	 */
	public AppsInfo() {
	}

	public AppsInfo(String role, String data) {
		this.role = role;
		this.data = data;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}


}
