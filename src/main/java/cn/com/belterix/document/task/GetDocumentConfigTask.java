/*
 * Fetches the DocumentXwConfigResult through a getDocumentConfig call that takes no arguments. The
 * call runs on a DocumentApiImpl made when the task is built.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentXwConfigResult;

public class GetDocumentConfigTask extends BaseTask<Void, DocumentXwConfigResult> {
	
	private DocumentApi api;
	
	public GetDocumentConfigTask() {
		this.api = new DocumentApiImpl();
	}
	
	@Override
	protected DocumentXwConfigResult doInBackground(Void... params) {
		DocumentXwConfigResult result = null;
		try {
			result = api.getDocumentConfig();
		} catch (HttpConnectException e) {
			// On failure the method returns null and publishes a progress update carrying a new
			// HttpConnectException built from the original message.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
