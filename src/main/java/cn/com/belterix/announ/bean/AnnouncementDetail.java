/*
 * Serializable holder of an announcement's body, its attachment list and the readStatus string.
 * The nested Information carries the body fields.
 */
package cn.com.belterix.announ.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公告详情：正文信息、附件与阅读统计是否可见（readStatus 为 "show" 时显示）。
 */
public class AnnouncementDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private Information information;
	private List<AnnouncementAttachFile> attachs;
	/**
	 * Compared as a plain string: any value other than "show", including null, keeps the
	 * statistics hidden.
	 */
	private String readStatus;

	public Information getInformation() {
		return information;
	}

	public void setInformation(Information information) {
		this.information = information;
	}

	public List<AnnouncementAttachFile> getAttachs() {
		return attachs;
	}

	public void setAttachs(List<AnnouncementAttachFile> attachs) {
		this.attachs = attachs;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	/** 公告正文：标题、发布人、发布时间、内容 */
	public static class Information implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 标题 */
		private String xxbt;
		/** 发布人（部门） */
		private String fjrsf;
		/** 发布时间 */
		private String fbsj;
		/** 正文（HTML） */
		private String info;

		/**
		 * Information has getters only, so its fields can be filled only by reflection-based means
		 * such as deserialization. Otherwise each getter returns null.
		 */
		public String getXxbt() {
			return xxbt;
		}

		public String getFjrsf() {
			return fjrsf;
		}

		public String getFbsj() {
			return fbsj;
		}

		public String getInfo() {
			return info;
		}
	}
}
