/*
 * Read-only result shared by several disk operations; callers check isSuccess and show message in
 * both cases.
 */
package cn.com.belterix.educlouddisk.bean;

/**
 * 教育云盘-操作（删除、重命名、移动、复制、分享等）返回结果
 */
public class EduDiskOperateResult {
	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
