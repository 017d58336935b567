/*
 * Supports attendance photos with the android.hardware.Camera API. Static helpers work out the
 * preview rotation and pick preview and picture sizes that match the screen's aspect ratio. After
 * a shot, setCacheData decodes the JPEG bytes with power-of-two subsampling, scales the longest
 * side down to at most 640 px, rotates and mirrors the image, and re-encodes it at quality 80. The
 * bytes and the bitmap stay in the instance until the next shot, which recycles the previous
 * bitmap; setRegsterCacheData also writes the bytes to a file.
 */
package cn.com.belterix.attendance.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 考勤拍照辅助：设置相机预览方向和参数，把拍到的照片转正、缩小并压缩成人脸识别用的JPEG数据
 */
public class CameraHelper {
	/**
	 * 人脸照片最长边（像素）
	 */
	private static final int MAX_IMAGE_SIDE = 640;
	/**
	 * Quality passed to Bitmap.compress, on its 0-100 scale.
	 */
	private static final int JPEG_QUALITY = 80;

	/**
	 * Latest processed JPEG; null before the first shot or after a failed decode.
	 */
	private byte[] imageData;
	/**
	 * The bitmap behind imageData; it is recycled and replaced on each new shot, so callers must
	 * not keep using an old one.
	 */
	private Bitmap imageBitmap;

	private CameraHelper() {
	}

	public static CameraHelper createHelper(Activity activity) {
		return new CameraHelper();
	}

	/**
	 * 预览画面需要旋转的角度（按屏幕方向和摄像头安装方向计算，前置摄像头做镜像补偿）
	 */
	public static int getPreviewDegree(Activity activity, int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = getDisplayDegree(activity);
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera: add the display rotation, then negate it to account for the mirrored
			// preview; e.g. sensor 270 and display 90 give (270+90)%360=0, then (360-0)%360=0.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			// Back camera: subtract; e.g. sensor 90 and display 0 give (90-0+360)%360=90.
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}

	private static int getDisplayDegree(Activity activity) {
		// Maps the Surface.ROTATION_* constant to degrees; ROTATION_0 and any other value give 0.
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}

	/**
	 * 相机参数：选与屏幕比例最接近的预览尺寸，拍照为JPEG，支持时连续对焦
	 */
	public Camera.Parameters getCameraParam(Activity activity, Camera camera, int cameraId) {
		Camera.Parameters parameters = camera.getParameters();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size is taken as long side by short side, so the result doesn't depend on the
		// current orientation; chooseSize compares each camera width against the long side.
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		Camera.Size preview = chooseSize(parameters.getSupportedPreviewSizes(), longSide, shortSide);
		if (preview != null) {
			parameters.setPreviewSize(preview.width, preview.height);
		}
		Camera.Size picture = chooseSize(parameters.getSupportedPictureSizes(), longSide, shortSide);
		if (picture != null) {
			parameters.setPictureSize(picture.width, picture.height);
		}
		parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
		List<String> focusModes = parameters.getSupportedFocusModes();
		// Continuous-picture focus is set only where the camera lists it; otherwise the camera's
		// default focus mode stays.
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		return parameters;
	}

	/**
	 * 比例最接近、且不超过屏幕的最大尺寸
	 */
	private static Camera.Size chooseSize(List<Camera.Size> sizes, int longSide, int shortSide) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		// Screen aspect ratio, e.g. 1920x1080 gives 1.7778.
		float target = (float) longSide / shortSide;
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			// Sizes larger than the screen in either dimension are skipped.
			if (size.width > longSide || size.height > shortSide) {
				continue;
			}
			float diff = Math.abs((float) size.width / size.height - target);
			// A size wins if its aspect is closer by more than 0.01, or within 0.01 of the best
			// and wider; e.g. for 1.7778, 1280x720 (diff about 0) beats 1024x768 (0.444), and
			// 1920x1080 then replaces 1280x720 because it is equally close but wider.
			if (best == null || diff < bestDiff - 0.01f
					|| (Math.abs(diff - bestDiff) <= 0.01f && size.width > best.width)) {
				best = size;
				bestDiff = diff;
			}
		}
		// If every size is larger than the screen, fall back to the first listed size rather than
		// return null.
		return best != null ? best : sizes.get(0);
	}

	/**
	 * 签到：处理拍到的照片，结果由getImageData取得
	 */
	public void setCacheData(byte[] data, int cameraId, Activity activity) {
		// The previous result is cleared first, so after a failed decode both getters return null.
		recycleBitmap(imageBitmap);
		imageBitmap = null;
		imageData = null;
		Bitmap bitmap = decodeAndRotate(data, cameraId, activity);
		if (bitmap != null) {
			imageData = compress(bitmap);
			imageBitmap = bitmap;
		}
	}

	/**
	 * 人脸注册：处理拍到的照片，保存到headImagePath（为空时不保存），返回压缩后的JPEG数据
	 */
	public byte[] setRegsterCacheData(byte[] data, int cameraId, Activity activity, String headImagePath) {
		setCacheData(data, cameraId, activity);
		// Written only when processing succeeded and a path is given; write errors are only
		// printed, and the bytes are still returned.
		if (imageData != null && !TextUtils.isEmpty(headImagePath)) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(headImagePath);
				out.write(imageData);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closed in finally so the file handle is released even when write throws.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return imageData;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	/**
	 * Null and already-recycled bitmaps are ignored, so a second call does nothing.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 解码照片，缩小到最长边不超过MAX_IMAGE_SIDE并转正
	 */
	private static Bitmap decodeAndRotate(byte[] data, int cameraId, Activity activity) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		// Doubles the sample while the halved size is still at least 640; e.g. for 3264 wide,
		// 3264/2=1632 and /4=816 pass, /8=408 stops, so sample=4 decodes at 816.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_IMAGE_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Corrupt or non-image data decodes to null.
		if (source == null) {
			return null;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = getDisplayDegree(activity);
		int rotate;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Unlike getPreviewDegree, the front-camera angle is not negated here; a horizontal
			// flip is applied after the rotation.
			rotate = (info.orientation + degrees) % 360;
		} else {
			rotate = (info.orientation - degrees + 360) % 360;
		}
		// Brings the subsampled image down to 640 on its longest side and never scales up; e.g.
		// 816x612 scales by 0.784 to about 640x480.
		float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(source.getWidth(), source.getHeight()));
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Each post* call is applied after the previous one, so the order is scale, then rotate,
		// then flip.
		matrix.postRotate(rotate);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			//前置摄像头拍到的是镜像，翻转回来
			matrix.postScale(-1, 1);
		}
		Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		// createBitmap may return the source itself when the matrix changes nothing, so only a
		// separate copy lets the source be recycled.
		if (result != source) {
			source.recycle();
		}
		return result;
	}

	/**
	 * Returns JPEG bytes at JPEG_QUALITY; the bitmap itself is not recycled.
	 */
	private static byte[] compress(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		return out.toByteArray();
	}
}
