package com.iflytek.eclass.http;

/**
 * HttpClient 回调接口
 *
 */
public interface TextHttpResponseHandler {
   
	/**
	 * 请求成功
	 * @param statusCode http服务器返回码
	 * @param response http服务器返回数据
	 */
    public void onSuccess(int statusCode, String response);
    
    /**
     * 请求失败
     * @param statusCode http服务器返回码
     * @param error 错误信息
     */
    public void onFailure(int statusCode, Throwable error);
}
