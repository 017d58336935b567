/*
 * One ad entry from a response, with a title, a url, a mobile-client flag, a picture size type, a
 * picture resource id and a target role. There are only getters, so parsing fills it.
 */
package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 广告：/advertisement/new 的返回项
 */
public class Advertisement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	/** 1 移动端广告 */
	private int isMobileClient;
	/** 图片尺寸类型 */
	private int picSize;
	/** 图片资源 id */
	private String resourceModuleId;
	/** 面向的角色 */
	private int role;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getIsMobileClient() {
		return isMobileClient;
	}

	public int getPicSize() {
		return picSize;
	}

	public String getResourceModuleId() {
		return resourceModuleId;
	}

	public int getRole() {
		return role;
	}
}
