/*
 * Mirrors a micro-lesson list response: a code and a message wrap a DataBean with a total and a
 * list of WeikeListBean entries. Each entry has the fields of CloudBeikeListModel's file entries
 * plus a type id, a view count and a duration. It also has the same local status and progress
 * download fields. Entries are Serializable; the wrapper and DataBean are not.
 */
package com.iflytek.eclass.models;

import java.util.List;

/**
 * 微课列表（weike.file.list）的返回
 */
public class CloudWeikeModel {

	private int code;
	private String message;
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

	public static class DataBean {

		/**
		 * Not checked against weikeList.size(); the two are independent values.
		 */
		private int total;
		private List<WeikeListBean> weikeList;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<WeikeListBean> getWeikeList() {
			return weikeList;
		}

		public void setWeikeList(List<WeikeListBean> weikeList) {
			this.weikeList = weikeList;
		}

		public static class WeikeListBean implements java.io.Serializable {

			private static final long serialVersionUID = 1L;

			private String fid;
			private String fileName;
			private String extension;
			private String thumbPath;
			private String fromApp; // 来源应用 appKey
			/**
			 * Stored as a String, while CloudWeikeTypeModel.DataBean.typeId is an int, so
			 * comparing them needs a conversion such as String.valueOf(typeId).
			 */
			private String weikeTypeId;
			/**
			 * A primitive, so a missing count reads 0.
			 */
			private int viewCount;
			/**
			 * Whole seconds, e.g. 90 is 1:30.
			 */
			private int duration; // 时长（秒）
			private long createTime; // 秒
			/**
			 * Seconds like createTime, so the two compare directly; multiply by 1000L for
			 * millisecond APIs.
			 */
			private long modifyTime; // 秒
			/**
			 * The setter accepts any int, not only the listed states.
			 */
			private int status; // 本地下载状态：0 未下载，1 下载中，2 已下载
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

			public String getFromApp() {
				return fromApp;
			}

			public void setFromApp(String fromApp) {
				this.fromApp = fromApp;
			}

			public String getWeikeTypeId() {
				return weikeTypeId;
			}

			public void setWeikeTypeId(String weikeTypeId) {
				this.weikeTypeId = weikeTypeId;
			}

			public int getViewCount() {
				return viewCount;
			}

			public void setViewCount(int viewCount) {
				this.viewCount = viewCount;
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

			public long getModifyTime() {
				return modifyTime;
			}

			public void setModifyTime(long modifyTime) {
				this.modifyTime = modifyTime;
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

	}

}
