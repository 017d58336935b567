/*
 * Passes the jsId given to the constructor to api.nwPostRead in doInBackground and returns its
 * DocumentRoutingOperateResult, or null when the connection fails.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;

/**
 * @Description: 签阅任务
 */
public class DocumentRoutingNwQianyueTask extends BaseTask<Void, DocumentRoutingOperateResult> {

    private DocumentRoutingApi api = new DocumentRoutingApiImpl();

    /**
     * No validation is done here: whatever jsId the caller supplies, including null, goes straight
     * to nwPostRead.
     */
    private String jsId;
    public DocumentRoutingNwQianyueTask(String jsId) {
        this.jsId = jsId;
    }


    @Override
    protected DocumentRoutingOperateResult doInBackground(Void... params) {
        DocumentRoutingOperateResult result = null;
        try {
            result = api.nwPostRead(jsId);
        } catch (HttpConnectException e) {
            // Reports the failure through a new HttpConnectException built from the caught one's
            // message.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }
}
