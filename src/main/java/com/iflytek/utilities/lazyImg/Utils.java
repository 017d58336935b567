/*
 * Copies an input stream into an output stream in 1024-byte chunks until end of stream, and closes
 * neither stream.
 */
package com.iflytek.utilities.lazyImg;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 描  述:拷贝流
 */
public class Utils {
	public static void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			while (true) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}
}
