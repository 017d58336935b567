/*
 * Check-in outcome; only the success flag has a getter.
 */
package cn.com.belterix.attendance.bean;

/**
 * 考勤-签到返回结果
 */
public class SignResult {
	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}
}
