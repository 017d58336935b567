/*
 * Adapts a OneDriveObj into a file list entry, copying its name, folder flag and size at
 * construction and keeping the object and its parent folder.
 */
package com.belrozo.videobox.onedrive;

import us.zoom.androidlib.app.ZMFileListEntry;

/**
 * 文件列表中的一项 OneDrive 文件 / 文件夹，带其所在的文件夹
 */
public class OneDriveEntry extends ZMFileListEntry {

	private final OneDriveObj object;
	private final OneDriveObj parent;

	public OneDriveEntry(OneDriveObj object, OneDriveObj parent) {
		this.object = object;
		this.parent = parent;
		setDisplayName(object.getName());
		setDir(object.isFolder());
		setBytes(object.getSize());
	}

	public OneDriveObj getObject() {
		return object;
	}

	public OneDriveObj getParent() {
		return parent;
	}
}
