/*
 * Carries one cloud-disk entry, file or folder, between list screens and dialogs. It is
 * Serializable, so it can be put in a Bundle. The fixed serialVersionUID keeps serialized copies
 * compatible across compatible class changes. Server fields such as folder, is_share and value
 * have getters only. downloadUrl, filepath, down and selected have setters and hold local download
 * and selection state.
 */
package cn.com.belterix.educlouddisk.bean;

import java.io.Serializable;

/**
 * 教育云盘-文件或文件夹（folder为1时是文件夹）
 */
public class EduDiskFileModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String suffix; //文件后缀
	private String size; //文件大小（字节）
	private String time; //修改时间
	private int folder; //1文件夹
	private int is_share; //1共享文件夹
	private String creator_id; //创建人
	private String user_id; //所有人
	private int value; //权限值，见EduDiskConstants.hasPermission
	private String file_url; //文件地址
	private String downloadUrl; //下载地址
	private String filepath; //本地保存路径
	private boolean down; //是否已下载
	private boolean selected; //是否选中

	/**
	 * Leaves every field at its default, so folder is 0 and the entry reads as a file until its
	 * fields are filled.
	 */
	public EduDiskFileModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTime() {
		return time;
	}

	public int getFolder() {
		return folder;
	}

	public int getIs_share() {
		return is_share;
	}

	public String getCreator_id() {
		return creator_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public int getValue() {
		return value;
	}

	public String getFile_url() {
		return file_url;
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @param type 类型，"folder"为文件夹
	 */
	public EduDiskFileModel(String id, String type, String name) {
		this.id = id;
		this.name = name;
		// Only the exact, case-sensitive string folder gives 1; any other type, including null,
		// gives 0. For example, type FOLDER gives 0, and the fragment treats that entry as a file.
		this.folder = "folder".equals(type) ? 1 : 0;
	}
}
