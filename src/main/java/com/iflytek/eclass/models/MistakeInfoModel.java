/*
 * Identifies one mistake record by an int mistake id and a String owner id, using snake_case
 * accessor names that match the fields.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

public class MistakeInfoModel implements Serializable {
	private String owner_id;
	private int mistake_id;
	
	public int getMistake_id() {
		return mistake_id;
	}
	public String getOwner_id() {
		return owner_id;
	}
	public void setMistake_id(int mistake_id) {
		this.mistake_id = mistake_id;
	}
	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}
	
	
}
