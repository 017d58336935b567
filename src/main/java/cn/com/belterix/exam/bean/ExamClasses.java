/*
 * Extends MsgResult to carry a list of ExamClass entries; getList returns null until setList has
 * been called.
 */
package cn.com.belterix.exam.bean;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

/**
 * 测验的班级列表。
 */
public class ExamClasses extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<ExamClass> list;

	public List<ExamClass> getList() {
		return list;
	}

	public void setList(List<ExamClass> list) {
		this.list = list;
	}

}
