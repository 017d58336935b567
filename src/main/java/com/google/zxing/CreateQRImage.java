/*
 * Turns text into a black-and-white QR Bitmap with the zxing QR writer, copying the module matrix
 * pixel by pixel.
 */
package com.google.zxing;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class CreateQRImage {

	/**
	 * 把文字（UTF-8）编码成 width x height 的黑白二维码图片
	 * @throws WriterException 内容无法编码（如过长）
	 */
	public static Bitmap createQRBitmap(String text, int width, int height) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A margin of 1 leaves a thin quiet zone around the code instead of the writer's default
		// of four modules.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
		// The matrix can be larger than requested when the code needs more modules than fit, so
		// the bitmap takes the matrix size, not width and height.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				// Set bits become opaque black and clear bits opaque white. Each row starts at
				// offset y*w, which matches setPixels with stride w.
				pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
