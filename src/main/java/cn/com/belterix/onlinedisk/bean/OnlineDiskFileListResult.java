/*
 * Listing result keeping folders and files in separate lists; neither list is initialized here, so
 * either may be null.
 */
package cn.com.belterix.onlinedisk.bean;

import java.util.List;

/**
 * 网盘文件列表：文件夹和文件分开返回
 */
public class OnlineDiskFileListResult {
	private List<OnlineDiskFileBean> folders;
	private List<OnlineDiskFileBean> files;

	public List<OnlineDiskFileBean> getFolders() {
		return folders;
	}

	public List<OnlineDiskFileBean> getFiles() {
		return files;
	}
}
