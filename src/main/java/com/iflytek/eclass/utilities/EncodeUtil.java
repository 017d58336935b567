package com.iflytek.eclass.utilities;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用DES算法加密解密
 *
 */
public class EncodeUtil
{
	/**密钥*/
	private static String KEY = "KEY_PLACEHOLDER";
	/**密钥加密操作*/
	private Cipher encryptCipher = null;
	/**密钥解密操作*/
	private Cipher decryptCipher = null;

	/**
	 * 将字节数组转换为16进制字符串
	 * @param b	字节数组
	 * @return 16进制字符串
	 * @throws Exception
	 */
	public static String byteArr2HexStr(byte[] b) throws Exception
	{
		int iLen = b.length;

		StringBuffer sb = new StringBuffer(iLen * 2);

		for (int i = 0; i < iLen; i++)
		{
			int intTmp = b[i];

			while (intTmp < 0)
			{
				intTmp = intTmp + 256;
			}

			if (intTmp < 16)
			{
				sb.append("0");
			}

			sb.append(Integer.toString(intTmp, 16));
		}

		return sb.toString();
	}

	/**
	 * 将16进制字符串转换为字节数组
	 * @param strIn 16进制字符串
	 * @return 字节数组
	 * @throws Exception
	 */
	public static byte[] hexStr2ByteArr(String strIn) throws Exception
	{
		byte[] arrB = strIn.getBytes();
		int iLen = arrB.length;

		byte[] arrOut = new byte[iLen / 2];

		for (int i = 0; i < iLen; i = i + 2)
		{
			String strTmp = new String(arrB, i, 2);
			arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
		}

		return arrOut;
	}

	/**
	 * 默认构造方法
	 * @throws Exception 异常
	 */
	public EncodeUtil() throws Exception
	{
		this(KEY);
	}
	
	/**
	 * 指定密钥构造方法
	 * @param strKey 密钥
	 * @throws Exception 异常
	 */
	public EncodeUtil(String strKey) throws Exception
	{
		Key key = getKey(strKey.getBytes());
		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	/**
	 * 加密字节数组
	 * @param arrB 需加密的字节数组
	 * @return 加密后的字节数组
	 * @throws Exception 异常
	 */
	public byte[] encrypt(byte[] arrB) throws Exception
	{
		return encryptCipher.doFinal(arrB);
	}

	/**
	 * 加密字节字符串
	 * @param strIn 需加密的字符串
	 * @return 加密后的字符串
	 * @throws Exception 异常
	 */
	public String encrypt(String strIn) throws Exception
	{
		return byteArr2HexStr(encrypt(strIn.getBytes()));
	}

	/**
	 * 解密字节数组
	 * @param arrB 需解密的字节数组
	 * @return 解密后的字节数组
	 * @throws Exception 异常
	 */
	public byte[] decrypt(byte[] arrB) throws Exception
	{
		return decryptCipher.doFinal(arrB);
	}

	/**
	 * 解密字符串
	 * @param strIn 需解密的字符串
	 * @return 解密后的字符串
	 * @throws Exception 异常
	 */
	public String decrypt(String strIn) throws Exception
	{
		return new String(decrypt(hexStr2ByteArr(strIn)));
	}

	/**
	 * 根据密钥字节生成8字节的DES密钥（不足补0，超出截断）
	 * @param arrBTmp 密钥字节数组
	 * @return
	 * @throws Exception
	 */
	private Key getKey(byte[] arrBTmp) throws Exception
	{
		byte[] arrB = new byte[8];

		for (int i = 0; i < arrBTmp.length && i < arrB.length; i++)
		{
			arrB[i] = arrBTmp[i];
		}

		Key key = new SecretKeySpec(arrB, "DES");

		return key;
	}
}
