/*
 * Turns text into lowercase pinyin one char at a time. Chars accepted by StringUtils.isHanzi go
 * through a shared ICU transliterator; all other chars are only lowercased. The per-char helper
 * feeds the full spelling, the initials, the per-char lengths, and the search string built from
 * full spelling and initials.
 */
package cn.com.belterix.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（ICU 的 Han-Latin 转写），结果为小写、不带声调；非汉字原样保留（字母转小写）。
 */
public class PinYinUtils {

	/**
	 * Created on first use and reused afterwards; every access goes through the synchronized
	 * toLatin.
	 */
	private static Transliterator transliterator;

	private static synchronized String toLatin(String text) {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return transliterator.transliterate(text);
	}

	/** 单个字符的拼音，非汉字返回该字符本身（小写） */
	private static String charPinyin(char c) {
		if (StringUtils.isHanzi(c)) {
			// Spaces in the transliterated result are trimmed and removed, so each character
			// yields one unbroken syllable.
			return toLatin(String.valueOf(c)).trim().replace(" ", "");
		}
		// Chars outside isHanzi's range come back lowercased as they are, so "A张" gives "azhang".
		return String.valueOf(Character.toLowerCase(c));
	}

	/** 全拼，如 "张三" -> "zhangsan"；null 返回 "" */
	public static String getPingYin(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append(charPinyin(text.charAt(i)));
		}
		return sb.toString();
	}

	/** 拼音首字母，如 "张三" -> "zs"；null 返回 "" */
	public static String getPinYinHeadChar(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			String py = charPinyin(text.charAt(i));
			// A char whose pinyin is empty adds nothing, so the initials can be shorter than the
			// text.
			if (py.length() > 0) {
				sb.append(py.charAt(0));
			}
		}
		return sb.toString();
	}

	/**
	 * 全拼和每个字拼音的长度：[0] 全拼，[1] 以 "," 分隔的各字拼音长度，
	 * 如 "张三" -> {"zhangsan", "5,3"}；空串或 null 返回 null。
	 */
	public static String[] getFullPinResult(String text) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		StringBuilder full = new StringBuilder();
		StringBuilder lengths = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			String py = charPinyin(text.charAt(i));
			full.append(py);
			// The comma goes before every length except the first: "张a" gives {"zhanga", "5,1"}.
			if (i > 0) {
				lengths.append(',');
			}
			lengths.append(py.length());
		}
		return new String[] { full.toString(), lengths.toString() };
	}

	/** 用于搜索的拼音列表，以 "," 分隔（全拼,首字母） */
	public static String converterToSpell(String text) {
		if (text == null) {
			return "";
		}
		// "张三" gives "zhangsan,zs".
		return getPingYin(text) + "," + getPinYinHeadChar(text);
	}
}
