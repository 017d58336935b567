/*
 * Fetches one DocumentRoutingDetail through getDocumentRoutingLwDetail. The document id given to
 * the constructor is held in a field until doInBackground passes it to the API, and the method's
 * own varargs do not feed the request.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetail;

/**
 * Class Describe 获取来往公文详情
 */
public class GetDocumentRoutingLwDetail extends BaseTask<Void, DocumentRoutingDetail> {

    private DocumentRoutingApi api;
    private String              gwId;

    /**
     * Each task instance builds its own DocumentRoutingApiImpl. gwId is stored without any check,
     * so a null id reaches the API call as it is.
     */
    public GetDocumentRoutingLwDetail(String gwId) {
        this.gwId = gwId;
        api = new DocumentRoutingApiImpl();
    }

    @Override
    protected DocumentRoutingDetail doInBackground(Void... params) {
        DocumentRoutingDetail result = null;
        try {
            result = api.getDocumentRoutingLwDetail(gwId);
        }
        catch (HttpConnectException e) {
            // Only the message is copied into the new exception handed to publishProgress, so the
            // original cause and stack trace appear only in the printStackTrace output. result
            // stays null on this path, and any other exception type is not caught here.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }
}
