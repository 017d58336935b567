/*
 * Elective response carrying the courses bound across odd and even weeks, plus a display switch
 * for the selected-count column.
 */
package cn.com.belterix.courseelective.bean;

import java.util.List;

/**
 * 选课-单双周绑定课程列表
 */
public class CourseBindingListResult extends BaseResult {
	private List<CourseBean> data;
	private int switchNumber; //1：不显示已选人数

	public List<CourseBean> getData() {
		return data;
	}

	public int getSwitchNumber() {
		return switchNumber;
	}
}
