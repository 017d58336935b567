/*
 * Elective list response grouped by class period. It adds the selected-count display switch and a
 * flag marking the courses as odd/even-week ones.
 */
package cn.com.belterix.courseelective.bean;

import java.util.List;

/**
 * 选课-按节次分组的课程列表
 */
public class CourseListResult extends BaseResult {
	private List<CourseListBean> data;
	private int switchNumber; //1：不显示已选人数
	private boolean oddFlag; //是否单双周课程

	public List<CourseListBean> getData() {
		return data;
	}

	public int getSwitchNumber() {
		return switchNumber;
	}

	public boolean isOddFlag() {
		return oddFlag;
	}
}
