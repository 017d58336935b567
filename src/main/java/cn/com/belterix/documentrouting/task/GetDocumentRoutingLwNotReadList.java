/*
 * Requests a DocumentRoutingListBean from getDocumentRoutingLwNotReadList using a
 * DocumentRoutingListParam fixed at construction. A connection failure is reported as progress
 * carrying a new HttpConnectException, and the task's result is then null.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingListBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;

public class GetDocumentRoutingLwNotReadList extends BaseTask<Void, DocumentRoutingListBean> {

    private DocumentRoutingApi        api;
    private DocumentRoutingListParam param;

    /**
     * The query object is kept by reference, and a new DocumentRoutingApiImpl is made for every
     * task.
     */
    public GetDocumentRoutingLwNotReadList(DocumentRoutingListParam param) {
        this.param = param;
        api = new DocumentRoutingApiImpl();
    }

    @Override
    protected DocumentRoutingListBean doInBackground(Void... params) {
        DocumentRoutingListBean result = null;
        try {
            result = api.getDocumentRoutingLwNotReadList(param);
        }
        catch (HttpConnectException e) {
            // Only HttpConnectException is turned into a progress report. Any other exception
            // thrown by the API call leaves doInBackground uncaught.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }
}
