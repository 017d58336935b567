/*
 * POST request whose body is chosen in buildRequestBody. It is a URL-encoded form when params is
 * non-null; otherwise it is the first non-null of content, bytes or file, typed with mediaType or
 * MEDIA_TYPE_STREAM. validParams runs first and guarantees one of these sources exists.
 */
package com.iflytek.eclass.api.okhttp.request;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 请求：有参数时以 x-www-form-urlencoded 表单提交，否则依次使用文本、字节或文件作为请求体。
 */
public class OkHttpPostRequest extends OkHttpRequest {

	private MediaType mediaType;
	private String content;
	private byte[] bytes;
	private File file;

	protected OkHttpPostRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
			MediaType mediaType, String content, byte[] bytes, File file) {
		super(url, tag, params, headers);
		this.mediaType = mediaType;
		this.content = content;
		this.bytes = bytes;
		this.file = file;
	}

	@Override
	protected void validParams() {
		super.validParams();
		// Runs after the base URL check. An empty but non-null params map passes and yields an
		// empty form.
		if (params == null && content == null && bytes == null && file == null) {
			throw new IllegalArgumentException("params, content, bytes and file can not all be null in post request.");
		}
	}

	@Override
	public RequestBody buildRequestBody() {
		// params takes priority: when it is set, content, bytes and file are ignored even if
		// given.
		if (params != null) {
			FormBody.Builder formBuilder = new FormBody.Builder();
			for (String key : params.keySet()) {
				String value = params.get(key);
				// Null values are sent as empty form fields rather than being skipped.
				formBuilder.add(key, value == null ? "" : value);
			}
			return formBuilder.build();
		}
		MediaType type = mediaType != null ? mediaType : MEDIA_TYPE_STREAM;
		if (content != null) {
			return RequestBody.create(type, content);
		} else if (bytes != null) {
			return RequestBody.create(type, bytes);
		}
		// Reached only when file is non-null, which validParams guarantees; the file is read when
		// the body is written.
		return RequestBody.create(type, file);
	}

	@Override
	protected Request buildRequest(RequestBody requestBody) {
		// requestBody may be the CountingRequestBody wrapper added by prepareInvoked.
		builder.url(url).tag(tag).post(requestBody);
		appendHeaders();
		return builder.build();
	}
}
