/*
 * One entry in an online-disk listing, used for both files and folders; a folder has fileType
 * equal to FILE_TYPE_FOLDER and its name in folderName rather than fileName. Besides the listing
 * fields it holds client-side state: filepath and down track a local download, and selected tracks
 * list selection.
 */
package cn.com.belterix.onlinedisk.bean;

import java.io.Serializable;

/**
 * 网盘文件或文件夹（fileType为"folder"时是文件夹）
 */
public class OnlineDiskFileBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 文件夹的文件类型
	 */
	public static final String FILE_TYPE_FOLDER = "folder";
	private String id;
	private String fileName; //文件名
	/**
	 * folderName, xqrq, shift and username have getters but no setters here, so no method of this
	 * class changes them.
	 */
	private String folderName; //文件夹名
	private String fileType; //文件类型（后缀），文件夹为"folder"
	private long fileSize;
	private String scrq; //上传（创建）时间
	private String xqrq; //分享到期时间
	private int shift; //收到的文件：1已转存
	private String username; //分享人
	private String filepath; //本地保存路径
	/**
	 * down and selected are primitives, so they start false on every new instance.
	 */
	private boolean down; //是否已下载
	private boolean selected; //是否选中

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getFileType() {
		return fileType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getScrq() {
		return scrq;
	}

	public String getXqrq() {
		return xqrq;
	}

	public int getShift() {
		return shift;
	}

	public String getUsername() {
		return username;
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setScrq(String scrq) {
		this.scrq = scrq;
	}
}
