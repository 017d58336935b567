/*
 * Base class for one HTTP request, plus the Builder that creates it. The Builder collects URL,
 * tag, params and streams, runs params through authParams, constructs a concrete subclass and
 * invokes it. invokeAsyn and invoke both call prepareInvoked first: it validates, builds the body
 * (wrapped for progress when a callback exists) and builds the Request on this instance's builder.
 * The request is then handed to the singleton OkHttpClientManager.
 */
package com.iflytek.eclass.api.okhttp.request;

import android.util.Pair;

import com.iflytek.eclass.api.okhttp.OkHttpClientManager;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.common.UrlConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 一次 HTTP 请求：由 Builder 组装地址、参数与 tag，再以表单提交（post）、多段上传（upload、
 * uploadStream）方式发出。
 */
public abstract class OkHttpRequest {

	/**
	 * Default content type for text, byte or file bodies that come without a media type.
	 */
	public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream;charset=utf-8");

	/**
	 * Field initializers run before the constructor body, so mOkHttpClient below reads the
	 * singleton's client.
	 */
	protected OkHttpClientManager mOkHttpClientManager = OkHttpClientManager.getInstance();
	protected OkHttpClient mOkHttpClient;

	protected String url;
	protected Object tag;
	protected Map<String, String> params;
	protected Map<String, String> headers;

	/**
	 * Each request owns its own Request.Builder; subclasses set url, tag, method and headers on it
	 * in buildRequest.
	 */
	protected Request.Builder builder = new Request.Builder();
	protected Request request;

	protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
		mOkHttpClient = mOkHttpClientManager.getOkHttpClient();
		this.url = url;
		this.tag = tag;
		this.params = params;
		this.headers = headers;
	}

	protected abstract RequestBody buildRequestBody();

	protected abstract Request buildRequest(RequestBody requestBody);

	/**
	 * 参数检查，不合法时抛出 IllegalArgumentException。
	 */
	protected void validParams() {
		if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("url can not be empty.");
		}
	}

	/**
	 * 组装请求；有回调时请求体的写出进度回报给 callback.inProgress。
	 */
	protected void prepareInvoked(ResultCallback<?> callback) {
		// Validation happens before any body is built, and the body must exist before buildRequest
		// attaches it.
		validParams();
		RequestBody requestBody = buildRequestBody();
		// Only bodies are wrapped, so a GET's null body or a null callback skips progress
		// reporting.
		if (requestBody != null && callback != null) {
			requestBody = new CountingRequestBody(requestBody, callback, mOkHttpClientManager);
		}
		request = buildRequest(requestBody);
	}

	public void invokeAsyn(ResultCallback<?> callback) {
		prepareInvoked(callback);
		// Returns right after enqueueing; the result arrives later on the main thread through
		// callback.
		mOkHttpClientManager.execute(request, callback);
	}

	public <T> T invoke(Class<T> responseClass) throws IOException {
		// The synchronous path never reports progress because no callback is passed.
		prepareInvoked(null);
		return mOkHttpClientManager.execute(request, responseClass);
	}

	/**
	 * Sets the builder's headers to exactly the entries of the headers map; with a null map the
	 * request gets an empty header set.
	 */
	protected void appendHeaders() {
		Headers.Builder headerBuilder = new Headers.Builder();
		if (headers != null) {
			for (String key : headers.keySet()) {
				headerBuilder.add(key, headers.get(key));
			}
		}
		builder.headers(headerBuilder.build());
	}

	/**
	 * 写出请求体时统计字节数，在主线程回报上传进度。
	 */
	private static class CountingRequestBody extends RequestBody {
		private final RequestBody delegate;
		private final ResultCallback<?> callback;
		private final OkHttpClientManager manager;

		CountingRequestBody(RequestBody delegate, ResultCallback<?> callback, OkHttpClientManager manager) {
			this.delegate = delegate;
			this.callback = callback;
			this.manager = manager;
		}

		@Override
		public MediaType contentType() {
			return delegate.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return delegate.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			// contentLength is read once. -1 (unknown, as RequestBodyUtil returns) or 0 disables
			// progress because total > 0 fails.
			final long total = contentLength();
			Sink counting = new ForwardingSink(sink) {
				private long written;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					// Bytes are forwarded before counting, so progress reflects data already
					// passed on. For example, with total 1000, writes of 400 and 600 post 0.4 and
					// then 1.0.
					super.write(source, byteCount);
					written += byteCount;
					if (total > 0) {
						final float progress = written * 1.0f / total;
						// One Runnable is posted per write, carrying the progress captured at that
						// moment.
						manager.getDelivery().post(new Runnable() {
							@Override
							public void run() {
								callback.inProgress(progress);
							}
						});
					}
				}
			};
			// Buffered on top of the counting sink, so the delegate's output reaches write() in
			// buffered chunks.
			BufferedSink bufferedSink = Okio.buffer(counting);
			delegate.writeTo(bufferedSink);
			// Pushes the last buffered bytes through the counting sink. Without this flush the
			// tail, and the final progress update, would stay in the buffer.
			bufferedSink.flush();
		}
	}

	public static class Builder {
		private String url;
		private Object tag;
		private Map<String, String> params;
		private Map<String, String> headers;
		/**
		 * Only uploadStream passes these streams on; post and upload ignore them.
		 */
		private Pair<String, InputStream>[] inputStreams;

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder tag(Object tag) {
			this.tag = tag;
			return this;
		}

		public Builder params(Map<String, String> params) {
			this.params = params;
			return this;
		}

		@SafeVarargs
		public final Builder inputStreams(Pair<String, InputStream>... inputStreams) {
			this.inputStreams = inputStreams;
			return this;
		}

		/**
		 * 参数补上开放平台的鉴权参数（openId、appkey、access_token 等，已有的不覆盖），并去掉值为
		 * null 的参数。
		 */
		private Map<String, String> authParams() {
			// A null params map is replaced by an empty HashMap before calling preRequestParams.
			// The returned map is copied in its iteration order, dropping entries whose key or
			// value is null.
			Map<String, String> all = UrlConfig.preRequestParams(url,
					params == null ? new HashMap<String, String>() : params);
			// LinkedHashMap keeps that order in the form body or query string.
			Map<String, String> result = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> entry : all.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					result.put(entry.getKey(), entry.getValue());
				}
			}
			return result;
		}

		/**
		 * 表单方式异步提交。
		 */
		public OkHttpRequest post(ResultCallback<?> callback) {
			// The four trailing nulls mean no media type, text, bytes or file, so the body is
			// always the form built from the non-null authParams map, which also satisfies
			// validParams.
			OkHttpRequest request = new OkHttpPostRequest(url, tag, authParams(), headers, null, null, null, null);
			request.invokeAsyn(callback);
			return request;
		}

		/**
		 * 表单方式同步提交，响应按 clazz 解析。
		 */
		public <T> T post(Class<T> clazz) throws IOException {
			// Same as the asynchronous post, but it blocks the calling thread and parses the
			// response with clazz.
			OkHttpRequest request = new OkHttpPostRequest(url, tag, authParams(), headers, null, null, null, null);
			return request.invoke(clazz);
		}

		/**
		 * 多段表单（multipart）方式异步提交参数。
		 */
		public OkHttpRequest upload(ResultCallback<?> callback) {
			// Null streams means only the parameters are sent in the multipart body.
			OkHttpRequest request = new OkHttpUploadStreamRequest(url, tag, authParams(), headers, null);
			request.invokeAsyn(callback);
			return request;
		}

		/**
		 * 多段表单方式异步上传参数与 inputStreams 中的数据流。
		 */
		public OkHttpRequest uploadStream(ResultCallback<?> callback) {
			OkHttpRequest request = new OkHttpUploadStreamRequest(url, tag, authParams(), headers, inputStreams);
			request.invokeAsyn(callback);
			return request;
		}
	}
}
