/*
 * Holds the fixed auth key and one shared cipher, and passes every encrypt and decrypt call
 * straight to that cipher.
 */
package cn.com.belterix.auth.utils;

public class KeyCipherUtils {
	public static final String AUTH_KEY="AUTH_KEY_PLACEHOLDER";
	private static final CustomPrivateKeyCipher privateKeyCipher=new CustomPrivateKeyCipher("CIPHER_KEY_PLACEHOLDER");
	public static String decrypt(String content){
		return privateKeyCipher.decrypt(content);
	}
	public static String encrypt(String content){
		return privateKeyCipher.encrypt(content);
	}
}
