/*
 * Mirrors a paged course-record list response: a status code and a message wrap a data block with
 * a total and a list of courses. Only CourseListBean is Serializable, so a single course entry can
 * be passed on or stored on its own, while the outer wrapper and DataBean cannot. The typing is
 * mixed, which matters to callers: duration, questions and records are ints, while attendance and
 * rate are Strings.
 */
package com.iflytek.eclass.models;

import java.util.List;

/**
 * 课堂实录列表（ktsl.course.list）的返回
 */
public class ClassRecordListModel {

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

	public static class DataBean {

		/**
		 * Nothing here checks this against courseList.size(); the two are independent values.
		 */
		private int total;
		private List<CourseListBean> courseList;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<CourseListBean> getCourseList() {
			return courseList;
		}

		public void setCourseList(List<CourseListBean> courseList) {
			this.courseList = courseList;
		}

		public static class CourseListBean implements java.io.Serializable {

			/**
			 * Kept fixed so that compatible field changes can still read older serialized entries,
			 * with any new fields left at their defaults.
			 */
			private static final long serialVersionUID = 1L;

			private String courseId;
			private String courseName;
			private String className;
			private String appkey;
			/**
			 * An unparsed String, unlike the long second-based timestamps in the Cloud* models.
			 */
			private String time;
			/**
			 * Whole seconds, e.g. 2700 is 45 minutes.
			 */
			private int duration; // 时长（秒）
			private int questions; // 提问次数
			private int records; // 记录数
			private String attendance; // 出勤
			/**
			 * A String with no format enforced; convert before comparing it numerically.
			 */
			private String rate;
			private String thumbnail;

			public String getCourseId() {
				return courseId;
			}

			public void setCourseId(String courseId) {
				this.courseId = courseId;
			}

			public String getCourseName() {
				return courseName;
			}

			public void setCourseName(String courseName) {
				this.courseName = courseName;
			}

			public String getClassName() {
				return className;
			}

			public void setClassName(String className) {
				this.className = className;
			}

			public String getAppkey() {
				return appkey;
			}

			public void setAppkey(String appkey) {
				this.appkey = appkey;
			}

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public int getDuration() {
				return duration;
			}

			public void setDuration(int duration) {
				this.duration = duration;
			}

			public int getQuestions() {
				return questions;
			}

			public void setQuestions(int questions) {
				this.questions = questions;
			}

			public int getRecords() {
				return records;
			}

			public void setRecords(int records) {
				this.records = records;
			}

			public String getAttendance() {
				return attendance;
			}

			public void setAttendance(String attendance) {
				this.attendance = attendance;
			}

			public String getRate() {
				return rate;
			}

			public void setRate(String rate) {
				this.rate = rate;
			}

			public String getThumbnail() {
				return thumbnail;
			}

			public void setThumbnail(String thumbnail) {
				this.thumbnail = thumbnail;
			}

		}

	}

}
