/*
 * Loads a DocumentRoutingListBean through getDocumentRoutingLwDoList, using the
 * DocumentRoutingListParam handed to the constructor. All query input travels in that param
 * object. doInBackground returns the bean, or null after reporting a connection failure through
 * publishProgress.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingListBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;

/**
 * @ClassName: GetDocumentRoutingLwDoList
 * @Description: 来往公文已办
 */
public class GetDocumentRoutingLwDoList extends BaseTask<Void, DocumentRoutingListBean> {

    private DocumentRoutingApi        api;
    private DocumentRoutingListParam param;

    /**
     * The param reference is stored as given, so changes the caller makes to that object before
     * doInBackground runs are seen by the request.
     */
    public GetDocumentRoutingLwDoList(DocumentRoutingListParam param) {
        this.param = param;
        api = new DocumentRoutingApiImpl();
    }

    @Override
    protected DocumentRoutingListBean doInBackground(Void... params) {
        DocumentRoutingListBean result = null;
        try {
            result = api.getDocumentRoutingLwDoList(param);
        }
        catch (HttpConnectException e) {
            // A connection failure is rebuilt from its message alone for publishProgress. The
            // method then falls through and returns null, while other exceptions propagate.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }
}
