/*
 * Mirrors a single-file detail response: a status code and a message wrap one DataBean describing
 * the file. FileEntityBean is declared alongside and holds the file's length and download address.
 * Both of these are Serializable, so a file entry can be handed on whole, but the outer wrapper
 * cannot. status and progress are local download state kept in the same object as the server
 * fields, so whoever runs a download updates them through the setters.
 */
package com.iflytek.eclass.models;

/**
 * 备课文件详情（beike.file.get）的返回
 */
public class CloudBeikeDetailModel {

	private int code;
	private String message;
	/**
	 * Null until setData is called.
	 */
	private DataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {

		private static final long serialVersionUID = 1L;

		private String fid;
		private String fileName;
		private String aliasName; // 显示名
		private String extension;
		private String thumbPath;
		private int duration; // 音视频时长（秒）
		/**
		 * Seconds, not milliseconds; multiply by 1000L before passing it to APIs that expect
		 * milliseconds, or the time lands near 1970.
		 */
		private long createTime; // 秒
		private FileEntityBean fileEntity;
		/**
		 * Only three states are described, but the setter accepts any int and checks no range.
		 */
		private int status; // 本地下载状态：0 未下载，1 下载中，2 已下载
		/**
		 * The setter accepts any int; no range is enforced here.
		 */
		private int progress; // 本地下载进度

		public String getFid() {
			return fid;
		}

		public void setFid(String fid) {
			this.fid = fid;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getAliasName() {
			return aliasName;
		}

		public void setAliasName(String aliasName) {
			this.aliasName = aliasName;
		}

		public String getExtension() {
			return extension;
		}

		public void setExtension(String extension) {
			this.extension = extension;
		}

		public String getThumbPath() {
			return thumbPath;
		}

		public void setThumbPath(String thumbPath) {
			this.thumbPath = thumbPath;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public FileEntityBean getFileEntity() {
			return fileEntity;
		}

		public void setFileEntity(FileEntityBean fileEntity) {
			this.fileEntity = fileEntity;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

	}

	/**
	 * Declared at the top level of the model rather than inside DataBean; only DataBean refers to
	 * it here.
	 */
	public static class FileEntityBean implements java.io.Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * An int, so values above 2147483647 cannot be represented.
		 */
		private int fileLength;
		private String downLoadUrl;

		public int getFileLength() {
			return fileLength;
		}

		public void setFileLength(int fileLength) {
			this.fileLength = fileLength;
		}

		public String getDownLoadUrl() {
			return downLoadUrl;
		}

		public void setDownLoadUrl(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}

	}

}
