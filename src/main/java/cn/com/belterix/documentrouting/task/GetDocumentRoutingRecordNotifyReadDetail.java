/*
 * Fetches one DocumentRoutingRecordNotifyReadDetailBean through
 * getDocumentRoutingRecordNotifyReadDetail, using the document id captured at construction.
 * doInBackground makes the single call. It returns the bean, or null once an HttpConnectException
 * has been reported through publishProgress.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordNotifyReadDetailBean;

public class GetDocumentRoutingRecordNotifyReadDetail extends BaseTask<Void, DocumentRoutingRecordNotifyReadDetailBean> {

	private DocumentRoutingApi api;
	private String gwId;

	/**
	 * Stores the id unchecked and builds this task's own API object.
	 */
	public GetDocumentRoutingRecordNotifyReadDetail(String gwId) {
		this.gwId = gwId;
		api = new DocumentRoutingApiImpl();
	}

	@Override
	protected DocumentRoutingRecordNotifyReadDetailBean doInBackground(
			Void... params) {
		DocumentRoutingRecordNotifyReadDetailBean result = null;
		try {
			result = api.getDocumentRoutingRecordNotifyReadDetail(gwId);
		} catch (HttpConnectException e) {
			// The published exception keeps just the message; the full trace reaches standard
			// error only, and the initial null is returned.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
