/*
 * MsgResult response whose data describes the app a message belongs to. AppData has getters only,
 * so its values can be filled only by reflection-based means such as deserialization.
 */
package cn.com.belterix.appstore.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * 应用消息详情（推送点开时按消息 id 查询），data 说明要打开的应用。
 */
public class AppInfo extends MsgResult {

	private static final long serialVersionUID = 1L;

	private AppData data;

	public AppData getData() {
		return data;
	}

	public void setData(AppData data) {
		this.data = data;
	}

	/** 消息所属的应用 */
	public static class AppData {
		private String appId;
		private String mobileAppId;
		private String appName;
		/** web、h5、android */
		private String appType;
		private String appProperty;
		private String url;

		public String getAppId() {
			return appId;
		}

		public String getMobileAppId() {
			return mobileAppId;
		}

		public String getAppName() {
			return appName;
		}

		public String getAppType() {
			return appType;
		}

		public String getAppProperty() {
			return appProperty;
		}

		public String getUrl() {
			return url;
		}
	}
}
