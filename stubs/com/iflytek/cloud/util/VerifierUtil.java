/*
 * Stand-in for VerifierUtil (the iFlytek speech cloud SDK, not served by any registry). Working replacement: makes the random digit password that a user
 * reads aloud for voiceprint verification.
 */
package com.iflytek.cloud.util;

import java.security.SecureRandom;

/**
 * 声纹验证工具。
 */
public final class VerifierUtil {

	private static final SecureRandom RANDOM = new SecureRandom();

	private VerifierUtil() {
	}

	/** length 位随机数字。 */
	public static String generateNumberPassword(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		}
		return sb.toString();
	}
}
