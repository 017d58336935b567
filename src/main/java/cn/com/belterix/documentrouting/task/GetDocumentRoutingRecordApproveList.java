/*
 * Fetches a DocumentRoutingRecordBean for one document id via getDocumentRoutingRecordApproveList.
 * The id is stored at construction and used in doInBackground. On HttpConnectException the message
 * is published as progress and null comes back.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordBean;

public class GetDocumentRoutingRecordApproveList extends BaseTask<Void, DocumentRoutingRecordBean> {

	private DocumentRoutingApi api;
	private String             gwId;

	/**
	 * gwId is forwarded without validation, and each task owns a new API instance.
	 */
	public GetDocumentRoutingRecordApproveList(String gwId) {
		this.gwId = gwId;
		api = new DocumentRoutingApiImpl();
	}

	@Override
	protected DocumentRoutingRecordBean doInBackground(Void... params) {
		DocumentRoutingRecordBean result = null;
		try {
			result = api.getDocumentRoutingRecordApproveList(gwId);
		}
		catch (HttpConnectException e) {
			// Failure is reported by message only, followed by a printed stack trace and a null
			// result.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
	
	
}
