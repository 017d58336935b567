/*
 * Serializable holder of a single screenshot path with plain accessors.
 */
package cn.com.belterix.appstore.bean;

import java.io.Serializable;

/**
 * 应用截图。
 */
public class AppScreenShot implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片地址 */
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
