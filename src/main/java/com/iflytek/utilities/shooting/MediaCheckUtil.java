/*
 * Checks whether the camera and the microphone can be used. The camera is tested by opening it,
 * applying portrait parameters and releasing it. The microphone is tested by reading a hidden
 * blocking flag from a MediaRecorder through reflection.
 */
package com.iflytek.utilities.shooting;

import android.hardware.Camera;
import android.media.MediaRecorder;

import java.lang.reflect.Field;

public class MediaCheckUtil {

	/**
	 * 检测摄像头是否可用
	 * @return boolean
	 */
	public static boolean isCameraCanUse() {
		boolean canUse = true;
		Camera mCamera = null;
		try {
			// An exception here marks the camera unusable. A null return leaves canUse true, but
			// the release below then throws, which returns false.
			mCamera = Camera.open();
		} catch (Exception e) {
			canUse = false;
		}

		try {
			if (mCamera != null) {
				Camera.Parameters cParams = mCamera.getParameters();
				cParams.set("orientation", "portrait");
				cParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(cParams);
			}
		} catch (Exception e) {
			// If the full parameter set is rejected, orientation alone is retried, and when that
			// also fails the camera is released and false is returned.
			try {
				if (mCamera != null) {
					Camera.Parameters cParams = mCamera.getParameters();
					cParams.set("orientation", "portrait");
					mCamera.setParameters(cParams);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				mCamera.release();
				return false;
			}
		}
		try {
			if (canUse) {
				mCamera.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return canUse;
	}

	/**
	 * 检测麦克风是否被设为静音
	 * @param recorder
	 * @return boolean
	 */
	public static boolean isMicCanUse(MediaRecorder recorder) {
		boolean canUse = true;
		// 通过反射获取底层的mAudioRecordPermission对象
		Object mAudioRecordPermission = null;
		boolean invalidate = false;
		try {
			Field field1 = recorder.getClass().getDeclaredField("mAudioRecordPermission"); // 获取隐藏字段mAudioRecordPermission
			field1.setAccessible(true);
			mAudioRecordPermission = field1.get(recorder); // 获取mAudioRecordPermission对应的值
			if (mAudioRecordPermission != null) {
				// 获取mAudioRecordPermission的字段对应的Field实例
				Field field2 = mAudioRecordPermission.getClass().getField("isAudioRecordBlocked");
				if (field2 != null) {
					invalidate = field2.getBoolean(mAudioRecordPermission);
				}
			}
		} catch (Exception e) {

		}
		// Only a readable true flag gives false. Any reflection failure, a missing field or a null
		// recorder leaves the result true.
		return invalidate ? false : canUse;
	}
}
