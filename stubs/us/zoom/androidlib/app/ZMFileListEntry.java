/*
 * Stand-in for ZMFileListEntry (the Zoom SDK's Android helper library, not served by any registry): one entry (file or folder) of a file-list adapter; a
 * storage's own entry type extends it and sets its fields.
 */
package us.zoom.androidlib.app;

/**
 * 文件列表条目。
 */
public class ZMFileListEntry {

	private String displayName;
	private boolean dir;
	private long bytes;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isDir() {
		return dir;
	}

	public void setDir(boolean dir) {
		this.dir = dir;
	}

	/** 文件大小（字节）。 */
	public long getBytes() {
		return bytes;
	}

	public void setBytes(long bytes) {
		this.bytes = bytes;
	}
}
