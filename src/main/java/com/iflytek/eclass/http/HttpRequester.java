/*
 * Sends asynchronous GET and POST requests through one AsyncHttpWrapper owned by a lazily created
 * singleton. Each request first checks the application's offline status; when it is set, the
 * request shows a notice, logs the user out and sends nothing. Otherwise the DataHttp parameter
 * map is copied into RequestParams and passed through UrlConfig.preRequestParams. The wrapper's
 * text callback then stores the response body in that same DataHttp before handing it to the
 * caller's OnHttpResponseHandler. Cancellation forwards to the wrapper for all requests, a
 * context, or a tag.
 */
package com.iflytek.eclass.http;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.iflytek.eclass.cache.ErrorLogManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.AsyncHttpWrapper;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求代理类
 */
public class HttpRequester {
	
	public static final String TAG = "HttpRequester";
	// 处理异步请求
	private AsyncHttpWrapper clientProxy;
	/**
	 * Built on the first getInstance call and reused afterwards, so every caller shares one
	 * clientProxy and therefore one set of cancellable requests.
	 */
	private static HttpRequester sInstance;
	
	private HttpRequester(){	
		// 创建异步请求处理类	
		clientProxy = new AsyncHttpWrapper();
	}
	
	public static HttpRequester getInstance()
	{
		if (sInstance == null){
			sInstance = new HttpRequester();
		}
		return sInstance;
	}
	
	public void cancelAllRequest(){
		LogUtil.info(TAG, "cancelAllRequest called");
		clientProxy.cancelAllRequests(true);
	}
	
	public void cancelRequest(Context context) {
		LogUtil.info(TAG, "cancelRequest context called: " + context);
		clientProxy.cancelRequests(context, true);
    }
	
    /**
     * The tag is the one set through DataHttp.setTag, so all requests built with the same tag are
     * cancelled together.
     */
    public void cancelRequestByTAG(String tag) {
    	LogUtil.info(TAG, "cancelRequest tag called: " + tag);
		clientProxy.cancelRequestsByTAG(tag, true);
    }
	
	/**
	 * get 异步请求
	 * @param dataHttp http 请求数据结构化
	 * @param responseHandler 请求返回处理
	 */
	public void get(final Context context, final DataHttp dataHttp, final OnHttpResponseHandler responseHandler){
		// This check returns before any network work, so responseHandler gets neither onSuccess
		// nor onFailure in this case.
		if(EClassApplication.getApplication().checkOfflineStatus()){	// 用户已被顶掉，停止发送请求
			ToastUtil.showNoticeToast(context , R.string.msg_online_logout);	// 提示用户已被顶掉
			EClassApplication.getApplication().logout(context);				// 销毁登录信息
			return;
		}
		final String url = dataHttp.getUrl();
		// The params are built once and reused for both sending and logging; their toString joins
		// key=value pairs with '&'.
		final RequestParams params = generateRequestParams(url, dataHttp.getRequestParams());
		LogUtil.debug(TAG, "get url: " + url + "&" + params);
		// 发送请求
		clientProxy.get(context, dataHttp.getTag(), url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				LogUtil.info(TAG, "get success! " + url + "&" + params + ", response: " + response);
				
				// The body is stored before the callback runs, so the handler reads it through
				// dataHttp.getResponse().
				dataHttp.setResponse(response);
				if(responseHandler != null)
				{
					// A JSONException thrown by the handler is only printed here; it does not turn
					// into an onFailure call.
					try {
						
						responseHandler.onSuccess(statusCode, dataHttp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error) {		
				// The error can be null, and then only the URL, params and status code are logged.
				LogUtil.info(TAG, "get fail! " + url + "&" + params + ", status code: " + statusCode + (error == null ? "" : (", " + error.getMessage())));
				
				// The response field is not updated on failure, so a reused DataHttp still holds
				// whatever body it had before.
				if(responseHandler != null)
					responseHandler.onFailure(statusCode, dataHttp);
				
			}
		});
	}

	/**
	 * post 异步请求
	 * @param context 上下文
	 * @param dataHttp http 请求数据结构化
	 * @param responseHandler 请求返回处理
	 */
	public void post(final Context context, final DataHttp dataHttp, final OnHttpResponseHandler responseHandler){

		if(EClassApplication.getApplication().checkOfflineStatus()){	// 用户已被顶掉，停止发送请求
			ToastUtil.showNoticeToast(context , R.string.msg_online_logout);	// 提示用户已被顶掉
			EClassApplication.getApplication().logout(context);				// 销毁登录信息
			return;
		}
		
		final String url = dataHttp.getUrl();
		final RequestParams params = generateRequestParams(url, dataHttp.getRequestParams());

		LogUtil.debug(TAG, "post url: " + url + ", RequestParams: " + params);
		
		// This follows the same flow as get, except that the wrapper's post method is used and the
		// logs separate the url and params with a comma.
		clientProxy.post(context, dataHttp.getTag(), url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {				
				LogUtil.info(TAG, "post success! " + url + ", " + params + ", response: " + response);
				
				dataHttp.setResponse(response);
				if(responseHandler != null){
					try {
						
						responseHandler.onSuccess(statusCode, dataHttp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				LogUtil.info(TAG, "post fail! " + url + ", " + params + ", status code: " + statusCode + (error == null ? "" : (", " + error.getMessage())));

				if(responseHandler != null){
					responseHandler.onFailure(statusCode, dataHttp);
				}
			}
		});
	}
	
	/**
	 * 创建http请求参数
	 * @param url
	 * @param map
	 * @return request param
	 */
	private RequestParams generateRequestParams(String url, final Map<String,Object> map){
		
		// A new RequestParams starts with the default HashMap capacity of 6.
		RequestParams params = new RequestParams();
		
		// A null or empty map gives empty params, and these still go through preRequestParams.
		if((map != null) && (map.size() > 0))
		{
			for(Iterator<Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext();)
			{
				Entry<String, Object> entry = it.next();
				// put is used rather than add, so null values stay in the map, though toString
				// leaves them out.
				params.put(entry.getKey(), entry.getValue());
			}
		}
		
		// The object returned here is what get and post send and log.
		return UrlConfig.preRequestParams(url, params);
	}
	
	/**
	 * Builds a log-friendly URL by appending the query string after '&' and then delegates. For
	 * example, "/a" with {id=3} becomes "/a&id=3"; empty params leave the url unchanged.
	 */
	private String preHandleResult(int httpCode, String url, RequestParams params, String response, Throwable error){
		
		if((params != null) && !TextUtils.isEmpty(params.toString()))
			url += "&" + params.toString();
		
		return preHandleResult(httpCode, url, response, error);
	}
	
	/**
	 * Parses the JSON envelope, reports the HTTP status and business code to AppContext, and for
	 * URLs UrlConfig marks, replaces the response with the text of its "data" member. It writes an
	 * error log when the status field shows failure. It returns the possibly replaced response.
	 */
	private String preHandleResult(int httpCode, String requestUrl, String response, Throwable error){
		
		String errLog = null;
		try{		
			/**
			 * { code: 1, data: [...], statusCode: 1 } 
			 * { code: 1, data: "error", statusCode: 0 }
			 */
			if(response != null)
			{
				JSONObject jsonInfo = new JSONObject(response);
				
				// optInt gives 0 when "code" is missing or not numeric.
				int code = jsonInfo.optInt("code");
				
				// 检查并报告http 状态
				AppContext.getInstance().checkHttpResponseStatus(httpCode, code);
				
				// jsonInfo.get throws when "data" is absent, and the outer catch handles that.
				// Only an object-valued "data" replaces jsonInfo; an array replaces just the
				// response text.
				if(UrlConfig.isCheckedOpenMethod(requestUrl)){
					Object dataObj = jsonInfo.get("data");
					if(dataObj != null)
					{
						if(dataObj instanceof JSONObject)
						{
							jsonInfo = (JSONObject)dataObj;
							
							response = jsonInfo.toString();
						}
						else if(dataObj instanceof JSONArray)
						{
							response = ((JSONArray)dataObj).toString();
						}						
					}
				}
				
				// After unwrapping, statusCode is read from the data object when "data" was an
				// object, and otherwise from the outer envelope. A missing field reads as 0.
				int statusCode = jsonInfo.optInt("statusCode");
				
				// 登录请求特殊处理
				if(requestUrl.contains(UrlConfig.LOGIN_URL))
				{
					// A login succeeds only with statusCode 1, while other requests succeed only
					// with 0. So a login reply with statusCode 0 is logged as an error.
					if(statusCode != 1)
					{
						errLog = "Http_SC: " + httpCode + ", response: " + URLEncoder.encode(response, "utf-8");
					}
				}
				// 其他请求处理
				else
				{
					if(statusCode != 0)
					{
						errLog = "Http_SC: " + httpCode + ", response: " + URLEncoder.encode(response, "utf-8");
					}
				}
			}
			else
			{
				// A null body is always treated as an error and is reported with code -1.
				errLog = "Http_SC: " + httpCode + ", response: " + response;
				
				// 检查并报告http 状态
				AppContext.getInstance().checkHttpResponseStatus(httpCode, -1);
			}
			
			if(error != null)
				errLog += ", " + error.getMessage();
			
			// 收集出错日志
			if((EClassApplication.getApplication().getCurrentUser() != null)
					&& !TextUtils.isEmpty(errLog))
			{
				// Logs are stored only while a user is logged in; an empty user id is stored as
				// "".
				String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
				if(TextUtils.isEmpty(userId)) userId = "";
				
				ErrorLogManager.insert(userId, requestUrl, errLog);
			}
		}
		catch(Exception e)
		{
			// 检查并报告http 状态
			AppContext.getInstance().checkHttpResponseStatus(httpCode, -1);
			
			// Any parse or logging failure reports code -1 and still returns the response as it
			// stood at that point.
			e.printStackTrace();
		}
		
		return response;		
	}
	
}
