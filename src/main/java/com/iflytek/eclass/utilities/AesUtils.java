package com.iflytek.eclass.utilities;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * Aes加解密工具类
 * </p>
 * 
 */
public class AesUtils {

	/**
	 * 调试标识符
	 */
	private static final String TAG = AesUtils.class.getSimpleName();

	/**
	 * aes 密钥
	 */
	private static final String KEY = "AES_KEY_16_BYTES";

	/**
	 * aes 向量
	 */
	private static final String IV = "AES_IV_16_BYTES_";

	/**
	 * 加密格式 {@value #AES_CBC_PKCS5PADDING}
	 */
	private static final String AES_CBC_PKCS5PADDING = "AES/CBC/PKCS5Padding";

	/**
	 * 
	 * <p>
	 * 加密方法, 采用默认的密钥（KEY）和向量(IV) <br>
	 * 密钥(KEY) 等同于 {@value #KEY} <br>
	 * 向量 (IV) 等同于 {@value #IV}
	 * </p>
	 * 
	 * @param content
	 * @return
	 */
	public static String encrypt(String content) {
		// Uses the default KEY and IV. Returns "" if UTF-8 encoding fails.
		try {
			return encrypt(content.getBytes("UTF-8"), KEY, IV);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 
	 * <p>
	 * 加密方法
	 * </p>
	 * 
	 * @param content
	 * @param key
	 *            密钥
	 * @param iv
	 *            向量
	 * @return
	 */
	public static String encrypt(String content, String key, String iv) {
		try {
			return encrypt(content.getBytes("UTF-8"), key, iv);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 
	 * <p>
	 * 加密方法
	 * </p>
	 * 
	 * @param contentData
	 * @return
	 */
	@SuppressLint("TrulyRandom")
	public static String encrypt(byte[] contentData, String key, String iv) {
		String encryptReslut = "";
		// An empty key or iv yields "" without encrypting. Any cipher failure also yields "".
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv)) {

			try {
				Cipher cipher = Cipher.getInstance(AES_CBC_PKCS5PADDING);
				// AES needs a key of 16, 24 or 32 UTF-8 bytes and an IV of exactly 16. Other
				// lengths make init throw, and "" is returned.
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
						key.getBytes("UTF-8"), "AES"), new IvParameterSpec(
						iv.getBytes("UTF-8")));
				// The result is Base64 of the ciphertext. PKCS5 padding rounds the ciphertext up
				// to a multiple of 16 bytes, so 5 input bytes become 16.
				encryptReslut = Base64.encode(cipher.doFinal(contentData));
				LogUtil.debug(TAG, "encrtption result is " + encryptReslut);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.debug(TAG,
					String.format("error arguments key is empty: %s iv is empty: %s",
							TextUtils.isEmpty(key), TextUtils.isEmpty(iv)));
		}

		return encryptReslut;

	}

	/**
	 * Description:解密，采用默认key，和iv
	 * 
	 * @param content
	 * @return
	 */
	public static String decrypt(String content) {
		byte[] data = decrypt2Bytes(content, KEY, IV);
		return null == data ? "" : new String(data);
	}

	/**
	 * Description:解密，采用指定的key和iv
	 * 
	 * @param content
	 * @param key
	 * @return
	 */
	public static String decrypt(String content, String key, String iv) {
		byte[] data = decrypt2Bytes(content, key, iv);
		return null == data ? "" : new String(data);
	}

	/**
	 * Description:
	 * 
	 * @param content
	 *            需要解密的内容
	 * @param key
	 *            密钥
	 * @param iv
	 * @return
	 */
	public static byte[] decrypt2Bytes(String content, String key, String iv) {

		// Returns null for null or empty content, and also for any Base64 or cipher failure, such
		// as a wrong key or bad padding.
		if (null == content || content.length() == 0) {
			return null;
		}

		try {

			byte[] dataBytes = Base64.decode(content.getBytes("UTF-8"));

			Cipher cipher = Cipher.getInstance(AES_CBC_PKCS5PADDING);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
					key.getBytes("UTF-8"), "AES"), new IvParameterSpec(
					iv.getBytes("UTF-8")));

			return cipher.doFinal(dataBytes);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * <p>
	 * 删除应该删除的填充的0值, 值之间的0不能删
	 * </p>
	 * 
	 * @param data
	 * @return
	 */
	private static byte[] deletePaddingZeros(byte[] data) {
		if (null == data || data.length == 0) {
			return new byte[0];
		}

		// Only trailing zeros are dropped. For example, {1,0,2,0,0} becomes {1,0,2}, and all zeros
		// give an empty array.
		int lastindex = data.length - 1;
		for (; lastindex >= 0; --lastindex) {
			if (data[lastindex] != 0) {
				break;
			}
		}

		byte[] deleteBytes = new byte[lastindex + 1];
		System.arraycopy(data, 0, deleteBytes, 0, deleteBytes.length);

		return deleteBytes;
	}

}
