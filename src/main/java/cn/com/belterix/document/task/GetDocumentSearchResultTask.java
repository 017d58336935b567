/*
 * Runs one search: the search string given at construction goes unchanged to
 * getDocumentSearchResult. A null or empty string is forwarded without any check.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentSearchResult;

public class GetDocumentSearchResultTask extends BaseTask<Void, DocumentSearchResult> {
	
	private DocumentApi api;
	private String search;

	public GetDocumentSearchResultTask(String search) {
		this.search = search;
		this.api = new DocumentApiImpl();
	}
	
	@Override
	protected DocumentSearchResult doInBackground(Void... params) {
		DocumentSearchResult result = null;
		try {
			result = api.getDocumentSearchResult(search);
		} catch (HttpConnectException e) {
			// Errors come out through publishProgress, and the method returns null.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
