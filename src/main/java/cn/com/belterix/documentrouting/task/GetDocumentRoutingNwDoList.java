/*
 * Loads a DocumentRoutingListBean from getDocumentRoutingNwDoList with the query object supplied
 * to the constructor. doInBackground performs the single call. It returns the bean, or null after
 * an HttpConnectException has been reported through publishProgress.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingListBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;

/**
 * Class Describe 获取内网公文已办列表
 */
public class GetDocumentRoutingNwDoList extends BaseTask<Void, DocumentRoutingListBean> {

    private DocumentRoutingApi        api;
    private DocumentRoutingListParam param;

    /**
     * The DocumentRoutingListParam is held by reference, so later edits to it before execution
     * change what is requested.
     */
    public GetDocumentRoutingNwDoList(DocumentRoutingListParam param) {
        this.param = param;
        api = new DocumentRoutingApiImpl();
    }

    @Override
    protected DocumentRoutingListBean doInBackground(Void... params) {
        DocumentRoutingListBean result = null;
        try {
            result = api.getDocumentRoutingNwDoList(param);
        }
        catch (HttpConnectException e) {
            // Failure reporting keeps only the message. Exceptions other than HttpConnectException
            // are not handled in this method.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

}
