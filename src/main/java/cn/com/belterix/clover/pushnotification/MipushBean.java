/*
 * Plain mutable holder for Xiaomi push credentials, an app id and an app key, whose getters and
 * setters keep the fields' underscore names.
 */
package cn.com.belterix.clover.pushnotification;

import java.io.Serializable;

/**
 * 小米推送的 appId / appKey
 */
public class MipushBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mi_app_id;
	private String mi_app_key;

	public String getMi_app_id() {
		return mi_app_id;
	}

	public void setMi_app_id(String mi_app_id) {
		this.mi_app_id = mi_app_id;
	}

	public String getMi_app_key() {
		return mi_app_key;
	}

	public void setMi_app_key(String mi_app_key) {
		this.mi_app_key = mi_app_key;
	}
}
