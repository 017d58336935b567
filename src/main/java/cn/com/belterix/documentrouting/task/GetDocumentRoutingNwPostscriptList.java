/*
 * Retrieves a list of DocumentRoutingPostscriptBean for one document id through
 * getDocumentRoutingNwPostscriptList. The id is fixed at construction. When the connection fails,
 * a null list is returned after the failure is published as progress.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingPostscriptBean;

import java.util.List;

/**
 * Class Describe 获取内网公文附言列表
 */
public class GetDocumentRoutingNwPostscriptList extends BaseTask<Void, List<DocumentRoutingPostscriptBean>> {

    private DocumentRoutingApi api;
    private String             gwId;

    public GetDocumentRoutingNwPostscriptList(String gwId) {
        this.gwId = gwId;
        api = new DocumentRoutingApiImpl();
    }

    @Override
    protected List<DocumentRoutingPostscriptBean> doInBackground(Void... params) {
        // On failure this null comes back, not an empty list, so consumers need a null check
        // before iterating.
        List<DocumentRoutingPostscriptBean> result = null;
        try {
            result = api.getDocumentRoutingNwPostscriptList(gwId);
        }
        catch (HttpConnectException e) {
            // The new exception carries just the message; the original trace is only printed.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

}
