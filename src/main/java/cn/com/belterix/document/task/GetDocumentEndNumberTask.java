/*
 * Requests the DocumentEndNumberResult for one id and gwId pair. Both are stored in the
 * constructor and passed to getDocumentEndNumber in that order.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentEndNumberResult;

public class GetDocumentEndNumberTask extends BaseTask<Void, DocumentEndNumberResult> {
	
	private DocumentApi api;
	private String id;
	private String gwId;
	
	public GetDocumentEndNumberTask(String id, String gwId) {
		this.id = id;
		this.gwId = gwId;
		this.api = new DocumentApiImpl();
	}
	
	@Override
	protected DocumentEndNumberResult doInBackground(Void... params) {
		DocumentEndNumberResult result = null;
		try {
			result = api.getDocumentEndNumber(id, gwId);
		} catch (HttpConnectException e) {
			// A failed connection leaves the result null and is passed on as progress with its
			// message only.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
