/*
 * Calls transmitDocument with the id, gwId and selectId taken in the constructor and returns the
 * API's Boolean.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;

public class TransmitDocumentTask extends BaseTask<Void, Boolean>  {
	
	private DocumentApi api;
	private String id;
	private String gwId;
	private String selectId;
	
	public TransmitDocumentTask(String id, String gwId, String selectId) {
		this.id = id;
		this.gwId = gwId;
		this.selectId = selectId;
		this.api = new DocumentApiImpl();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// When HttpConnectException is caught, the method returns null rather than false, so check
		// for null before unboxing.
		Boolean result = null;
		try {
			result = api.transmitDocument(id, gwId, selectId);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
