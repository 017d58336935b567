/*
 * Validates class invitation codes against a pattern of ASCII letters and digits.
 */
package cn.com.belterix.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexpUtil {

	/** 班级邀请码：字母和数字 */
	private static final Pattern CLASS_CODE = Pattern.compile("^[0-9A-Za-z]+$");

	public static boolean verifyClassCode(String code) {
		// Null is rejected. " ab12 " passes because trim runs first, while a blank code fails
		// because + needs at least one char.
		return code != null && CLASS_CODE.matcher(code.trim()).matches();
	}
}
