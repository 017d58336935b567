/*
 * Serializable holder for one banner: its name, URL, and small and large image addresses, each
 * null until set.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 应用页轮播图
 */
public class AppBannerModel implements Serializable {

	/**
	 * An explicit serialVersionUID keeps stored banners readable by this class while it stays 1.
	 */
	private static final long serialVersionUID = 1L;

	private String bannerName;
	private String bannerUrl;
	private String imgSmall;
	private String imgLarge;

	public String getBannerName() {
		return bannerName;
	}

	public void setBannerName(String bannerName) {
		this.bannerName = bannerName;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getImgSmall() {
		return imgSmall;
	}

	public void setImgSmall(String imgSmall) {
		this.imgSmall = imgSmall;
	}

	public String getImgLarge() {
		return imgLarge;
	}

	public void setImgLarge(String imgLarge) {
		this.imgLarge = imgLarge;
	}

}
