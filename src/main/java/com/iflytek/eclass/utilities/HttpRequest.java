/*
 * Blocking GET helper on HttpURLConnection: it appends the query, opens the connection with
 * 15-second connect and read timeouts, reads the whole body into memory and decodes it as UTF-8.
 * Any exception is logged and turned into an empty string, so callers cannot tell a failure from
 * an empty body.
 */
package com.iflytek.eclass.utilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 HTTP 请求（在后台线程调用）。
 */
public class HttpRequest {

	private static final String TAG = "HttpRequest";
	private static final int TIMEOUT = 15000;

	/**
	 * 发送 GET 请求。
	 *
	 * @param url 地址，可已带查询参数
	 * @param param 查询参数，形如 name1=value1&name2=value2
	 * @return 响应内容；失败时返回空串
	 */
	public static String sendGet(String url, String param) {
		String fullUrl = url;
		if (param != null && param.length() > 0) {
			// Uses & when url already has a query; example: "a?x=1" with "y=2" becomes
			// "a?x=1&y=2".
			fullUrl = url + (url.contains("?") ? "&" : "?") + param;
		}
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(fullUrl).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestProperty("accept", "*/*");
			connection.connect();
			in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.error(TAG, "sendGet " + url + ": " + e.getMessage());
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LogUtil.error(TAG, "close: " + e.getMessage());
				}
			}
			// disconnect runs on both success and failure, after the stream has been closed.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
