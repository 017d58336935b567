/*
 * Fetches the app catalogue and the banner list from the server, turns each JSON response into a
 * list of models, and reports the result or a MessageConfig code to an
 * OnControllerResponseHandler. Both network methods add the token to a fixed URL, fail early when
 * there is no network or the URL comes back empty, then send an asynchronous GET through the
 * shared HttpRequester. The app-list response is also saved under the current role through
 * AppsInfoManager. getAppInfoListOffline parses that saved copy with the same field mapping, so
 * the two parsers must be kept in step.
 */
package com.iflytek.eclass.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.cache.AppsInfoManager;
import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.DataHttp;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.http.OnHttpResponseHandler;
import com.iflytek.eclass.models.AppBannerModel;
import com.iflytek.eclass.models.AppInfoModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.utilities.Util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-constant enum with no per-call state, so every caller shares INSTANCE.
 */
public enum ApplicationController {

	INSTANCE;

	public final static String TAG = "ApplicationController";

	/**
	 * 获取新App信息
	 */
	public void getAppInfo(Context context, Map<String, Object> parames, final OnControllerResponseHandler<ArrayList<AppInfoModel>> responseHandler) {

		String url = UrlConfig.SETTING_GET_APPINFO;
		url = AppUtils.addToken(url);
		// The network check comes first, so a device with no network reports WITHOUT_NETWORK even
		// when the token is also missing; an empty URL after addToken is treated as a missing
		// token.
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		} else if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}

		DataHttp mDataHttp = new DataHttp();
		mDataHttp.setUrl(url);
		mDataHttp.setRequestParams(parames);

		HttpRequester.getInstance().get(context, mDataHttp, new OnHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, DataHttp dataHttp) {
				// The list is filled inside the try block, so one bad entry throws away every
				// entry parsed so far, and the handler gets the parse-failure code instead.
				ArrayList<AppInfoModel> appInfoList = new ArrayList<AppInfoModel>();

				try {
					JSONArray jsonArray = new JSONArray(dataHttp.getResponse());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject appInfo = jsonArray.getJSONObject(i);

						AppInfoModel appInfoModel = new AppInfoModel();
						// getString and getInt throw when a key is missing, so all seven of these
						// fields are required for every entry; the optInt and optString fields
						// below fall back to 0 and an empty string.
						appInfoModel.setIconURL(appInfo.getString("app_icon"));
						appInfoModel.setCompPKG(appInfo.getString("compPKG"));
						appInfoModel.setAppName(appInfo.getString("app_name"));
						appInfoModel.setDownloadURL(appInfo.getString("download_url"));
						appInfoModel.setCompCLS(appInfo.getString("compCLS"));
						appInfoModel.setVersionName(appInfo.getString("version_name"));
						appInfoModel.setVersionCode(appInfo.getInt("version_code"));
						appInfoModel.setSuperscript(appInfo.optInt("superscript"));
						appInfoModel.setCompareCode(appInfo.optInt("compare_id"));
						appInfoModel.setRequestParam(appInfo.optString("requested_param"));
						appInfoList.add(appInfoModel);
					}
					// The raw body is cached under the current role only once it has parsed, so a
					// body that fails to parse leaves the earlier cached copy for the offline reader.
					AppsInfoManager.saveData(EClassApplication.getApplication().getCurrentUser().getRoleName(), dataHttp.getResponse());
					responseHandler.onSuccess(MessageConfig.GET_APPINFO_SUCCESS, appInfoList);
				} catch (Exception e) {
					responseHandler.onFailure(MessageConfig.GET_APPINFO_FAILURE_PHRASE_INFO_ERROR);
				}
			}

			@Override
			public void onFailure(int statusCode, DataHttp dataHttp) {
				responseHandler.onFailure(MessageConfig.GET_APPINFO_FAILURE);
			}

		});
	}

	/**
	 * Unlike the online path, a malformed cached body is not turned into a failure code; the
	 * JSONException, including one for a missing required field, goes to the caller.
	 */
	public ArrayList<AppInfoModel> getAppInfoListOffline() throws JSONException {
		ArrayList<AppInfoModel> list = new ArrayList<AppInfoModel>();
		String response = AppsInfoManager.getData(EClassApplication.getApplication().getCurrentUser().getRoleName());

		LogUtil.debug(TAG, "getAppInfoListOffline", response);

		// A role with nothing cached, or an empty cache, gives an empty list rather than an error.
		if (TextUtils.isEmpty(response))
			return list;

		JSONArray appsInfo = new JSONArray(response);

		if (appsInfo != null && appsInfo.length() > 0) {
			for (int i = 0; i < appsInfo.length(); i++) {
				JSONObject appInfo = appsInfo.getJSONObject(i);

				AppInfoModel appInfoModel = new AppInfoModel();
				appInfoModel.setIconURL(appInfo.getString("app_icon"));
				appInfoModel.setCompPKG(appInfo.getString("compPKG"));
				appInfoModel.setAppName(appInfo.getString("app_name"));
				appInfoModel.setDownloadURL(appInfo.getString("download_url"));
				appInfoModel.setCompCLS(appInfo.getString("compCLS"));
				appInfoModel.setVersionName(appInfo.getString("version_name"));
				appInfoModel.setVersionCode(appInfo.getInt("version_code"));
				appInfoModel.setSuperscript(appInfo.optInt("superscript"));
				appInfoModel.setCompareCode(appInfo.optInt("compare_id"));
				appInfoModel.setRequestParam(appInfo.optString("requested_param"));
				list.add(appInfoModel);
			}
		}

		return list;
	}

	/**
	 * 获取banner数据
	 */
	public void getBannerInfo(Context context, Map<String, Object> parames, final OnControllerResponseHandler<ArrayList<AppBannerModel>> responseHandler) {
		String url = UrlConfig.GET_BANNER;
		url = AppUtils.addToken(url);
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		} else if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}

		DataHttp mDataHttp = new DataHttp();
		mDataHttp.setUrl(url);
		mDataHttp.setRequestParams(parames);
		HttpRequester.getInstance().get(context, mDataHttp, new OnHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, DataHttp dataHttp) {
				try {
					ArrayList<AppBannerModel> bannerList = new ArrayList<AppBannerModel>();
					// The banner body must be an object with a "data" array; any other shape, or a
					// missing banner key, falls to the parse-error code below.
					JSONObject o = new JSONObject(dataHttp.getResponse());
					JSONArray data = o.getJSONArray("data");
					// An empty "data" array is reported with the same GET_BANNERINFO_FAILURE code
					// as an HTTP failure, so callers cannot tell the two apart. Banners, unlike
					// app info, are not cached.
					if (data.length() > 0) {
						JSONObject jsonObject;

						for (int i = 0; i < data.length(); i++) {
							jsonObject = data.getJSONObject(i);
							AppBannerModel banner = new AppBannerModel();
							banner.setBannerName(jsonObject.getString("bannerName"));
							banner.setBannerUrl(jsonObject.getString("bannerUrl"));
							banner.setImgLarge(jsonObject.getString("imgLarge"));
							banner.setImgSmall(jsonObject.getString("imgSmall"));
							bannerList.add(banner);
						}

						responseHandler.onSuccess(MessageConfig.GET_BANNERINFO_SUCCESS, bannerList);
					} else {
						responseHandler.onFailure(MessageConfig.GET_BANNERINFO_FAILURE);
					}
				} catch (Exception e) {
					responseHandler.onFailure(MessageConfig.GET_BANNERINFO_FAILURE_PHRASE_INFO_ERROR);
				}
			}

			@Override
			public void onFailure(int statusCode, DataHttp dataHttp) {
				responseHandler.onFailure(MessageConfig.GET_BANNERINFO_FAILURE);
			}
		});
	}
}
