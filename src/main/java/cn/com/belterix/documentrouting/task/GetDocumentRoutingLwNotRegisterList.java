/*
 * Retrieves a DocumentRoutingListBean via getDocumentRoutingLwNotRegisterList. The
 * DocumentRoutingListParam is taken at construction and used unchanged when doInBackground runs.
 * On an HttpConnectException the message is forwarded through publishProgress and null is
 * returned.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingListBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;

public class GetDocumentRoutingLwNotRegisterList extends BaseTask<Void, DocumentRoutingListBean> {

    private DocumentRoutingApi        api;
    private DocumentRoutingListParam param;

    public GetDocumentRoutingLwNotRegisterList(DocumentRoutingListParam param) {
        this.param = param;
        api = new DocumentRoutingApiImpl();
    }

    /**
     * The request input comes from the param field set in the constructor, not from the Void
     * varargs.
     */
    @Override
    protected DocumentRoutingListBean doInBackground(Void... params) {
        DocumentRoutingListBean result = null;
        try {
            result = api.getDocumentRoutingLwNotRegisterList(param);
        }
        catch (HttpConnectException e) {
            // The original exception object is not passed on: a new one is built from its message,
            // so its cause chain is dropped from the progress report.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

}
