/*
 * Read-only Serializable bean describing an available app update. It has getters and no setters,
 * so its values can only come from deserialization or reflection.
 */
package cn.com.belterix.lechat.core.entity;

import java.io.Serializable;

/**
 * 版本更新信息：/config/android-appstore-version 的返回
 */
public class Update implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 是否强制更新 */
	private boolean force;
	/** 版本号 */
	private int versionCode;
	/** 版本 */
	private String version;
	/** 版本名 */
	private String versionName;
	/** 显示名称 */
	private String showName;
	/** 更新说明 */
	private String info;
	/** 下载地址 */
	private String url;

	public boolean isForce() {
		return force;
	}

	/**
	 * Only versionCode is numeric; version, versionName and showName are all Strings.
	 */
	public int getVersionCode() {
		return versionCode;
	}

	public String getVersion() {
		return version;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getShowName() {
		return showName;
	}

	public String getInfo() {
		return info;
	}

	public String getUrl() {
		return url;
	}
}
