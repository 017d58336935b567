/*
 * Stand-in for AndroidAppUtil (the Zoom SDK's Android helper library, not served by any registry). Working replacement: path helpers.
 */
package us.zoom.androidlib.util;

/**
 * 应用工具。
 */
public final class AndroidAppUtil {

	private AndroidAppUtil() {
	}

	/**
	 * 路径的最后一段，忽略末尾的斜杠，如 "/a/b/" 得 "b"；根目录 "/" 得 ""。
	 */
	public static String getPathLastName(String path) {
		if (path == null) {
			return "";
		}
		String p = path;
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		if ("/".equals(p)) {
			return "";
		}
		int index = p.lastIndexOf('/');
		return index >= 0 ? p.substring(index + 1) : p;
	}
}
