/*
 * Message result describing who can receive a school notice, grouped by campus: each Receivers
 * entry names one campus and lists its grades as TagItem nodes whose children are the classes.
 */
package cn.com.belterix.notice.bean;

import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.model.TagItem;

import java.util.List;

/**
 * 学校通知的接收范围：按校区列出年级、班级。
 */
public class SchoolNoticeReceivers extends MsgResult {

	private static final long serialVersionUID = 1L;

	/**
	 * One entry per campus; it is null until setData is called, so readers must allow for a
	 * missing list.
	 */
	private List<Receivers> data;

	public List<Receivers> getData() {
		return data;
	}

	public void setData(List<Receivers> data) {
		this.data = data;
	}
	/** 一个校区 */
	public static class Receivers {
		private String campusId;
		private String campusName;
		/** 年级（children 为班级） */
		private List<TagItem> gradeClassList;

		public String getCampusId() {
			return campusId;
		}
	
		public void setCampusId(String campusId) {
			this.campusId = campusId;
		}
	
		public String getCampusName() {
			return campusName;
		}
	
		public void setCampusName(String campusName) {
			this.campusName = campusName;
		}
	
		public List<TagItem> getGradeClassList() {
			return gradeClassList;
		}
	
		public void setGradeClassList(List<TagItem> gradeClassList) {
			this.gradeClassList = gradeClassList;
		}
	
	}
}
