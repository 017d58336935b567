/*
 * Calls api.getTuihuiLastKones with the gwId and taskId stored by the constructor and returns the
 * DocumentRoutingLastKonesResult, or null if the connection fails.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingLastKonesResult;

public class GetDocumentRoutingLastKonesTask extends BaseTask<Void, DocumentRoutingLastKonesResult> {

    private DocumentRoutingApi api = new DocumentRoutingApiImpl();

    private String gwId;
    private String taskId;

    public GetDocumentRoutingLastKonesTask(String gwId, String taskId) {
        // super() is written out but changes nothing, since Java would call BaseTask's no-argument
        // constructor anyway.
        super();
        this.gwId = gwId;
        this.taskId = taskId;
    }

    @Override
    protected DocumentRoutingLastKonesResult doInBackground(Void... params) {
        DocumentRoutingLastKonesResult result = null;
        try {
            // The argument order matches the constructor: gwId first, then taskId. Both are
            // Strings, so a swap would not be caught at compile time.
            result = api.getTuihuiLastKones(gwId,taskId);
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }
}
