/*
 * Holds the success flag and message returned when a folder's permissions are set.
 */
package cn.com.belterix.educlouddisk.bean;

/**
 * 教育云盘-设置文件夹权限的返回结果
 */
public class EduPermissionSetResult {
	private boolean success;
	private String message;
}
