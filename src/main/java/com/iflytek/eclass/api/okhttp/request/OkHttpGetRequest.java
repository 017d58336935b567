/*
 * Builds a body-less GET request, appending each parameter to the URL's query string and then
 * setting the tag and headers on the shared builder.
 */
package com.iflytek.eclass.api.okhttp.request;

import android.net.Uri;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET 请求：参数拼接在地址的查询串中。
 */
public class OkHttpGetRequest extends OkHttpRequest {

	protected OkHttpGetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
		super(url, tag, params, headers);
	}

	@Override
	protected RequestBody buildRequestBody() {
		// A null body makes prepareInvoked skip progress wrapping and pass null to buildRequest.
		return null;
	}

	@Override
	protected Request buildRequest(RequestBody requestBody) {
		String fullUrl = url;
		if (params != null && !params.isEmpty()) {
			Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
			for (String key : params.keySet()) {
				uriBuilder.appendQueryParameter(key, params.get(key));
			}
			fullUrl = uriBuilder.build().toString();
		}
		builder.url(fullUrl).tag(tag).get();
		appendHeaders();
		return builder.build();
	}
}
