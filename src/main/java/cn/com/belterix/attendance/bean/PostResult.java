/*
 * Read-only success flag and message returned after submitting an exception request or an
 * approval.
 */
package cn.com.belterix.attendance.bean;

/**
 * 考勤-提交（异常申请、审批）返回结果
 */
public class PostResult {
	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
