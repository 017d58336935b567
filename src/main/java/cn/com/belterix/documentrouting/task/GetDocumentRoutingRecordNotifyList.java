/*
 * Retrieves a DocumentRoutingRecordBean via getDocumentRoutingRecordNotifyList for the document id
 * given to the constructor. If the connection fails, the message goes out through publishProgress
 * in a new HttpConnectException, and the task yields null.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordBean;

public class GetDocumentRoutingRecordNotifyList extends BaseTask<Void, DocumentRoutingRecordBean> {

	private DocumentRoutingApi api;
	private String gwId;

    /**
     * The id is kept as passed, including null, and a fresh DocumentRoutingApiImpl is created per
     * task.
     */
    public GetDocumentRoutingRecordNotifyList(String gwId){
        this.gwId = gwId;
        api = new DocumentRoutingApiImpl();
    }
	@Override
	protected DocumentRoutingRecordBean doInBackground(Void... params) {
		DocumentRoutingRecordBean result=null;
		try {
			result = api.getDocumentRoutingRecordNotifyList(gwId);
		} catch (HttpConnectException e) {
            // Only HttpConnectException is caught; its cause chain is not carried into the
            // progress report.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
	}
}
