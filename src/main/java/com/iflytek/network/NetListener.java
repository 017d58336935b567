package com.iflytek.network;

import com.iflytek.eclass.models.BaseNetResult;

/**
 * T is the type that each successful response is parsed into.
 */
public interface NetListener<T extends BaseNetResult> {

	/**
	 * There is one value per callback below, so an implementation can record which outcome ended a
	 * request.
	 */
	enum NetResultType {
		/** 网络请求失败 */
		NET_FAIL,
		/** 服务器返回错误 */
		NET_ERROR,/** 结果json解析错误 */
		JSON_ERROR,/** 请求成功 */
		SUCCESS
	}

	/**
	 * 请求成功并解析出结果时回调
	 *
	 * @param result
	 * @param statusCode
	 * @param resultJson
	 */
	void onSuccess(T result, int statusCode, String resultJson);

	/**
	 * 网络模块请求时没法请求到结果。比如没有网络，服务器拒绝您的请求
	 *
	 * @param statusCode
	 * @param error
	 */
	void onNetFail(int statusCode, Throwable error);

	/**
	 * 服务器拒绝返回结果。
	 *
	 * @param statusCode
	 * @param error
	 */
	void onNetError(int statusCode, Throwable error);

	/**
	 * 告诉上游模块，服务器返回了数据但格式和定义的不一致
	 *
	 * @param statusCode
	 * @param jsonStr
	 * @param e
	 */
	void onJsonError(int statusCode, String jsonStr, Exception e);
}
