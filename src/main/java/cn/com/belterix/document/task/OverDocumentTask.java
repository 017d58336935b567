/*
 * Calls overDocument for one document with the id, gwId and gwFileNo fixed at construction, and
 * returns its DocumentOperateResult.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentOperateResult;

public class OverDocumentTask extends BaseTask<Void, DocumentOperateResult> {

	private DocumentApi api;
	private String id;
	private String gwId;
	private String gwFileNo;

	public OverDocumentTask(String id, String gwId, String gwFileNo) {
		this.id = id;
		this.gwId = gwId;
		this.gwFileNo = gwFileNo;
		this.api = new DocumentApiImpl();
	}


	@Override
	protected DocumentOperateResult doInBackground(Void... params) {
		DocumentOperateResult result = null;
		try {
			result = api.overDocument(id, gwId, gwFileNo);
		} catch (HttpConnectException e) {
			// If the connection fails, the result is null and the message is published as a new
			// HttpConnectException.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
