/*
 * Removes emoji-like code points from a string, walking it by code point so that a surrogate pair
 * is tested and dropped as one unit; null input returns null.
 */
package cn.com.belterix.clover.common;

/**
 * 过滤文字中的 emoji（服务器不能保存的 4 字节字符及常见符号表情）
 */
public class EmojiFilter {

	private EmojiFilter() {
	}

	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(source.length());
		int i = 0;
		while (i < source.length()) {
			int codePoint = source.codePointAt(i);
			if (!isEmoji(codePoint)) {
				sb.appendCodePoint(codePoint);
			}
			i += Character.charCount(codePoint);
		}
		return sb.toString();
	}

	private static boolean isEmoji(int codePoint) {
		// Drops every supplementary code point above 0xFFFF, the 0x2600 to 0x27BF range, the
		// variation selectors and the zero-width joiner.
		return codePoint > 0xFFFF
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
				|| codePoint == 0x200D;
	}
}
