/*
 * Stand-in for the platform servers (backend stand-in): one request as the endpoints see it — method, Host,
 * path segments, and the parameters from the query string and from a urlencoded or multipart body
 * (the app's HttpUtils posts multipart by default, form-encoded for BodyType.form), with the names of the
 * multipart body's files.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次请求
 */
final class Call {

	final String method;
	/** 不带端口的主机名 */
	final String host;
	final String path;
	final String[] segments;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	/** multipart 的文件字段：字段名 -> 文件内容 */
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** 路径模板里 {name} 对应的段 */
	final Map<String, String> vars = new LinkedHashMap<String, String>();
	final HttpExchange exchange;

	Call(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		this.method = exchange.getRequestMethod();
		String h = exchange.getRequestHeaders().getFirst("Host");
		if (h == null) {
			h = "";
		}
		int colon = h.lastIndexOf(':');
		this.host = colon > 0 && h.indexOf(']') < colon ? h.substring(0, colon) : h;
		// 以 "//" 开头的路径（host + "/" + "/static/..."）被 URI 读成 authority，这里接回路径
		URI uri = exchange.getRequestURI();
		this.path = uri.getScheme() == null && uri.getRawAuthority() != null
				? "//" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
		String trimmed = path.startsWith("/") ? path.substring(1) : path;
		this.segments = trimmed.isEmpty() ? new String[0] : trimmed.split("/", -1);
		parseForm(exchange.getRequestURI().getRawQuery());
		readBody();
	}

	String param(String name) {
		return params.get(name);
	}

	/** multipart 文件字段的文件名（params 里同名字段的值） */
	java.util.List<String> fileNames() {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (String field : files.keySet()) {
			names.add(params.get(field));
		}
		return names;
	}

	String param(String name, String def) {
		String value = params.get(name);
		return value == null || value.isEmpty() ? def : value;
	}

	int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name, String.valueOf(def)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	String var(String name) {
		return vars.get(name);
	}

	String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	private void readBody() throws IOException {
		String type = header("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		if (body.length == 0 || type == null) {
			return;
		}
		String lower = type.toLowerCase();
		if (lower.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		} else if (lower.startsWith("multipart/")) {
			int b = lower.indexOf("boundary=");
			if (b >= 0) {
				String boundary = type.substring(b + "boundary=".length()).replace("\"", "");
				int semi = boundary.indexOf(';');
				if (semi >= 0) {
					boundary = boundary.substring(0, semi);
				}
				parseMultipart(body, boundary.trim());
			}
		}
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
	}

	/**
	 * multipart 的文本字段；文件字段记下文件名（参数）和内容（files）。没有文件名但有 Content-Type 的段（应用的
	 * OkHttpUploadStreamRequest 上传的流）也是文件，参数为空串
	 */
	private void parseMultipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String value = part.substring(headerEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			String name = attribute(headers, "name");
			if (name == null) {
				continue;
			}
			String fileName = attribute(headers, "filename");
			if (fileName != null || headers.toLowerCase().contains("content-type:")) {
				params.put(name, fileName == null ? "" : fileName);
				files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String headers, String name) {
		String key = " " + name + "=\"";
		int i = headers.indexOf(key);
		if (i < 0) {
			key = ";" + name + "=\"";
			i = headers.indexOf(key);
		}
		if (i < 0) {
			return null;
		}
		int start = i + key.length();
		int end = headers.indexOf('"', start);
		return end < 0 ? null : headers.substring(start, end);
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			// 不是合法转义的值原样保留
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
