/*
 * Background task that submits a feedback parameter map through QSApiImpl.postFeedback. It returns
 * the parsed QSSubmitBean, or null after publishing the error.
 */
package cn.com.belterix.question_suggest.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.question_suggest.api.QSApi;
import cn.com.belterix.question_suggest.api.QSApiImpl;
import cn.com.belterix.question_suggest.bean.QSSubmitBean;

import java.util.Map;

/**
 * 发送反馈任务task
 */
public class QSPostFeedbackTask extends BaseTask<Void, QSSubmitBean> {
	private QSApi api;
	private Map<String,Object> param;
	
	public QSPostFeedbackTask(Map<String,Object> param){
		// The map is kept by reference. postFeedback adds method and version to it, so the caller
		// sees those keys after the task runs.
		this.param = param;
		api = new QSApiImpl();
	}

	@Override
	protected QSSubmitBean doInBackground(Void... params) {
		QSSubmitBean bean = null;
		try {
			bean = api.postFeedback(param);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return bean;
	}

}
