/*
 * Loads the list of DocumentRoutingDocumentTypeBean entries from
 * DocumentRoutingApi.getDocumentType inside doInBackground. On HttpConnectException the task
 * returns null rather than an empty list, and passes the error on through publishProgress.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingDocumentTypeBean;

import java.util.List;

public class GetDocumentRoutingType extends BaseTask<Void, List<DocumentRoutingDocumentTypeBean>>
{

	private DocumentRoutingApi api;

	public GetDocumentRoutingType()
	{
		api = new DocumentRoutingApiImpl();
	}

	@Override
	protected List<DocumentRoutingDocumentTypeBean> doInBackground(Void... params)
	{
		List<DocumentRoutingDocumentTypeBean> result = null;
		try
		{
			result = api.getDocumentType();
		}
		catch (HttpConnectException e)
		{
			// Only the message goes into the new exception; the original cause and stack trace are
			// not carried over.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
