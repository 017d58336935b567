/*
 * Small device helpers: screen size in pixels from the context's display metrics, photo rotation
 * read from EXIF, and thin wrappers that step a MediaPlayer or MediaRecorder through the call
 * order their state machines require. The caller owns the player and recorder, and only
 * stopRecording releases one.
 */
package cn.com.belterix.util;

import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * 设备相关：屏幕尺寸、照片方向、录音和播放
 */
public class PhoneUtils {

	public static int getWindowWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getWindowHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** 照片 EXIF 中记录的旋转角度（0、90、180、270），读取失败为 0 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing orientation tag falls back to ORIENTATION_NORMAL, and the switch maps that
			// to 0. Flipped or transposed orientations also map to 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * 用给定的播放器播放 path（本地路径或 url），同步准备后开始
	 */
	public static void playAudio(MediaPlayer mediaPlayer, String path) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		// reset returns the player to the idle state, whatever it was doing before, so one player
		// can be reused for each new path; setDataSource is valid only from idle.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(path);
		// prepare blocks the calling thread until the source is ready, which for a url includes
		// network buffering.
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	/** 已设置好音源、格式和输出文件的录音机：准备并开始录音 */
	public static void startRecording(MediaRecorder mediaRecorder) throws IOException {
		// prepare must follow the setting of source, format and output file and must come before
		// start; otherwise the recorder throws IllegalStateException.
		mediaRecorder.prepare();
		mediaRecorder.start();
	}

	/** 停止并释放录音机 */
	public static void stopRecording(MediaRecorder mediaRecorder) throws IllegalStateException {
		if (mediaRecorder == null) {
			return;
		}
		// release sits in finally, so the recorder is freed even when stop throws, for example
		// when no data was recorded. The exception still reaches the caller.
		try {
			mediaRecorder.stop();
		} finally {
			mediaRecorder.release();
		}
	}
}
