/*
 * Fetches a DocumentLwRoleResult from DocumentRoutingApi.getDocumentRoutingRole in doInBackground
 * and needs no input parameters. A connection failure gives a null result and is reported through
 * publishProgress.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.bean.DocumentLwRoleResult;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;

public class GetDocumentRoutingRole extends BaseTask<Void, DocumentLwRoleResult>
{

	private DocumentRoutingApi       api;

	public GetDocumentRoutingRole()
	{
		api = new DocumentRoutingApiImpl();
	}

	@Override
	protected DocumentLwRoleResult doInBackground(Void... params)
	{
		// This stays null when the call throws HttpConnectException, so whatever uses the returned
		// value must handle null.
		DocumentLwRoleResult result = null;
		try
		{
			result = api.getDocumentRoutingRole();
		}
		catch (HttpConnectException e)
		{
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
