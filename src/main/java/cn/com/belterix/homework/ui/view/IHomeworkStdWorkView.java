/*
 * Callbacks for grading one student's work: loading it, fetching the next ungraded one, and the
 * results of grading, marking excellent and rejecting. The last two also receive an excellent flag
 * or a reason string.
 */
package cn.com.belterix.homework.ui.view;

import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.homework.bean.HWStudentWorksDTO;
import cn.com.belterix.homework.bean.HomeWorkUncorrectResult;

/**
 * 批改学生作业界面。
 */
public interface IHomeworkStdWorkView {

	void onRequestHomeworkSuccess(HWStudentWorksDTO result);

	void onRequestUncorrectSuccess(HomeWorkUncorrectResult result);

	void onCorrectSuccess(Boolean result);

	void onSetExcellent(MsgResult result, int excellent);

	void onRejectHomework(MsgResult result, String reason);

	void showError(String msg);
}
