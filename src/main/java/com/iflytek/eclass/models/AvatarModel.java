/*
 * Serializable set of three avatar addresses, each null until set; nothing here falls back from
 * one size to another.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 用户头像的三种尺寸地址
 */
public class AvatarModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String small;
	private String middle;
	private String large;

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	public String getMiddle() {
		return middle;
	}

	public void setMiddle(String middle) {
		this.middle = middle;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}

}
