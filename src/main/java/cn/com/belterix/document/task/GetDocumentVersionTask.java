/*
 * Asks the server for a DocumentVersionResult through a getDocumentVersion call that takes no
 * arguments, using a DocumentApiImpl built with the task.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentVersionResult;

public class GetDocumentVersionTask extends BaseTask<Void, DocumentVersionResult> {
	
	private DocumentApi api;
	
	public GetDocumentVersionTask() {
		this.api = new DocumentApiImpl();
	}
	
	@Override
	protected DocumentVersionResult doInBackground(Void... params) {
		DocumentVersionResult result = null;
		try {
			result = api.getDocumentVersion();
		} catch (HttpConnectException e) {
			// On a connection failure the method returns null and passes the message on as
			// progress.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
