/*
 * Calls getDocumentRoutingNwNotDoNotifyList with the DocumentRoutingListParam from the constructor
 * and returns the DocumentRoutingListBean it yields. The task's own varargs are not consulted. An
 * HttpConnectException becomes a progress report and a null result.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingListBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;

/**
 * Class Describe 内网公文未办列表
 */
public class GetDocumentRoutingNwNotDoNotifyList extends BaseTask<Void, DocumentRoutingListBean> {

    private DocumentRoutingApi        api;
    private DocumentRoutingListParam param;

    /**
     * Stores the query reference and creates a dedicated API instance for this task.
     */
    public GetDocumentRoutingNwNotDoNotifyList(DocumentRoutingListParam param) {
        this.param = param;
        api = new DocumentRoutingApiImpl();
    }

    @Override
    protected DocumentRoutingListBean doInBackground(Void... params) {
        DocumentRoutingListBean result = null;
        try {
            result = api.getDocumentRoutingNwNotDoNotifyList(param);
        }
        catch (HttpConnectException e) {
            // Only the message survives into the published exception. The stack trace is printed
            // to standard error before the null result is returned.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }
}
