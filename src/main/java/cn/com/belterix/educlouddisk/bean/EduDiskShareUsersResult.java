/*
 * Read-only reply listing a share folder's members. data stays null until it is filled, so callers
 * should check it as well as success.
 */
package cn.com.belterix.educlouddisk.bean;

import java.util.List;

/**
 * 教育云盘-个人共享文件夹的成员（manage/user、manage/allUser）
 */
public class EduDiskShareUsersResult {
	private boolean success;
	private String message;
	private List<EduShareDetailModel> data; //成员

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public List<EduShareDetailModel> getData() {
		return data;
	}
}
