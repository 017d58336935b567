/*
 * Wraps an InputStream as an OkHttp RequestBody of unknown length, copying the stream to the
 * network sink when the body is written.
 */
package com.iflytek.eclass.api.okhttp;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 以输入流为内容的请求体；长度未知，写出时边读边发。
 */
public class RequestBodyUtil {

	public static RequestBody create(final MediaType mediaType, final InputStream inputStream) {
		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return mediaType;
			}

			@Override
			public long contentLength() {
				// 长度未知，按分块方式发送
				return -1;
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				Source source = null;
				try {
					// writeAll drains the stream to its end. Closing the source in finally also
					// closes the InputStream, so this body can be written only once.
					source = Okio.source(inputStream);
					sink.writeAll(source);
				} finally {
					if (source != null) {
						source.close();
					}
				}
			}
		};
	}
}
