/*
 * Extends MsgResult to carry the list of ExamStd submitters; getList returns null until setList
 * has been called.
 */
package cn.com.belterix.exam.bean;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

/**
 * 提交测验的学生列表。
 */
public class ExamStds extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<ExamStd> list;

	public List<ExamStd> getList() {
		return list;
	}

	public void setList(List<ExamStd> list) {
		this.list = list;
	}

}
