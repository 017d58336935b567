/*
 * Holds a teacher's subjects, each with a list of class ids, and convert flattens them into one
 * SubjectModel per subject and class pair.
 */
package com.iflytek.wrongquestion.model;

import com.iflytek.eclass.models.SubjectModel;
import java.util.ArrayList;
import java.util.List;

/**
 * 老师任教学科与班级的返回
 */
public class TeacherSubjectModel {

	private int code;
	private String message;
	private List<DataBean> data;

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

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * 展开为“学科-班级”列表：每个学科的每个班级一项。
	 */
	public List<SubjectModel> convert() {
		// Example: subject s1 with classes [c1, c2] and subject s2 with null classes yields two
		// models, (s1,c1) then (s1,c2), in input order. Duplicate class ids are kept.
		List<SubjectModel> list = new ArrayList<SubjectModel>();
		// A missing list gives an empty result rather than null, so callers can iterate directly.
		if (data == null) {
			return list;
		}
		for (DataBean bean : data) {
			if (bean.getClassIds() == null) {
				continue;
			}
			for (String classId : bean.getClassIds()) {
				SubjectModel model = new SubjectModel();
				model.setSubjectId(bean.getSubjectId());
				model.setSubjectName(bean.getSubjectName());
				model.setClassId(classId);
				list.add(model);
			}
		}
		return list;
	}

	public static class DataBean {

		private String subjectId;
		private String subjectName;
		private List<String> classIds;

		public String getSubjectId() {
			return subjectId;
		}

		public void setSubjectId(String subjectId) {
			this.subjectId = subjectId;
		}

		public String getSubjectName() {
			return subjectName;
		}

		public void setSubjectName(String subjectName) {
			this.subjectName = subjectName;
		}

		public List<String> getClassIds() {
			return classIds;
		}

		public void setClassIds(List<String> classIds) {
			this.classIds = classIds;
		}

	}

}
