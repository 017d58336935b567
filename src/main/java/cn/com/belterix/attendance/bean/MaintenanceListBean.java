/*
 * Holds a list of attendance exception requests in summary form, one DataBean each, with the date
 * and submit time as millisecond strings.
 */
package cn.com.belterix.attendance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤-我的异常申请/待我审批列表
 */
public class MaintenanceListBean {
	private boolean success;
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name; //申请人
		private String ssbmmc; //所属部门名称
		/**
		 * Millisecond value carried as a String; parse it to a long before formatting it as a
		 * date.
		 */
		private String date; //异常日期（毫秒）
		/**
		 * A String here, while MaintenanceDetailBean holds the same field as an int.
		 */
		private String defendType; //签到类型
		private String typeName; //异常类型
		private String status; //审批状态，见ApproveCode
		private String scrq; //提交时间（毫秒）

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSsbmmc() {
			return ssbmmc;
		}

		public String getDate() {
			return date;
		}

		public String getDefendType() {
			return defendType;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getStatus() {
			return status;
		}

		public String getScrq() {
			return scrq;
		}
	}
}
