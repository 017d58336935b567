/*
 * Base for turning a JSON response string into a T; each builder creates its own Gson instance for
 * subclasses to parse with.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.clover.album.HttpConnectException;

import com.google.gson.Gson;

/**
 * 把服务器返回的 JSON 转为对象；子类用 gson 解析。
 */
public abstract class JsonBuilder<T> {

	protected Gson gson = new Gson();

	public abstract T build(String json) throws HttpConnectException;
}
