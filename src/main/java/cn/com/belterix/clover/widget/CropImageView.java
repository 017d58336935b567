/*
 * Extends the cropper view so the crop frame follows a requested output size and the cropped
 * bitmap is scaled to exactly that size.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 按输出尺寸裁剪图片：裁剪框宽高比为 outputX:outputY，裁出的图片缩放到 outputX×outputY
 */
public class CropImageView extends cn.com.belterix.clover.cropper.CropImageView {

	private int outputX;
	private int outputY;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param drawable 要裁剪的图片
	 * @param outputX 输出宽度
	 * @param outputY 输出高度
	 */
	public void setDrawable(Drawable drawable, int outputX, int outputY) {
		this.outputX = outputX;
		this.outputY = outputY;
		setImageDrawable(drawable);
		// Non-positive sizes leave the cropper's own aspect ratio in place; 400×300 fixes the
		// ratio at about 1.333.
		if (outputX > 0 && outputY > 0) {
			setAspectRatio(outputX / (float) outputY);
		}
	}

	/** 裁出的图片，已缩放到输出尺寸 */
	public Bitmap getCropImage() {
		Bitmap cropped = getCroppedImage();
		// Returns the crop unscaled when no output size was set or when cropping returned null.
		if (cropped == null || outputX <= 0 || outputY <= 0) {
			return cropped;
		}
		return Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
	}
}
