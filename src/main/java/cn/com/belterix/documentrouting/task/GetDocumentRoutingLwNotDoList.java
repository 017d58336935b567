/*
 * Wraps one call to getDocumentRoutingLwNotDoList. The constructor captures the list query and a
 * fresh API object, and doInBackground issues the request. It returns the resulting
 * DocumentRoutingListBean, or null when an HttpConnectException occurs.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingListBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;

public class GetDocumentRoutingLwNotDoList extends BaseTask<Void, DocumentRoutingListBean> {

    private DocumentRoutingApi        api;
    private DocumentRoutingListParam param;

    public GetDocumentRoutingLwNotDoList(DocumentRoutingListParam param) {
        this.param = param;
        api = new DocumentRoutingApiImpl();
    }

    @Override
    protected DocumentRoutingListBean doInBackground(Void... params) {
        // Starting from null means a caught connection failure yields null to whatever consumes
        // the task's result.
        DocumentRoutingListBean result = null;
        try {
            result = api.getDocumentRoutingLwNotDoList(param);
        }
        catch (HttpConnectException e) {
            // The rebuilt exception carries only the message, and the stack trace goes to standard
            // error. The null result is still returned afterwards.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

}
