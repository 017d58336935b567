/*
 * Response holder for the exam list: the code and message wrap a DataBean, whose examModelList
 * holds one ExamModelListBean per exam. Each exam entry keeps its id, name, creation time, class
 * id and class name as strings, filled through setters.
 */
package com.iflytek.clouddisk.bean.netbean;

import java.util.List;

/**
 * 考试列表（exam.list）的返回
 */
public class ExamListBean {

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
		 * Stays null until it is set; no empty list is created by default.
		 */
		private List<ExamModelListBean> examModelList;

		public List<ExamModelListBean> getExamModelList() {
			return examModelList;
		}

		public void setExamModelList(List<ExamModelListBean> examModelList) {
			this.examModelList = examModelList;
		}

		public static class ExamModelListBean {

			private String examId;
			private String examName;
			/**
			 * The creation time is kept as the raw string from the response and is not parsed.
			 */
			private String examCreateTime;
			private String zxClassId;
			private String className;

			public String getExamId() {
				return examId;
			}

			public void setExamId(String examId) {
				this.examId = examId;
			}

			public String getExamName() {
				return examName;
			}

			public void setExamName(String examName) {
				this.examName = examName;
			}

			public String getExamCreateTime() {
				return examCreateTime;
			}

			public void setExamCreateTime(String examCreateTime) {
				this.examCreateTime = examCreateTime;
			}

			public String getZxClassId() {
				return zxClassId;
			}

			public void setZxClassId(String zxClassId) {
				this.zxClassId = zxClassId;
			}

			public String getClassName() {
				return className;
			}

			public void setClassName(String className) {
				this.className = className;
			}

		}

	}

}
