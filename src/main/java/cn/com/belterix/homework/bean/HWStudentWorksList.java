/*
 * Extends MsgResult with a list of HomeWorkStudentListDTO, not HWStudentWorksDTO; the paged
 * loadStudentWorks and newLoadStudentWorks return it.
 */
package cn.com.belterix.homework.bean;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

/**
 * 作业的学生提交列表。
 */
public class HWStudentWorksList extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<HomeWorkStudentListDTO> list;

	public List<HomeWorkStudentListDTO> getList() {
		return list;
	}

	public void setList(List<HomeWorkStudentListDTO> list) {
		this.list = list;
	}

}
