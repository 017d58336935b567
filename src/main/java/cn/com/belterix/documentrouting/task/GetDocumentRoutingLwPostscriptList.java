/*
 * Fetches a single DocumentRoutingLwPostscriptBean for one document id through
 * getDocumentRoutingLwPostscriptList. The id is set in the constructor and passed to the API in
 * doInBackground. A connection failure is published as progress and turns the result into null.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingLwPostscriptBean;

/**
 * Class Describe 获取来往公文附言列表
 */
public class GetDocumentRoutingLwPostscriptList extends BaseTask<Void, DocumentRoutingLwPostscriptBean> {

    private DocumentRoutingApi api;
    private String              gwId;

    /**
     * gwId is stored as given, and a null or empty id is forwarded to the API without a check.
     */
    public GetDocumentRoutingLwPostscriptList(String gwId) {
        this.gwId = gwId;
        api = new DocumentRoutingApiImpl();
    }

    @Override
    protected DocumentRoutingLwPostscriptBean doInBackground(Void... params) {
        DocumentRoutingLwPostscriptBean result = null;
        try {
            result = api.getDocumentRoutingLwPostscriptList(gwId);
        }
        catch (HttpConnectException e) {
            // Here the task reports the failure by message only, prints the stack locally, and
            // returns the initial null.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

}
