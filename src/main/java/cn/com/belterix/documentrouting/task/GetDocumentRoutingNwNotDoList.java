/*
 * Requests a DocumentRoutingListBean via getDocumentRoutingNwNotDoList, with the
 * DocumentRoutingListParam captured when the task is built. On a connection failure the message is
 * passed to publishProgress in a new HttpConnectException, the stack trace is printed, and null is
 * returned.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingListBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;

/**
 * Class Describe 获取内网公文未办
 */
public class GetDocumentRoutingNwNotDoList extends BaseTask<Void, DocumentRoutingListBean> {

    private DocumentRoutingApi        api;
    private DocumentRoutingListParam param;

    public GetDocumentRoutingNwNotDoList(DocumentRoutingListParam param) {
        this.param = param;
        api = new DocumentRoutingApiImpl();
    }

    @Override
    protected DocumentRoutingListBean doInBackground(Void... params) {
        // This initial null is what the task returns whenever the API call throws
        // HttpConnectException.
        DocumentRoutingListBean result = null;
        try {
            result = api.getDocumentRoutingNwNotDoList(param);
        }
        catch (HttpConnectException e) {
            // Progress receives a rebuilt exception, so anything handling it sees the message but
            // not the original cause.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

}
