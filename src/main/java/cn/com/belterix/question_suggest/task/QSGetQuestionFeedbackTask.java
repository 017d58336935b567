/*
 * Background task that loads the problem-feedback content through QSApiImpl. It returns the bean
 * as the task result, or null when the request fails or the body is not JSON.
 */
package cn.com.belterix.question_suggest.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.question_suggest.api.QSApi;
import cn.com.belterix.question_suggest.api.QSApiImpl;
import cn.com.belterix.question_suggest.bean.QSQuestionFeedbackBean;

/**
 * 获取问题反馈
 */
public class QSGetQuestionFeedbackTask extends
		BaseTask<Void, QSQuestionFeedbackBean> {
	
	private QSApi api = new QSApiImpl();

	@Override
	protected QSQuestionFeedbackBean doInBackground(Void... params) {
		QSQuestionFeedbackBean bean = null;
		try {
			bean = api.getQuestionFeedback();
		} catch (HttpConnectException e) {
			// A failure is reported through publishProgress as a new exception holding only the
			// message, and the method still returns null.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return bean;
	}

}
