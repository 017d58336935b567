/*
 * Fetches the DocumentSchoolGroupResult through a getDocumentSchoolGroup call that takes no
 * arguments. The task holds no state besides the DocumentApiImpl created in its constructor.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentSchoolGroupResult;

public class GetDocumentSchoolGroupTask extends BaseTask<Void, DocumentSchoolGroupResult> {
	
	private DocumentApi api;
	
	public GetDocumentSchoolGroupTask() {
		this.api = new DocumentApiImpl();
	}
	
	@Override
	protected DocumentSchoolGroupResult doInBackground(Void... params) {
		DocumentSchoolGroupResult result = null;
		try {
			result = api.getDocumentSchoolGroup();
		} catch (HttpConnectException e) {
			// A failed connection leaves the result null and is passed on as a progress update.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
