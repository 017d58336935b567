/*
 * Requests a DocumentVersionResult from DocumentRoutingApi.getDocumentVersion in doInBackground
 * and returns it unchanged.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.bean.DocumentVersionResult;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;

public class GetDocumentRoutingVersionTask extends BaseTask<Void, DocumentVersionResult>
{

	private DocumentRoutingApi       api;

	/**
	 * Each task instance builds its own DocumentRoutingApiImpl.
	 */
	public GetDocumentRoutingVersionTask()
	{
		api = new DocumentRoutingApiImpl();
	}

	@Override
	protected DocumentVersionResult doInBackground(Void... params)
	{
		// Null is returned if the HttpConnectException branch runs; other exceptions are not
		// caught here and leave doInBackground.
		DocumentVersionResult result = null;
		try
		{
			result = api.getDocumentVersion();
		}
		catch (HttpConnectException e)
		{
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
