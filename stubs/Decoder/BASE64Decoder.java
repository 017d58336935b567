/*
 * Stand-in for Decoder.BASE64Decoder (a repackaged Base64 decoder jar, not served by any
 * registry). Working replacement: decodes Base64 text read from a stream with Android's Base64
 * decoder (android.util.Base64; line breaks and spaces are skipped).
 */
package Decoder;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 解码。
 */
public class BASE64Decoder {

	/** 读完流中的 Base64 文本并解码；不是合法的 Base64 时抛出 IOException。 */
	public byte[] decodeBuffer(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		try {
			return Base64.decode(out.toByteArray(), Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
