/*
 * Turns text HTTP responses into NetListener callbacks: failures go to onNetError, and response
 * bodies are parsed by Gson into the given BaseNetResult class and passed on.
 */
package com.iflytek.network;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.BaseNetResult;

public class MyResponseHandler<T extends BaseNetResult> implements TextHttpResponseHandler {

	private NetListener netListener;
	private Class<T> beanName;

	public MyResponseHandler(NetListener netListener, Class<T> beanName) {
		this.netListener = netListener;
		this.beanName = beanName;
	}

	@Override
	public void onFailure(int statusCode, Throwable error) {
		// HTTP-level failures are reported through onNetError; onNetFail is not called here.
		netListener.onNetError(statusCode, error);
	}

	@Override
	public void onSuccess(int statusCode, String responseString) {
		try {
			Gson gson = new Gson();
			// A JsonParseException here means onSuccess is skipped and onJsonError gets the raw
			// text instead.
			BaseNetResult netResult = gson.fromJson(responseString, beanName);
			netListener.onSuccess(netResult, statusCode, responseString);
		} catch (JsonParseException e) {
			netListener.onJsonError(statusCode, responseString, e);
		}
	}
}
