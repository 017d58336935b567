package cn.com.belterix.clover.utils;

/**
 * 登录请求加密：把 {"username":..,"password":..} 加密成可放入 URL 路径的字符串。
 * 方案同 auth.utils.CustomPrivateKeyCipher（AES/ECB/PKCS5Padding，密钥 MD5(DEFAULT_KEY)，
 * URL 安全无填充 Base64），密钥为 DEFAULT_KEY；服务端用同一密钥解密。
 */
public class CustomPrivateKeyCipher {

	/** 与服务端约定的密钥 */
	public static final String DEFAULT_KEY = "CIPHER_KEY_PLACEHOLDER";

	private final cn.com.belterix.auth.utils.CustomPrivateKeyCipher cipher =
			new cn.com.belterix.auth.utils.CustomPrivateKeyCipher(DEFAULT_KEY);

	public String encrypt(String content) {
		return cipher.encrypt(content);
	}
}
