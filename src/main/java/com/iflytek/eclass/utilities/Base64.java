/*
 * Thin wrappers over android.util.Base64: encode emits a single line with NO_WRAP, and decode uses
 * the DEFAULT flags.
 */
package com.iflytek.eclass.utilities;

/**
 * Base64 编解码（标准字母表，不换行）。
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
