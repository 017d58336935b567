/*
 * Stand-in for StringUtil (the Zoom SDK's Android helper library, not served by any registry). Working replacement: string checks.
 */
package us.zoom.androidlib.util;

/**
 * 字符串工具。
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** null 或空串。 */
	public static boolean isEmptyOrNull(String s) {
		return s == null || s.length() == 0;
	}
}
