/*
 * Background task that fetches the suggestion content through QSApiImpl. It returns null when the
 * request fails or the reply is not JSON.
 */
package cn.com.belterix.question_suggest.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.question_suggest.api.QSApi;
import cn.com.belterix.question_suggest.api.QSApiImpl;
import cn.com.belterix.question_suggest.bean.QSSuggestBean;

/**
 * 获取意见建议内容
 */
public class QSGetSuggestTask extends BaseTask<Void, QSSuggestBean> {

	private QSApi api = new QSApiImpl();
	@Override
	protected QSSuggestBean doInBackground(Void... params) {
		QSSuggestBean bean = null;
		try {
			bean = api.getSuggest();
		} catch (HttpConnectException e) {
			// Only the message travels on via publishProgress; the result stays null.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return bean;
	}

}
