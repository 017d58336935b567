/*
 * Parsed detail reply for one app-store app, nested as data, then resultEntity, then a list of
 * screenshots. Every member has a getter but no setter, so values come only from deserialization.
 * Any level can be null when the reply leaves it out, so check data and resultEntity before
 * reading fields.
 */
package cn.com.belterix.change;

import java.io.Serializable;
import java.util.List;

/**
 * 应用商店的应用详情：{data:{errorMessage, resultEntity:{...}}}
 */
public class AppStoreDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 请求结果描述 */
		private String errorMessage;
		private ResultEntityBean resultEntity;

		public String getErrorMessage() {
			return errorMessage;
		}

		public ResultEntityBean getResultEntity() {
			return resultEntity;
		}

		public static class ResultEntityBean implements Serializable {

			private static final long serialVersionUID = 1L;

			/** 应用 id */
			private String appKey;
			/** 应用级别 */
			private String appLevel;
			/** 应用名称 */
			private String shortName;
			private String icon;
			/** 应用类型 */
			private String type;
			/** 版本 */
			private String appVersion;
			/** 大小 */
			private long appSize;
			/** 更新时间 */
			private String versionUpdateTime;
			/** 开发者 */
			private String developerName;
			/** 简介 */
			private String description;
			/** 截图 */
			private List<AppPicsBean> appPics;

			public String getAppKey() {
				return appKey;
			}

			public String getAppLevel() {
				return appLevel;
			}

			public String getShortName() {
				return shortName;
			}

			public String getIcon() {
				return icon;
			}

			public String getType() {
				return type;
			}

			public String getAppVersion() {
				return appVersion;
			}

			/**
			 * A primitive long, so it reads 0 rather than null when the value was never set; no
			 * unit conversion is done here.
			 */
			public long getAppSize() {
				return appSize;
			}

			public String getVersionUpdateTime() {
				return versionUpdateTime;
			}

			public String getDeveloperName() {
				return developerName;
			}

			public String getDescription() {
				return description;
			}

			/**
			 * May be null or empty; each entry carries only a picture path string.
			 */
			public List<AppPicsBean> getAppPics() {
				return appPics;
			}

			public static class AppPicsBean implements Serializable {

				private static final long serialVersionUID = 1L;

				/** 截图地址 */
				private String picPath;

				public String getPicPath() {
					return picPath;
				}
			}
		}
	}
}
