/*
 * Callbacks for submitting or publishing homework, including calls to show and close a loading
 * indicator.
 */
package cn.com.belterix.homework.ui.view;

import cn.com.belterix.homework.bean.HomeworkUploadResult;

/**
 * 作业提交/发布界面。
 */
public interface IHomeworkUploadView {

	void onUploadSuccess(HomeworkUploadResult homeworkUploadResult);

	void onUploadFailed(String message);

	void showLoding();

	void closeLoading();

	void onPublishSuccess(String result);
}
