/*
 * greenDAO entity stored by ClazzsInfoDao in CLAZZS_INFO: a JSON data string tagged with a type
 * string and a user id. It is keyed by a nullable Long id that an insert assigns.
 */
package com.iflytek.eclass.db;

/**
 * 按类型（班级、附加账号、权限、学科）缓存的用户 JSON 数据。
 */
public class ClazzsInfo {

	private Long id;
	private String type;
	private String userId;
	private String data;

	/**
	 * ClazzsInfoDao.readEntity uses this constructor and then sets every field, null ones
	 * included, from the cursor.
	 */
	public ClazzsInfo() {
	}

	/**
	 * Leaves id null, so inserting this object lets SQLite choose the row id.
	 */
	public ClazzsInfo(String type, String userId, String data) {
		this.type = type;
		this.userId = userId;
		this.data = data;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}


}
