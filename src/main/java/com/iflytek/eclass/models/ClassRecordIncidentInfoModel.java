/*
 * Mirrors a response with a status code, a message and a data block holding two independent lists,
 * incidents and attachments. The only link between an attachment and its incident in these types
 * is the shared incidentId string; no method here matches them. IncidentListBean also carries
 * fields that are set only through setters: a parsed info bean, that incident's attachment list
 * and a display index. Until some caller sets them, they stay null or 0. Every member is a plain
 * getter/setter pair with no validation or parsing.
 */
package com.iflytek.eclass.models;

import java.util.List;

/**
 * 课堂实录事件（ktsl.incident.info）的返回：事件列表与视频附件列表
 */
public class ClassRecordIncidentInfoModel {

	/**
	 * A primitive, so it reads 0 until setCode is called.
	 */
	private int code;
	private String message;
	/**
	 * Null until setData is called, so callers must check it before reading either list.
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

	public static class DataBean {

		/**
		 * Either list may be null, and their lengths need not match; each AttachmentListBean
		 * points back to an incident only through its incidentId.
		 */
		private List<IncidentListBean> incidentList;
		private List<AttachmentListBean> attachmentList;

		public List<IncidentListBean> getIncidentList() {
			return incidentList;
		}

		public void setIncidentList(List<IncidentListBean> incidentList) {
			this.incidentList = incidentList;
		}

		public List<AttachmentListBean> getAttachmentList() {
			return attachmentList;
		}

		public void setAttachmentList(List<AttachmentListBean> attachmentList) {
			this.attachmentList = attachmentList;
		}

		public static class IncidentListBean {

			private String incidentId;
			private String name;
			/**
			 * Kept as an unparsed String; this class enforces no format.
			 */
			private String time;
			private String info; // 事件详情 JSON，解析为 IncidentInfoBean
			/**
			 * Never derived from info by this class; it stays null until setInfoBean, so it can
			 * disagree with info if only one of them is updated.
			 */
			private IncidentInfoBean infoBean; // 本地解析结果
			/**
			 * Null by default; the setter stores the passed list by reference, so later changes to
			 * that list show through the getter.
			 */
			private List<AttachmentInfoBean> attachInfoBeenList; // 本地：该事件的视频
			/**
			 * Defaults to 0, so an index that was never set reads the same as a real index of 0.
			 */
			private int showIndex; // 本地：显示序号

			public String getIncidentId() {
				return incidentId;
			}

			public void setIncidentId(String incidentId) {
				this.incidentId = incidentId;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public String getInfo() {
				return info;
			}

			public void setInfo(String info) {
				this.info = info;
			}

			public IncidentInfoBean getInfoBean() {
				return infoBean;
			}

			public void setInfoBean(IncidentInfoBean infoBean) {
				this.infoBean = infoBean;
			}

			public List<AttachmentInfoBean> getAttachInfoBeenList() {
				return attachInfoBeenList;
			}

			public void setAttachInfoBeenList(List<AttachmentInfoBean> attachInfoBeenList) {
				this.attachInfoBeenList = attachInfoBeenList;
			}

			public int getShowIndex() {
				return showIndex;
			}

			public void setShowIndex(int showIndex) {
				this.showIndex = showIndex;
			}

		}

		public static class AttachmentListBean {

			/**
			 * Join key back to an IncidentListBean's incidentId; this bean keeps no reference to
			 * the incident object itself.
			 */
			private String incidentId;
			private String info; // 附件详情 JSON，解析为 AttachmentInfoBean

			public String getIncidentId() {
				return incidentId;
			}

			public void setIncidentId(String incidentId) {
				this.incidentId = incidentId;
			}

			public String getInfo() {
				return info;
			}

			public void setInfo(String info) {
				this.info = info;
			}

		}

		/**
		 * Nothing in these types builds this from AttachmentListBean.info; it is populated only
		 * through its setters.
		 */
		public static class AttachmentInfoBean {

			private String url;
			private String thumbnailUrl;
			private String extension;

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getThumbnailUrl() {
				return thumbnailUrl;
			}

			public void setThumbnailUrl(String thumbnailUrl) {
				this.thumbnailUrl = thumbnailUrl;
			}

			public String getExtension() {
				return extension;
			}

			public void setExtension(String extension) {
				this.extension = extension;
			}

		}

		/**
		 * Has a single nested statistics object and no other fields.
		 */
		public static class IncidentInfoBean {

			private StatisticsBean statistics;

			public StatisticsBean getStatistics() {
				return statistics;
			}

			public void setStatistics(StatisticsBean statistics) {
				this.statistics = statistics;
			}

			public static class StatisticsBean {

				/**
				 * Every statistic, including countable ones such as questionNum, late and absent,
				 * is held as a String, so callers must convert before doing arithmetic and must
				 * handle null or non-numeric text.
				 */
				private String duration;
				private String record;
				private String questionNum;
				private String homework;
				private String late;
				private String absent;
				private String explain;
				private String board;

				public String getDuration() {
					return duration;
				}

				public void setDuration(String duration) {
					this.duration = duration;
				}

				public String getRecord() {
					return record;
				}

				public void setRecord(String record) {
					this.record = record;
				}

				public String getQuestionNum() {
					return questionNum;
				}

				public void setQuestionNum(String questionNum) {
					this.questionNum = questionNum;
				}

				public String getHomework() {
					return homework;
				}

				public void setHomework(String homework) {
					this.homework = homework;
				}

				public String getLate() {
					return late;
				}

				public void setLate(String late) {
					this.late = late;
				}

				public String getAbsent() {
					return absent;
				}

				public void setAbsent(String absent) {
					this.absent = absent;
				}

				public String getExplain() {
					return explain;
				}

				public void setExplain(String explain) {
					this.explain = explain;
				}

				public String getBoard() {
					return board;
				}

				public void setBoard(String board) {
					this.board = board;
				}

			}

		}

	}

}
