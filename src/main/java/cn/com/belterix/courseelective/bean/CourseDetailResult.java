/*
 * Elective response wrapping one course's detail; data is null unless the response set it.
 */
package cn.com.belterix.courseelective.bean;

/**
 * 选课-课程详情
 */
public class CourseDetailResult extends BaseResult {
	private CourseBean data;

	public CourseBean getData() {
		return data;
	}
}
