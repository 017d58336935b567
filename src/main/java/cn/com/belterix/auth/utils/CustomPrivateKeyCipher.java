/*
 * Encrypts and decrypts strings with one AES key that is derived from a key string at
 * construction; for the same key string, decrypt undoes encrypt.
 */
package cn.com.belterix.auth.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 私钥对称加解密。方案：AES/ECB/PKCS5Padding，密钥 = MD5(key 的 UTF-8 字节)（16 字节）；
 * 密文以 URL 安全、无填充、不换行的 Base64（"-"、"_"）输出，可直接放入 URL 路径。
 */
public class CustomPrivateKeyCipher {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	/**
	 * Decoding must use the same flags, so that the unpadded text produced by encode is accepted.
	 */
	private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	private final SecretKeySpec keySpec;

	public CustomPrivateKeyCipher(String key) {
		try {
			// MD5 always gives 16 bytes, so the key is AES-128 whatever the length of the key
			// string; a null key throws, and the exception is rethrown as IllegalStateException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
			keySpec = new SecretKeySpec(digest, "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 加密
	 * @param content 明文
	 * @return URL 安全的 Base64 密文
	 */
	public String encrypt(String content) {
		try {
			// A fresh Cipher on each call, so no cipher state carries over from one call to the
			// next.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			// The ciphertext is the plaintext padded up to a multiple of 16 bytes; e.g. 5 bytes
			// become 16, which encode to 22 characters.
			return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF_8)), BASE64_FLAGS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解密
	 * @param content encrypt 得到的密文
	 * @return 明文
	 */
	public String decrypt(String content) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			// A wrong key or altered text usually fails the padding check and surfaces as
			// IllegalStateException.
			return new String(cipher.doFinal(Base64.decode(content, BASE64_FLAGS)), UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
