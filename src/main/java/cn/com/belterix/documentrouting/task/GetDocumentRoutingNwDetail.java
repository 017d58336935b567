/*
 * Fetches one DocumentRoutingDetail through getDocumentRoutingNwDetail for the id given at
 * construction. A connection failure is forwarded through publishProgress as a new
 * HttpConnectException, and the task then yields null.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetail;

/**
 * Class Describe 获取内网公文详情
 */
public class GetDocumentRoutingNwDetail extends BaseTask<Void, DocumentRoutingDetail> {

    private DocumentRoutingApi api;
    private String             gwId;

    /**
     * One API object per task; the id is not validated here.
     */
    public GetDocumentRoutingNwDetail(String gwId) {
        this.gwId = gwId;
        api = new DocumentRoutingApiImpl();
    }

    @Override
    protected DocumentRoutingDetail doInBackground(Void... params) {
        DocumentRoutingDetail result = null;
        try {
            result = api.getDocumentRoutingNwDetail(gwId);
        }
        catch (HttpConnectException e) {
            // The message is copied into a fresh exception; the cause and trace stay out of the
            // progress report, and result remains null.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }
}
