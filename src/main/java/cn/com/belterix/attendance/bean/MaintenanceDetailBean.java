/*
 * Holds one attendance exception request in full: who raised it, the department, date and check-in
 * time, type, note, approval status and pending task id, plus the approval records as DataBean
 * entries.
 */
package cn.com.belterix.attendance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤-异常申请详情
 */
public class MaintenanceDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean success;
	private String id;
	private String name; //发起人
	private String ssbmmc; //所属部门名称
	private String date; //异常日期
	private String times; //签到时间
	private int defendType; //签到类型
	private String typeName; //异常类型
	private String bz; //说明
	private int status; //审批状态
	private String taskId; //当前审批任务ID
	/**
	 * Null when the field was never set, so check it before iterating.
	 */
	private List<DataBean> data; //审批记录

	public boolean isSuccess() {
		return success;
	}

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

	public String getTimes() {
		return times;
	}

	public int getDefendType() {
		return defendType;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getBz() {
		return bz;
	}

	public int getStatus() {
		return status;
	}

	public String getTaskId() {
		return taskId;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String nodeName; //审批环节
		private String name; //审批人
		/**
		 * A millisecond count carried as a String, so parse it, e.g. with Long.parseLong, before
		 * building a Date.
		 */
		private String approvalDay; //审批时间（毫秒）
		private String bz; //审批意见
		/**
		 * Kept as text, so comparisons with state codes must be made as strings, not numbers.
		 */
		private String approveState; //审批结果，见ApproveCode

		public String getNodeName() {
			return nodeName;
		}

		public String getName() {
			return name;
		}

		public String getApprovalDay() {
			return approvalDay;
		}

		public String getBz() {
			return bz;
		}

		public String getApproveState() {
			return approveState;
		}
	}
}
