/*
 * Callbacks for the homework detail screen. Student work lists arrive through onRefresh and
 * onLoadMore, and loading the detail, starring and deleting each report back through their own
 * methods.
 */
package cn.com.belterix.homework.ui.view;

import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.homework.bean.HWStudentWorksList;
import cn.com.belterix.homework.bean.HomeWorkContentDTO;

/**
 * 作业详情界面。
 */
public interface IHomeworkContentView {

	void onRefresh(HWStudentWorksList list);

	void onLoadMore(HWStudentWorksList list);


	void onLoadError(String message);

	void onLoadHomeworkConentSuccess(HomeWorkContentDTO homeworkContent);

	void onLoadHomeworkConentFailed();

	void onMarkStarSuccess();

	void onDeleteHomeworkSuccess(Result result);

	void onDeleteHomeworkFailed();

	void showError(String message);
}
