/*
 * Holds one process-wide OkHttpClient, a main-thread Handler and a Gson, and runs requests through
 * them. The asynchronous execute enqueues a call and turns a network failure, a non-2xx status or
 * a parse exception into a single onError, or a result into a single onResponse, each posted to
 * the main thread. The synchronous execute returns the parsed body or throws. cancelTag scans the
 * client's dispatcher to cancel every call whose request carries a given tag.
 */
package com.iflytek.eclass.api.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.utilities.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 共享的 OkHttpClient 与主线程回调分发。请求按 tag 可整体取消。
 */
public class OkHttpClientManager {

	private static final String TAG = "OkHttpClientManager";

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed manager
	 * to other threads.
	 */
	private static volatile OkHttpClientManager mInstance;

	private final OkHttpClient mOkHttpClient;
	private final Handler mDelivery;
	private final Gson mGson;

	private OkHttpClientManager() {
		// Every request made through this manager shares these timeouts (15 s to connect, 60 s per
		// read and write) and the client's dispatcher and connection pool.
		mOkHttpClient = new OkHttpClient.Builder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.build();
		// Bound to the main looper, so every callback posted through it runs on the UI thread,
		// whichever OkHttp worker produced the result.
		mDelivery = new Handler(Looper.getMainLooper());
		mGson = new Gson();
	}

	public static OkHttpClientManager getInstance() {
		// The unsynchronized first check avoids locking once the instance exists. The second check
		// inside the lock stops two racing threads from each creating one.
		if (mInstance == null) {
			synchronized (OkHttpClientManager.class) {
				if (mInstance == null) {
					mInstance = new OkHttpClientManager();
				}
			}
		}
		return mInstance;
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	public Handler getDelivery() {
		return mDelivery;
	}

	public Gson getGson() {
		return mGson;
	}

	/**
	 * 异步执行请求：HTTP 状态码非 2xx 或解析失败均回调 onError。
	 */
	public void execute(final Request request, final ResultCallback<?> callback) {
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendFailResultCallback(request, e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// A non-2xx status becomes an IOException whose message is "HTTP " plus the
					// code, e.g. "HTTP 404", and the body is not read.
					if (!response.isSuccessful()) {
						sendFailResultCallback(request, new IOException("HTTP " + response.code()), callback);
						return;
					}
					// A missing body is treated as the empty string. string() reads the whole body
					// into memory on this worker thread.
					String body = response.body() == null ? "" : response.body().string();
					// With a null callback the text is passed on but sendSuccessResultCallback
					// drops it. String targets skip Gson.
					if (callback == null || callback.mType == String.class) {
						sendSuccessResultCallback(body, callback);
					} else {
						// Gson parses against the callback's captured generic type, so a
						// parameterized type keeps its type arguments. A parse exception reaches
						// the catch below and becomes onError.
						Object result = mGson.fromJson(body, callback.mType);
						sendSuccessResultCallback(result, callback);
					}
				} catch (Exception e) {
					sendFailResultCallback(request, e, callback);
				} finally {
					// Runs on every path, including the early return for a failed status, so the
					// response is always closed.
					response.close();
				}
			}
		});
	}

	/**
	 * 同步执行请求，按 clazz 解析响应（String 时直接返回文本）。
	 */
	@SuppressWarnings("unchecked")
	public <T> T execute(Request request, Class<T> clazz) throws IOException {
		// Blocks the calling thread, so it must not run on Android's main thread, where network
		// access throws NetworkOnMainThreadException.
		Response response = mOkHttpClient.newCall(request).execute();
		try {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			String body = response.body() == null ? "" : response.body().string();
			// The unchecked cast is sound only because clazz is String.class here; other classes
			// go through Gson.
			if (clazz == String.class) {
				return (T) body;
			}
			return mGson.fromJson(body, clazz);
		} finally {
			response.close();
		}
	}

	public void sendFailResultCallback(final Request request, final Exception e, final ResultCallback<?> callback) {
		// Failures are logged even when no callback is given; a null request logs an empty URL.
		LogUtil.error(TAG, "request failed: " + (request == null ? "" : request.url()) + ", " + e);
		if (callback == null) {
			return;
		}
		// The request and exception are captured and delivered later on the main thread.
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	/**
	 * The raw ResultCallback lets the Object parsed against mType reach onResponse without a
	 * compile-time check. It matches T only because mType came from the same callback.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void sendSuccessResultCallback(final Object object, final ResultCallback callback) {
		if (callback == null) {
			return;
		}
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(object);
			}
		});
	}

	/**
	 * 取消带有该 tag 的所有排队中和执行中的请求。
	 */
	public void cancelTag(Object tag) {
		// Tags are compared with equals, so a null tag could match nothing and is ignored up
		// front.
		if (tag == null) {
			return;
		}
		// Queued calls are scanned first, then running ones. A cancelled enqueued call is reported
		// to OkHttp's onFailure, which the asynchronous execute turns into onError.
		for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
