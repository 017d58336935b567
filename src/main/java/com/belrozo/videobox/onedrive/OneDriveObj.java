/*
 * Value holder for a cloud file or folder; all five fields are set only by the constructor, and no
 * setters exist.
 */
package com.belrozo.videobox.onedrive;

/**
 * OneDrive 中的一个文件或文件夹
 */
public class OneDriveObj {

	private String id;
	private String name;
	private String path;
	private boolean folder;
	/**
	 * Handed to list entries as their byte count.
	 */
	private long size;

	public OneDriveObj(String id, String name, String path, boolean folder, long size) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.folder = folder;
		this.size = size;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** 以 "/" 开头的完整路径 */
	public String getPath() {
		return path;
	}

	public boolean isFolder() {
		return folder;
	}

	public long getSize() {
		return size;
	}
}
