/*
 * Sends form-encoded POST and query-string GET requests through the shared OkHttpUtils client and
 * reports each result to a TextHttpResponseHandler. Before sending, each request checks the
 * offline state and passes its parameters through UrlConfig.preRequestParams. Each callback
 * records the HTTP status in its own stateCode field. On success, the body goes through
 * preHandleResult, which reports the status to AppContext, may unwrap a "data" payload and logs
 * non-success responses, before the handler receives it. On failure, the handler is called first
 * and checkHttpState second; cancellation goes through the same client by tag or for all requests.
 */
package com.iflytek.eclass.utilities;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.iflytek.eclass.cache.ErrorLogManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;

import http.OkHttpUtils;
import http.WebCallback;
import http.request.PostRequestBuilder;

import java.net.URLEncoder;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncHttpWrapper {

	public static final String TAG = "HttpRequester";

	private OkHttpUtils mHttpClient;

	public static final int CONNECT_TIMEOUT = 10000;
	public static final int CONNECT_TIMEOUT_LONG = 25000;
	
	public AsyncHttpWrapper() {
			mHttpClient = OkHttpUtils.INSTANCE.get();
    }

	public void post(final Context context, final String tag, final String
			url, final RequestParams
			requestParams, final TextHttpResponseHandler
			responseHandler) {
		// When offline the method returns without calling responseHandler, so callers get no
		// success or failure callback at all.
		if(!checkNetRequestCondition(context)){
			return;
		}
		// The processed params are kept so the callback can hand the same object to
		// preHandleResult, which appends it to the URL for matching and error logging.
		final RequestParams params = UrlConfig.preRequestParams(url,
				requestParams);
		LogUtil.info(TAG, "post", "url: " + url + ", RequestParams: " + params);

		PostRequestBuilder requestBuilder = (PostRequestBuilder) OkHttpUtils.post().url(url);
		requestBuilder.setType(PostRequestBuilder.BodyType.form);
		requestBuilder.addParams(params.getRealParams())
			.callback(new WebCallback.SimpleCallback<String>() {
				@Override
				public void onSuccess(final String response) {
					super.onSuccess(response);
					// stateCode was already set by parseNetworkResponse or setResponseCode; the
					// content passed on may be the unwrapped "data" value rather than the raw
					// body.
					String content = preHandleResult(stateCode, url,
							params,
							response, null);
					responseHandler.onSuccess(stateCode, content);
				}

				@Override
				public void onFailure(final Exception ex) {
					// If no response was received, stateCode is still the int default 0, so
					// checkHttpState does nothing for transport errors.
					responseHandler.onFailure(stateCode, ex);
					checkHttpState(stateCode, ex.getMessage());
				}

				@Override
				public String parseNetworkResponse(Response response)
						throws Exception {
					stateCode = response.code();
					return response.body().source().readUtf8();
				}

				// One field per anonymous callback, so concurrent requests do not share a status
				// code.
				int stateCode;

				@Override
				public void setResponseCode(int code) {
					stateCode = code;
				}
			})
			.tag(tag)
			.build()
			.asyncExecute();
	}

	public void get(final Context context, final String tag, final String
			url, final RequestParams requestParams, final
					TextHttpResponseHandler responseHandler) {
		if(!checkNetRequestCondition(context)){
			return;
		}

		final RequestParams params = UrlConfig.preRequestParams(url, requestParams);

		LogUtil.info(TAG, "get", "url: " + url + ", RequestParams: " + params);
		OkHttpUtils.get().url(url)
				 .addParams(params.getRealParams())
				 .callback(new WebCallback.SimpleCallback<String>() {

					 @Override
					 public void onSuccess(final String response) {
						 String content = preHandleResult(stateCode, url, params, response, null);
						 responseHandler.onSuccess(stateCode, content);
					 }

					 @Override
					 public void onFailure(final Exception ex) {
						 responseHandler.onFailure(stateCode, ex);
						 checkHttpState(stateCode, ex.getMessage());
					 }

					 @Override
					 public String parseNetworkResponse(Response response) throws Exception {
						 stateCode = response.code();
						 return response.body().source().readUtf8();
					 }

					 int stateCode;


					 @Override
					 public void setResponseCode(int code) {
						 stateCode = code;
					 }

				 }).tag(tag).build().asyncExecute();

	}


	public void post(final Context context, final String url, final RequestParams requestParams, final
	TextHttpResponseHandler responseHandler) {
		post(context, null, url, requestParams, responseHandler);
	}


	public void get(final Context context, final String url, final RequestParams requestParams, final
	TextHttpResponseHandler responseHandler) {
		get(context, null, url, requestParams, responseHandler);
	}

	/**
	 * get calls params.getRealParams() on the result of UrlConfig.preRequestParams, so that call
	 * must return non-null params even when given null.
	 */
	public void get(final Context context, final String url, final TextHttpResponseHandler responseHandler) {
		get(context, null, url, null, responseHandler);
	}



	/**
	 * Has a side effect when offline: it shows a toast and logs the user out before returning
	 * false.
	 */
	public static boolean checkNetRequestCondition(Context context) {
		boolean offlineStatus = EClassApplication.getApplication()
												 .checkOfflineStatus();
		if (offlineStatus) {
			ToastUtil.showNoticeToast(context, R.string.msg_online_logout);
			EClassApplication.getApplication().logout(context);
			return false;
		}

		return true;
	}

    public AsyncHttpWrapper setTimeOut(int ms) {
        return this;
    }

	/**
	 * The flag is only logged and has no effect on cancellation.
	 */
	public void cancelAllRequests(boolean flag) {
		LogUtil.info(TAG, "cancelAllRequests", String.valueOf(flag));
		mHttpClient.cancelAll();
	}

	public void cancelRequestsByTAG(String tag, boolean flag) {
		LogUtil.info(TAG, "cancelRequestsByTAG", tag + "," + String.valueOf(
				flag));
		mHttpClient.cancelTag(tag);
	}

	public void cancelRequests(Context context, boolean flag) {
		LogUtil.info(TAG, "cancelRequests", String.valueOf(flag));
	}

	private String preHandleResult(int stateCode, String
			url, RequestParams requestParams, String content,
							   Throwable throwable) {
		if (requestParams != null && !TextUtils.isEmpty(requestParams.toString())) {
			url += "&" + requestParams.toString();
		}
		return preHandleResult(stateCode, url, content, throwable);
	}

	private String preHandleResult(int stateCode, String url, String
			content,
								   Throwable throwable) {
		// Stays null for a successful response, so nothing is written to ErrorLogManager.
		String statusCode = null;
		try {
			if (content != null) {
				JSONObject source = new JSONObject(content);

				int code = source.optInt("code");
				AppContext.getInstance().checkHttpResponseStatus(stateCode, code);

				// open-method responses are unwrapped to their "data" payload
				if (UrlConfig.isCheckedOpenMethod(url)) {
					// get throws when "data" is absent. The catch then reports -1 and returns the
					// raw content. For a JSONArray, source stays the outer object, so statusCode
					// is read from the wrapper.
					Object response = source.get("data");
					if (response != null) {
						if (response instanceof JSONObject) {
							source = (JSONObject) response;
							content = source.toString();
						} else if (response instanceof JSONArray) {
							content = ((JSONArray) response).toString();
						}
					}
				}

				// A missing statusCode reads as 0. That counts as success for ordinary URLs but as
				// failure for login URLs, which expect 1.
				int optInt = source.optInt("statusCode");
				if (url.contains(UrlConfig.LOGIN_URL)) {
					if (optInt != 1) {
						statusCode = "Http_SC: " + stateCode + ", response: " + URLEncoder.encode(content, "utf-8");
					}
				}else{
					if (optInt != 0) {
						statusCode = "Http_SC: " + stateCode + ", response: " + URLEncoder.encode(content, "utf-8");
					}
				}
			} else {
				// A null body is always treated as an error and reported to AppContext with code
				// -1.
				statusCode = "Http_SC: " + stateCode + ", response: " + content;
				AppContext.getInstance().checkHttpResponseStatus(stateCode, -1);
			}
			// Both callers in this class pass null, so this suffix is never added from here.
			if (throwable != null) {
				statusCode += ", " + throwable.getMessage();
			}
			// Errors are logged only while a user is signed in, and an empty user id is stored as
			// "".
			if (EClassApplication.getApplication()
								 .getCurrentUser() != null) {
				String userId = EClassApplication.getApplication()
										  .getCurrentUser().getUserId();
				if (TextUtils.isEmpty(userId)) {
					userId = "";
				}
				if (!TextUtils.isEmpty(statusCode)) {
					ErrorLogManager.insert(userId, url, statusCode);
				}
			}
		} catch (Exception e) {
			// Any parse or encoding failure reports code -1 and returns content as it stood when
			// the exception was thrown.
			AppContext.getInstance()
					  .checkHttpResponseStatus(stateCode, -1);
			e.printStackTrace();
		}
		return content;
	}

	private void checkHttpState(int sc, String resposeString) {
		// Only 400 and 401 are examined. The exception message must itself be JSON, otherwise the
		// error is silently ignored.
		if (sc == 401 || sc == 400) {
			try {
				JSONObject jsonObject = new JSONObject(resposeString);
				int code = jsonObject.optInt("code");
				AppContext.getInstance().checkHttpResponseStatus(sc, code);
			} catch (Exception e) {
			}
		}
	}
}
