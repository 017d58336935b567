/*
 * Computes the MD5 digest of a string and writes it as 32 lowercase hex characters, or returns
 * null if the MD5 algorithm is unavailable.
 */
package com.iflytek.utilities.superEdit;

import java.security.MessageDigest;

public class Common{
	/**
	 * 获取MD5字符串
	 * @param inStr
	 * @return
	 */
	public static String md5(String inStr){
		MessageDigest md5 = null;
		try
		{
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e)
		{
			return null;
		}
		byte[] byteArray = inStr.getBytes();
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		for (int i = 0; i < md5Bytes.length; i++)
		{
			// Masking makes the byte unsigned: byte -85 becomes 171, whose high nibble 10 and low
			// nibble 11 append "ab".
			int val = ((int) md5Bytes[i]) & 0xff;
			int val1 = val >>> 4 & 0xf;
			hexValue.append(hex[val1]);
			hexValue.append(hex[val & 0xf]);
		}
		return hexValue.toString();
	}
}
