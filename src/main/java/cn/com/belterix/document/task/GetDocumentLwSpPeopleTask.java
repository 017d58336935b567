/*
 * Loads the DocumentLwCheckPeopleResult for a single id by calling getDocumentLwSpPeople with the
 * id captured in the constructor.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleResult;

public class GetDocumentLwSpPeopleTask extends BaseTask<Void, DocumentLwCheckPeopleResult>{
	
	private DocumentApi api;
	private String id;
	
	public GetDocumentLwSpPeopleTask(String id) {
		this.api = new DocumentApiImpl();
		this.id = id;
	}

	@Override
	protected DocumentLwCheckPeopleResult doInBackground(Void... params) {
		DocumentLwCheckPeopleResult result = null;
		try {
			result = api.getDocumentLwSpPeople(id);
		} catch (HttpConnectException e) {
			// On HttpConnectException the task returns null and publishes a new exception that
			// carries only the original message.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
