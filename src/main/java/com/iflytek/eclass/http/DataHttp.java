package com.iflytek.eclass.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries one request's URL, parameters, tag and timeout, and after a successful call the server
 * response, which the caller's handler reads back.
 */
public class DataHttp {

	/**
	 * 默认超时时间
	 */
	private static final int DEFAULT_TIMEOUT = 10*1000;
	/**
	 * http URL
	 */
	private String mUrl;
	/**
	 * 请求参数
	 */
	private Map<String, Object> mRequestParms = new HashMap<String, Object>();
	/**
	 * 请求返回
	 */
	private String mResponse;
	/**
	 * 通过tag标记取消所有相同的请求
	 */
	private String mTag;
	/**
	 * connection time out
	 */
	private int mConnectionTimeOut = DEFAULT_TIMEOUT;
	
	/**
	 * 默认构造函数
	 */
	public DataHttp(){}
	
	/**
	 * 用一个uri，构造一个http请求
	 * @param baseUrl uri
	 */
	public DataHttp(String baseUrl){this();setUrl(baseUrl);}
	
	
	/**
	 * 用一个uri，和一个请求参数map，构造一个http请求
	 * @param baseUrl uri
	 * @param map 请求参数
	 */
	public DataHttp(String baseUrl, Map<String, Object> map){this();setUrl(baseUrl);setRequestParams(map);}

	
	/**
	 * 获取请求参数
	 * @return 请求参数
	 */
	public Map<String, Object> getRequestParams(){return mRequestParms;}
	
	/**
	 * 获取请求uri
	 * @return uri
	 */
	public String getUrl(){return mUrl;}
	
	/**
	 * 设置请求uri
	 * @param url uri
	 */
	public void setUrl(String url){mUrl = url;}
	
	/**
	 * 设置请求参数
	 * @param parms 请求参数
	 */
	public void setRequestParams(Map<String, Object> parms){mRequestParms = parms;}

	/**
	 * 添加一个请求参数
	 * @param key 参数key
	 * @param value 对应value
	 */
	public void addRequestParam(String key, Object value)
	{
		// Writes into the current map; after setRequestParams this is the caller's own map, and a
		// null map makes this throw NullPointerException.
		mRequestParms.put(key, value);
	}
	
	/**
	 * 获取请求返回数据
	 * @return 请求返回数据
	 */
	public String getResponse(){return mResponse;}
	
	/**
	 * 设请求返回数据
	 * @param response 请求返回数据
	 */
	public void setResponse(String response){mResponse = response;}

	/**
	 * 设置超时时间
	 * @param timeout 超时时间
	 */
	public void setConnectionTimeOut(int timeout)
	{
		// Stored as given with no range check; the default is 10*1000 = 10000.
		mConnectionTimeOut = timeout; 
	}

	/**
	 * 获取超时时间
	 * @return 超时时间
	 */
	public int getConnectionTimeOut()
	{
		return mConnectionTimeOut;
	}
	
	/**
	 * 获取请求tag
	 * @return tag
	 */
	public String getTag() {
		return mTag;
	}

	/**
	 * 通过tag标记取消所有相同的请求
	 * @param tag
	 */
	public void setTag(String tag) {
		// Passed to the client on get and post, so cancelRequestByTAG can cancel every request
		// sharing the same tag.
		mTag = tag;
	}
}
