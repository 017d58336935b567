/*
 * Adds one HWStudentWorksDTO, the next ungraded student work, to the fields MsgResult already
 * holds.
 */
package cn.com.belterix.homework.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * 下一份未批改作业。
 */
public class HomeWorkUncorrectResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	private HWStudentWorksDTO homeworkLogMap;

	public HWStudentWorksDTO getHomeworkLogMap() {
		return homeworkLogMap;
	}

	public void setHomeworkLogMap(HWStudentWorksDTO homeworkLogMap) {
		this.homeworkLogMap = homeworkLogMap;
	}

}
