/*
 * Parsed app-list reply: data.resultEntity holds the app entries, and each entry exposes read-only
 * string values. These include the addresses needed to open web apps or download installable ones.
 * With no setters, every value comes from deserialization.
 */
package cn.com.belterix.change;

import java.io.Serializable;
import java.util.List;

/**
 * 应用商店的应用列表：{data:{resultEntity:[...]}}
 */
public class AppStoreListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<ResultEntityBean> resultEntity;

		/**
		 * Null when the reply carries no list, so check before iterating; an empty list means no
		 * apps.
		 */
		public List<ResultEntityBean> getResultEntity() {
			return resultEntity;
		}

		public static class ResultEntityBean implements Serializable {

			private static final long serialVersionUID = 1L;

			/** 应用 id */
			private String appKey;
			/** 应用级别 */
			private String appLevel;
			/** 启动方式 */
			private String appStartup;
			/** 网页应用地址 */
			private String callbackAddr;
			/** 下载地址 */
			private String downloadAddr;
			private String icon;
			/** 应用名称 */
			private String shortName;
			/** 应用类型：轻应用、网页应用、免安装应用等 */
			private String type;

			/**
			 * Returned exactly as received; no trimming or validation is applied to any field of
			 * an entry.
			 */
			public String getAppKey() {
				return appKey;
			}

			public String getAppLevel() {
				return appLevel;
			}

			public String getAppStartup() {
				return appStartup;
			}

			public String getCallbackAddr() {
				return callbackAddr;
			}

			public String getDownloadAddr() {
				return downloadAddr;
			}

			public String getIcon() {
				return icon;
			}

			public String getShortName() {
				return shortName;
			}

			public String getType() {
				return type;
			}
		}
	}
}
