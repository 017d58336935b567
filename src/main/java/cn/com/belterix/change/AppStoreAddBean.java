/*
 * Holds the reply to adding or removing an app-store app; only data.errorMessage is read from it,
 * and data is null if the reply lacks it.
 */
package cn.com.belterix.change;

import java.io.Serializable;

/**
 * 应用商店添加/移除应用的返回：{data:{errorMessage}}
 */
public class AppStoreAddBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 请求结果描述，如“添加成功”“移除成功” */
		private String errorMessage;

		public String getErrorMessage() {
			return errorMessage;
		}
	}
}
