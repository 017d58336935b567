/*
 * Value object for one emoji: its text plus an optional code point, made by the constructor or by
 * one of three factories. Equality and hashing use only the text. An emoji built from a code point
 * therefore equals one built from the same string, even though their stored code points differ.
 */
package com.iflytek.eclass.emoji;

import java.io.Serializable;

/**
 * 一个表情：其文本（一个或多个字符）与代码点。由字符串创建的表情（含组合字符，如数字加键帽符）
 * 代码点为 0，按文本查找图片。
 */
public class Emojicon implements Serializable {

	private static final long serialVersionUID = 1L;

	private int codePoint;
	private String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	private Emojicon() {
	}

	/**
	 * 由代码点创建（可表示基本多文种平面以外的字符）。
	 */
	public static Emojicon fromCodePoint(int codePoint) {
		Emojicon emojicon = new Emojicon();
		emojicon.codePoint = codePoint;
		// Character.toChars yields a surrogate pair for code points above U+FFFF, so emoji may be
		// two chars long.
		emojicon.emoji = new String(Character.toChars(codePoint));
		return emojicon;
	}

	/**
	 * 由单个字符创建。
	 */
	public static Emojicon fromCharCodePoint(char ch) {
		Emojicon emojicon = new Emojicon();
		emojicon.codePoint = ch;
		emojicon.emoji = Character.toString(ch);
		return emojicon;
	}

	/**
	 * 由字符串创建，代码点为 0。
	 */
	public static Emojicon fromChars(String chars) {
		Emojicon emojicon = new Emojicon();
		emojicon.emoji = chars;
		return emojicon;
	}

	public int getCodePoint() {
		return codePoint;
	}

	public String getEmoji() {
		return emoji;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Emojicon && emoji != null && emoji.equals(((Emojicon) o).emoji);
	}

	@Override
	public int hashCode() {
		return emoji == null ? 0 : emoji.hashCode();
	}
}
