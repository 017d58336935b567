/*
 * Loads the DocumentSplcDetailResult for the id captured in the constructor by calling
 * getDocumentSplcDetail on a DocumentApiImpl owned by this task.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentSplcDetailResult;

public class GetDocumentSplcDetailTask extends BaseTask<Void, DocumentSplcDetailResult> {
	
	private DocumentApi api;
	
	private String id;
	
	public GetDocumentSplcDetailTask(String id) {
		this.id = id;
		this.api = new DocumentApiImpl();
	}

	@Override
	protected DocumentSplcDetailResult doInBackground(Void... params) {
		DocumentSplcDetailResult result = null;
		try {
			result = api.getDocumentSplcDetail(id);
		} catch (HttpConnectException e) {
			// Only HttpConnectException is handled here; it becomes a progress update with its
			// message and a null result.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
	
}
