/*
 * Wraps blocking OkHttp calls for GET, multipart or form POST and form PUT on the caller's thread,
 * returning body text or throwing HttpException. The many public overloads fill in defaults and
 * lead into postMultipart, which checks connectivity, assembles the request in buildPost and runs
 * it through execute; GET, post and doPut call execute directly. execute judges status codes and
 * closes responses. toHttpException turns an IOException into one of three messages: cancellation,
 * timeout or general network error. Cancellation is detected from the thread's interrupt flag and
 * from an optional RemoteJob.
 */
package com.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.document.api.HttpRequestResult;
import cn.com.belterix.exception.HttpException;

import http.FileBean;
import http.OkHttpUtils;
import http.WebCallback;
import http.request.OkRequest;
import http.request.OkRequestBuilder;
import http.request.PostRequestBuilder;

import java.io.File;
import java.io.InterruptedIOException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步 HTTP 工具（OkHttp 3）。所有请求在调用线程中执行，返回响应体文本；
 * 失败时抛出 {@link HttpException}，线程被中断（任务取消）时异常信息为 "thread interrupted"。
 * <p>
 * 带 token 的方法把 token 作为 Authorization 请求头发送；POST 默认是 multipart，
 * {@link PostRequestBuilder.BodyType#form} 时是表单。文件 Map 的 key 是表单字段名，
 * 给出文件名列表时按顺序作为各文件的字段名。
 */
public class HttpUtils {

	/**
	 * Message used on every cancellation path, so callers can compare an exception's text with
	 * this constant to tell a cancel from a failure.
	 */
	public static final String THREAD_INTERRUPTED = "thread interrupted";

	/** 网络类型：无网络 */
	public static final int NETWORK_NONE = -1;
	/** 网络类型：移动网络等 */
	public static final int NETWORK_MOBILE = 0;
	/** 网络类型：WIFI */
	public static final int NETWORK_WIFI = 1;

	/**
	 * Base address, which the constructor makes end with "/"; it is only stored and returned, and
	 * the request methods do not prefix it to their urls.
	 */
	private String host;

	public HttpUtils(String host) {
		if (host != null && !host.endsWith("/")) {
			host = host + "/";
		}
		this.host = host;
	}

	/** 平台地址，以 "/" 结尾 */
	public String getHost() {
		return host;
	}

	/**
	 * 把参数拼到 url 的查询串上（url 已有 "?" 时用 "&amp;" 接续）。值原样拼接，不做编码，
	 * 需要编码的值由调用者先编码；值为 null 的参数不拼。
	 */
	public static String formatUrl(String url, Map<String, ?> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url == null ? "" : url);
		// Records whether a query already exists: "a?x=1" with {y=2} gives "a?x=1&y=2", and "a"
		// with {y=2} gives "a?y=2".
		boolean hasQuery = sb.indexOf("?") >= 0;
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			if (!hasQuery) {
				sb.append('?');
				hasQuery = true;
			} else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * 解析 url 查询串中的参数（值经 UTF-8 解码），没有参数时返回空 Map。
	 */
	public static Map<String, Object> getUrlParams(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (url == null) {
			return map;
		}
		int start = url.indexOf('?');
		if (start < 0) {
			return map;
		}
		String query = url.substring(start + 1);
		// The fragment after "#" is cut off so that it is not read into the last value.
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			// Empty pieces from "&&" or a trailing "&" are skipped, and a key without "=" maps to
			// "".
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			// A later copy of a key overwrites an earlier one; every stored value is a String,
			// even though the map's value type is Object.
			map.put(decode(key), decode(value));
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// URLDecoder throws IllegalArgumentException on a malformed percent escape, and the
			// raw text is kept in that case.
			return s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/**
	 * 当前网络类型：-1 无网络，1 WIFI，0 其他（移动网络）
	 */
	public int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Only TYPE_WIFI is reported as WIFI; any other connected type falls into NETWORK_MOBILE.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		return NETWORK_MOBILE;
	}

	/**
	 * 下载图片，响应不是 200 或不是图片时返回 null
	 */
	public Bitmap getNetBitmap(String url) throws HttpException {
		Response response = null;
		try {
			// This method bypasses execute, so there is no interrupt check, and a reply other than
			// 200 returns null instead of throwing.
			response = OkHttpUtils.get().url(url).build().synExecute();
			if (response.code() != 200) {
				return null;
			}
			// decodeStream returns null when the body cannot be decoded as an image.
			return BitmapFactory.decodeStream(response.body().byteStream());
		} catch (IOException e) {
			throw toHttpException(e, null, null);
		} finally {
			// Closing in finally releases the connection in every outcome, including after
			// decoding.
			if (response != null) {
				response.close();
			}
		}
	}

	// ---------------------------------------------------------------- GET

	public String httpGetForString(String url) throws HttpException {
		return httpGetForString(null, null, url);
	}

	public String httpGetForString(Context context, String url) throws HttpException {
		return httpGetForString(null, context, url);
	}

	/**
	 * @param token 非空时作为 Authorization 请求头
	 * @param context 可为 null；非空时先检查网络，错误信息取自它的字符串资源
	 */
	public String httpGetForString(String token, Context context, String url) throws HttpException {
		// The check runs only when context is non-null, so overloads that pass no context skip it.
		checkNetwork(context);
		OkRequestBuilder<Object> builder = OkHttpUtils.get().url(url);
		if (token != null) {
			builder.addHeader("Authorization", token);
		}
		// No job is passed, so a GET can be cancelled only through the thread's interrupt flag.
		return execute(builder.build(), context, null);
	}

	// ---------------------------------------------------------------- POST (multipart)

	public String httpPostForString(String url, Map<String, Object> params) throws HttpException {
		// Each multipart overload below only fills defaults for postMultipart; a null slot means
		// no token, context, files, names, progress callback, job or extra headers.
		return postMultipart(null, null, url, params, null, null, null, null, null);
	}

	public String httpPostForString(String url, Map<String, Object> params, Map<String, File> files) throws HttpException {
		return postMultipart(null, null, url, params, files, null, null, null, null);
	}

	public String httpPostForString(String url, Map<String, Object> params, Map<String, File> files,
			List<String> fileNames) throws HttpException {
		return postMultipart(null, null, url, params, files, fileNames, null, null, null);
	}

	public String httpPostForString(Context context, String url, Map<String, Object> params) throws HttpException {
		return postMultipart(null, context, url, params, null, null, null, null, null);
	}

	public String httpPostForString(Context context, String url, Map<String, Object> params,
			Map<String, File> files) throws HttpException {
		return postMultipart(null, context, url, params, files, null, null, null, null);
	}

	public String httpPostForString(Context context, String url, Map<String, Object> params,
			Map<String, File> files, List<String> fileNames) throws HttpException {
		return postMultipart(null, context, url, params, files, fileNames, null, null, null);
	}

	/**
	 * @param callback 只用于上传进度，onProgress 返回 false 时取消上传
	 */
	public <T> String httpPostForString(Context context, String url, Map<String, Object> params,
			Map<String, File> files, WebCallback<T> callback) throws HttpException {
		// The callback goes to the builder for upload progress only; the response text still comes
		// back as the return value.
		return postMultipart(null, context, url, params, files, null, callback, null, null);
	}

	public String httpPostForString(String token, Context context, String url, Map<String, Object> params)
			throws HttpException {
		return postMultipart(token, context, url, params, null, null, null, null, null);
	}

	public <T> String httpPostForString(String token, Context context, String url, Map<String, Object> params,
			Map<String, File> files, List<String> fileNames, WebCallback<T> callback) throws HttpException {
		return postMultipart(token, context, url, params, files, fileNames, callback, null, null);
	}

	/**
	 * 带上传进度的 multipart POST，job 取消后以 "thread interrupted" 结束
	 */
	public <T> String postWithProgress(String url, Map<String, Object> params, Map<String, File> files,
			WebCallback<T> callback, RemoteJob job) throws HttpException {
		// job lets another thread cancel the upload: execute checks it before sending, and
		// toHttpException checks it after an IO failure.
		return postMultipart(null, null, url, params, files, null, callback, job, null);
	}

	/**
	 * 同 {@link #postWithProgress}，另加请求头 headers（可为 null）
	 */
	public <T> String commonPostWithProgress(String url, Map<String, Object> params, Map<String, File> files,
			WebCallback<T> callback, RemoteJob job, Map<String, String> headers) throws HttpException {
		return postMultipart(null, null, url, params, files, null, callback, job, headers);
	}

	// ---------------------------------------------------------------- POST (form / multipart)

	public String post(String url, Map<String, Object> params, PostRequestBuilder.BodyType type) throws HttpException {
		return post(url, null, params, type);
	}

	public String post(String url, String token, Map<String, Object> params, PostRequestBuilder.BodyType type)
			throws HttpException {
		PostRequestBuilder<Object> builder = OkHttpUtils.post();
		// type selects form or multipart encoding for params; no files are added and no network
		// check runs on this path.
		builder.setType(type);
		builder.url(url).addParams(params);
		if (token != null) {
			builder.addHeader("Authorization", token);
		}
		return execute(builder.build(), null, null);
	}

	/**
	 * multipart POST，返回 HTTP 状态码和原样的响应体，不因状态码抛异常
	 */
	public HttpRequestResult doPost(String token, String url, Map<String, Object> params, Map<String, File> files,
			List<String> fileNames) throws HttpException {
		// doPost uses buildPost but not execute, so replies that are not 2xx come back in status
		// instead of as exceptions, and no network or cancellation check runs.
		PostRequestBuilder<Object> builder = buildPost(token, url, params, files, fileNames, null, null);
		Response response = null;
		try {
			response = builder.build().synExecute();
			HttpRequestResult result = new HttpRequestResult();
			result.status = response.code();
			// string() reads the whole body into memory, and it must run before finally closes the
			// response.
			result.jsonResult = response.body().string();
			return result;
		} catch (IOException e) {
			throw toHttpException(e, null, null);
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	// ---------------------------------------------------------------- PUT

	/**
	 * 表单 PUT，token 作为 Authorization 请求头
	 */
	public String doPut(String token, String url, Map<String, Object> params) throws HttpException {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Entries with a null key or value are dropped; other values are sent through
				// String.valueOf.
				if (entry.getKey() != null && entry.getValue() != null) {
					form.add(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		Request.Builder builder = new Request.Builder().url(url).put(form.build());
		AppContext app = AppContext.getInstance();
		// This path builds a raw OkHttp request, so the app's User-Agent is set here by hand when
		// one exists; header() replaces any earlier value of the same name.
		if (app != null && app.getUserAgent() != null) {
			builder.header("User-Agent", app.getUserAgent());
		}
		if (token != null) {
			builder.header("Authorization", token);
		}
		// Wrapping the request lets it share execute's status handling and error mapping.
		return execute(new OkRequest<Object>(builder.build(), null), null, null);
	}

	// ---------------------------------------------------------------- 内部实现

	private <T> String postMultipart(String token, Context context, String url, Map<String, Object> params,
			Map<String, File> files, List<String> fileNames, WebCallback<T> callback, RemoteJob job,
			Map<String, String> headers) throws HttpException {
		// Fails fast with a not-connected error, before any request is built, when a context is
		// given and there is no network.
		checkNetwork(context);
		PostRequestBuilder<T> builder = buildPost(token, url, params, files, fileNames, callback, headers);
		return execute(builder.build(), context, job);
	}

	private <T> PostRequestBuilder<T> buildPost(String token, String url, Map<String, Object> params,
			Map<String, File> files, List<String> fileNames, WebCallback<T> callback, Map<String, String> headers) {
		PostRequestBuilder<T> builder = OkHttpUtils.post();
		builder.url(url).addParams(params);
		if (files != null) {
			// i counts every entry, including null files, so fileNames stays aligned with the
			// map's iteration order: files {a=f1, b=null, c=f3} with names [x, y, z] send f1 as x
			// and f3 as z. A missing or null name keeps the map key.
			int i = 0;
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				String key = entry.getKey();
				if (fileNames != null && i < fileNames.size() && fileNames.get(i) != null) {
					key = fileNames.get(i);
				}
				i++;
				if (file == null) {
					continue;
				}
				// The uploaded file name is the file's own name on disk, separate from the form
				// field name.
				builder.addFile(new FileBean(key, file.getName(), file));
			}
		}
		// Custom headers are added before the Authorization header from token.
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}
		if (token != null) {
			builder.addHeader("Authorization", token);
		}
		if (callback != null) {
			builder.callback(callback);
		}
		return builder;
	}

	/** 执行请求，2xx 返回响应体文本，否则抛 HttpException */
	private String execute(OkRequest<?> request, Context context, RemoteJob job) throws HttpException {
		// Checked before sending, so a cancelled task never makes the request; the interrupt flag
		// is only read here, not cleared.
		if (Thread.currentThread().isInterrupted() || (job != null && job.isCancel())) {
			throw new HttpException(THREAD_INTERRUPTED);
		}
		Response response = null;
		try {
			response = request.synExecute();
			// Any status outside 2xx becomes an HttpException whose message ends with the code in
			// parentheses, for example "(404)".
			if (!response.isSuccessful()) {
				throw new HttpException(getString(context, R.string.ex_network_status_error)
						+ "(" + response.code() + ")");
			}
			// The body is read in full here, before finally closes the response.
			return response.body().string();
		} catch (IOException e) {
			throw toHttpException(e, context, job);
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	private HttpException toHttpException(IOException e, Context context, RemoteJob job) {
		// && binds tighter than ||, so cancellation means any of: an InterruptedIOException that
		// is not a timeout, an interrupted thread, or a cancelled job. SocketTimeoutException is
		// itself an InterruptedIOException, hence its explicit exclusion; a timeout on an
		// interrupted thread is still reported as cancellation.
		if (e instanceof InterruptedIOException && !(e instanceof java.net.SocketTimeoutException)
				|| Thread.currentThread().isInterrupted() || (job != null && job.isCancel())) {
			return new HttpException(THREAD_INTERRUPTED, e);
		}
		if (e instanceof java.net.SocketTimeoutException) {
			// Timeouts get their own message; other IO failures fall through to the general
			// network error.
			return new HttpException(getString(context, R.string.ex_network_timeout), e);
		}
		return new HttpException(getString(context, R.string.ex_network_error), e);
	}

	private void checkNetwork(Context context) throws HttpException {
		// getNetworkType reads connectivity through the app instance, not through the given
		// context.
		if (context != null && getNetworkType() == NETWORK_NONE) {
			throw new HttpException(R.string.ex_network_not_connect, context);
		}
	}

	private static String getString(Context context, int resId) {
		// With a null context the application instance supplies the text, so callers that pass no
		// context still get a message.
		Context c = context != null ? context : AppContext.getInstance();
		return c.getString(resId);
	}
}
