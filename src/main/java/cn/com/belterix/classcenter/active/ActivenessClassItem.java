/*
 * Plain serializable record shared by the my-classes list, the rank list and the power reply; each
 * reply fills only the fields it needs.
 */
package cn.com.belterix.classcenter.active;

import java.io.Serializable;

/**
 * 一个班级的活跃度：排名、活跃度百分比、本周我是否已助力。
 * 助力接口的返回也是本类，其中 success 表示助力是否成功，percent 为助力后的活跃度（再存入 precent）。
 */
public class ActivenessClassItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private long classId;
	private String className;
	private int order;
	/** 列表中显示与排序用的活跃度 */
	private Double precent;
	/** 助力接口返回的活跃度 */
	private Double percent;
	private boolean isSupport;

	/**
	 * There is no setter, so the value comes only from deserialization and defaults to false.
	 */
	public boolean getSuccess() {
		return success;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * A boxed Double that may be null; check it before unboxing, for example when sorting by
	 * activeness.
	 */
	public Double getPrecent() {
		return precent;
	}

	public void setPrecent(Double precent) {
		this.precent = precent;
	}

	/**
	 * Also boxed and possibly null; after a successful power it must be copied into precent for
	 * the list to show the new value.
	 */
	public Double getPercent() {
		return percent;
	}

	public void setPercent(Double percent) {
		this.percent = percent;
	}
	public boolean getIsSupport() {
		return isSupport;
	}

	public void setIsSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}
}
