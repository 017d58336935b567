/*
 * Mutable id/name pair for one filter option; unlike the response beans it has setters, so options
 * can be built in code.
 */
package cn.com.belterix.attendance.bean;

/**
 * 考勤-异常申请列表筛选项（审批状态、异常类型）
 */
public class MaintenanceListFilterBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
