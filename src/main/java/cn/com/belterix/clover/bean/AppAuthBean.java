/*
 * One app's authorization state, given as its id and whether it is authorized; AppBean lists
 * these.
 */
package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 应用授权状态：{id, auth}
 */
public class AppAuthBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private boolean auth;

	public String getId() {
		return id;
	}

	public boolean isAuth() {
		return auth;
	}
}
