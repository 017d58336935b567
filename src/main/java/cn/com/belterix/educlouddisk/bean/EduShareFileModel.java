/*
 * Keeps the list fields of EduDiskFileModel for entries in a share record, without the owner,
 * permission or selection fields. folder is 1 for folders. No constructor sets it, so its value
 * depends only on how the object is filled. downloadUrl, filepath and down are the only settable
 * fields and hold local download state next to the server values.
 */
package cn.com.belterix.educlouddisk.bean;

import java.io.Serializable;

/**
 * 教育云盘-分享记录中的文件或文件夹（folder为1时是文件夹）
 */
public class EduShareFileModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String suffix;
	private String size;
	private String time;
	private int folder;
	private String downloadUrl;
	private String filepath;
	private boolean down;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getSize() {
		return size;
	}

	public String getTime() {
		return time;
	}

	public int getFolder() {
		return folder;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public boolean isDown() {
		return down;
	}

	public void setDown(boolean down) {
		this.down = down;
	}
}
