package com.iflytek.eclass.http;

import org.json.JSONException;

/**
 * 异步请求回调函数
 */
public interface OnHttpResponseHandler {

	/**
	 * 请求成功返回数据
	 * @param statusCode http状态码
	 * @param dataHttp 返回数据
	 * @throws JSONException 
	 */
	public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException;
	
	/**
	 * 请求失败返回信息
	 * @param statusCode httpcode
	 * @param dataHttp 返回数据
	 */
	public void onFailure(int statusCode, DataHttp dataHttp);
}
