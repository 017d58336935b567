/*
 * Routing attachment that holds server metadata plus client-side download state: the saved path,
 * the done and in-progress flags and the progress.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

/**
 * 公文流转-附件
 */
public class DocumentRoutingAttachmentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String fileName; //文件名（不含后缀）
	private String fileType; //文件后缀
	/**
	 * Raw size as a long, not formatted.
	 */
	private long fileSize;
	/**
	 * filePath and filepath differ only in case. filePath is the server address and has no setter;
	 * filepath is the local path set after saving. Using the wrong accessor reads the other value.
	 */
	private String filePath; //服务器下载地址
	private String filepath; //本地保存路径
	private boolean down; //是否已下载
	private boolean downloading; //是否正在下载
	private int curProgress; //下载进度

	public String getId() {
		return id;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFilePath() {
		return filePath;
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

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public int getCurProgress() {
		return curProgress;
	}

	public void setCurProgress(int curProgress) {
		this.curProgress = curProgress;
	}
}
