/*
 * Response for a course's materials, holding up to three typed lists. Each getter creates its list
 * on first access, so callers can iterate or add to it without a null check.
 */
package cn.com.belterix.course;

import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.exam.bean.ExamDTO;
import cn.com.belterix.weike.bean.WeiKeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程资料列表返回：按请求的类型分别为微课、资源或测验
 */
public class CourseMaterialResult extends Result {

	private static final long serialVersionUID = 1L;

	/** 微课 */
	private List<WeiKeDTO> microList;
	/** 资源 */
	private List<CourseResourceDTO> resourceList;
	/** 测验 */
	private List<ExamDTO> examList;

	/**
	 * The list is created lazily, so a response that omitted the field still returns a mutable
	 * empty list, and later calls return that same instance.
	 */
	public List<WeiKeDTO> getMicroList() {
		if (microList == null) {
			microList = new ArrayList<>();
		}
		return microList;
	}

	public List<CourseResourceDTO> getResourceList() {
		if (resourceList == null) {
			resourceList = new ArrayList<>();
		}
		return resourceList;
	}

	public List<ExamDTO> getExamList() {
		if (examList == null) {
			examList = new ArrayList<>();
		}
		return examList;
	}
}
