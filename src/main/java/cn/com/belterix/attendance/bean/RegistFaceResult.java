/*
 * Face registration outcome; only the success flag has a getter.
 */
package cn.com.belterix.attendance.bean;

/**
 * 考勤-人脸注册返回结果
 */
public class RegistFaceResult {
	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}
}
