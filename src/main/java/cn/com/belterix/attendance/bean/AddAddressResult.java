/*
 * Read-only success flag and message returned after adding or deleting an attendance location.
 */
package cn.com.belterix.attendance.bean;

/**
 * 考勤-添加、删除考勤地点返回结果
 */
public class AddAddressResult {
	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
