/*
 * Declares the app store calls: listing apps and their categories, reading an app message, adding
 * or removing an app, and reading its details. Each method returns its result directly and reports
 * failures as HttpConnectException.
 */
package cn.com.belterix.appstore.api;

import cn.com.belterix.appstore.bean.AppCategoryResult;
import cn.com.belterix.appstore.bean.AppDetailsResult;
import cn.com.belterix.appstore.bean.AppInfo;
import cn.com.belterix.appstore.bean.AppListResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.MsgResult;

public interface AppApi {
    /**
     * 获取应用列表
     */
	AppListResult getAppList(String appName, String appType, String appScope, int page, int limit) throws HttpConnectException;
	
	/**
	 * 获取应用分类列表
	 */
	AppCategoryResult getAppCategoryList(String appScope) throws HttpConnectException;

	/**
	 * 获取应用消息
	 */
    AppInfo getAppInfo(String messageId) throws HttpConnectException;
	
	/**
	 * 添加应用
	 */
	MsgResult addApp(String appId) throws HttpConnectException;
	
	/**
	 * 取消应用
	 */
	MsgResult removeApp(String appId) throws HttpConnectException;
	
	/**
	 * 应用详情
	 */
	AppDetailsResult appDetails(String appId) throws HttpConnectException;
}
