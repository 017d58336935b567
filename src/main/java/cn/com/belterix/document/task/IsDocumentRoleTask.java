/*
 * Fetches a DocumentLwRoleResult from isDocumentLwRole, which takes no arguments. The call runs on
 * a DocumentApiImpl created in the constructor.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentLwRoleResult;

public class IsDocumentRoleTask extends BaseTask<Void, DocumentLwRoleResult> {
	
	private DocumentApi api;
	
	public IsDocumentRoleTask(){
		api = new DocumentApiImpl();
	}

	@Override
	protected DocumentLwRoleResult doInBackground(Void... params) {
		DocumentLwRoleResult result = null;
		try {
			result = api.isDocumentLwRole();
		} catch (HttpConnectException e) {
			// A connection failure gives a null result plus a progress update holding the message.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
