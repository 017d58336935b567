/*
 * Base for request callbacks. At construction each subclass records the type argument it gave
 * ResultCallback in mType. OkHttpClientManager reads mType to choose between raw text and Gson
 * parsing. Subclasses must implement onError and onResponse; inProgress is optional.
 */
package com.iflytek.eclass.api.okhttp.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * 请求结果回调，在主线程执行。泛型参数为 String（或未指定）时回调原始响应文本，否则按该类型用 Gson
 * 解析响应。
 */
public abstract class ResultCallback<T> {

	/** 响应要解析成的类型 */
	public final Type mType;

	/** 发起请求的完整地址，由调用方记录，便于结果处理时使用 */
	private String url;

	public ResultCallback() {
		mType = getSuperclassTypeParameter(getClass());
	}

	/**
	 * Only the direct generic superclass is read. For example, new ResultCallback<User>(){} yields
	 * User, while a subclass declared without type arguments gets String.
	 */
	private static Type getSuperclassTypeParameter(Class<?> subclass) {
		Type superclass = subclass.getGenericSuperclass();
		if (!(superclass instanceof ParameterizedType)) {
			return String.class;
		}
		Type argument = ((ParameterizedType) superclass).getActualTypeArguments()[0];
		// Only the first type argument is used, and Object maps to String too.
		return argument == Object.class ? String.class : argument;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 上传进度，0~1。默认不处理。
	 */
	public void inProgress(float progress) {
	}

	/**
	 * 请求失败。离线等未发出请求的情况下 request 与 e 可能为 null。
	 */
	public abstract void onError(Request request, Exception e);

	public abstract void onResponse(T response);
}
